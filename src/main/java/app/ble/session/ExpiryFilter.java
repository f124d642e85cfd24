package app.ble.session;

import kotlin.jvm.functions.Function1;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import static app.ble.session.StringDecoder.decodeString;
import static app.ble.session.StringDecoder.decodeStringWide;

public final class ExpiryFilter extends Lambda implements Function1 {
    public final DeviceScanner registry;
    public final long cutoffMillis;

    public ExpiryFilter(DeviceScanner registry, long cutoffMillis) {
        super(1);
        this.registry = registry;
        this.cutoffMillis = cutoffMillis;
    }

    public final boolean removeIfExpired(Map.Entry entry) {
        Intrinsics.checkNotNullParameter(entry, decodeStringWide("", '*', '\u000e', '\u0003'));
        ProximityDevice device = (ProximityDevice) entry.getValue();
        long cutoff = this.cutoffMillis;
        Intrinsics.checkNotNullExpressionValue(device, decodeString("", '%', '\u0001'));
        if (cutoff > device.getRssiTracker().getLastSeenMillis()) {
            DeviceScanner.access$getLogger$p(this.registry).debug(decodeString("", '\u00be', '\u0001'), device);
            BleAdvertisement advertisement = device.getReaderInfo().getAdvertisement();
            Intrinsics.checkNotNullExpressionValue(advertisement, decodeStringWide("", 'q', '\u00d8', '\u0002'));
            if (advertisement.isPrivate()) {
                DeviceScanner registry = this.registry;
                DeviceScanner.access$setNewDeviceCount$p(registry, DeviceScanner.access$getNewDeviceCount$p(registry) - 1);
                if (DeviceScanner.access$getNewDeviceCount$p(this.registry) < 1) {
                    DeviceScanner.access$getLogger$p(this.registry).debug(decodeStringWide("", '\u00da', '\u00d2', '\u0001'));
                    DeviceScanner.access$getNotifier$p(this.registry).onIdle();
                }
            }

            DeviceScanner.access$getListener$p(this.registry).onDeviceFound(this.registry.attachDevice(device));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(removeIfExpired((Map.Entry) obj));
    }
}
