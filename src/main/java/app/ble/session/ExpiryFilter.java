package app.ble.session;

import java.util.Map;

import unnamed.an0;
import unnamed.un0;
import kotlin.jvm.internal.Lambda;

import static app.ble.session.StringDecoder.decodeString;
import static app.ble.session.StringDecoder.decodeStringWide;

public final class ExpiryFilter extends Lambda implements an0 {
    public final DeviceRegistry registry;
    public final long cutoffMillis;

    public ExpiryFilter(DeviceRegistry registry, long cutoffMillis) {
        super(1);
        this.registry = registry;
        this.cutoffMillis = cutoffMillis;
    }

    public final boolean removeIfExpired(Map.Entry entry) {
        un0.d(entry, decodeStringWide("", '*', '\u000e', '\u0003'));
        ProximityDevice device = (ProximityDevice) entry.getValue();
        long cutoff = this.cutoffMillis;
        un0.a(device, decodeString("", '%', '\u0001'));
        if (cutoff > device.getRssiTracker().getLastSeenMillis()) {
            DeviceRegistry.getLogger(this.registry).debug(decodeString("", '\u00be', '\u0001'), device);
            BleAdvertisement advertisement = device.getReaderInfo().getAdvertisement();
            un0.a(advertisement, decodeStringWide("", 'q', '\u00d8', '\u0002'));
            if (advertisement.isPrivate()) {
                DeviceRegistry registry = this.registry;
                DeviceRegistry.setNewDeviceCount(registry, DeviceRegistry.getNewDeviceCount(registry) - 1);
                if (DeviceRegistry.getNewDeviceCount(this.registry) < 1) {
                    DeviceRegistry.getLogger(this.registry).debug(decodeStringWide("", '\u00da', '\u00d2', '\u0001'));
                    DeviceRegistry.getNotifier(this.registry).onIdle();
                }
            }

            DeviceRegistry.getListener(this.registry).onDeviceFound(this.registry.attachDevice(device));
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
