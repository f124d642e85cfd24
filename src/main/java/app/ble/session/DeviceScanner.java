package app.ble.session;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class DeviceScanner<T extends ProximityDevice> {

    public final Map<String, T> devices;

    public final ScanConfig config;
    public final ScanListener listener;
    public final Logger logger;
    public final ScanStateListener notifier;
    public final AdvertisementData advertisementData;
    public final ScheduledTask<?> scanCycle;
    public final ExpiringMap<T> deviceMap;

    // Number of known devices whose record is private
    public int newDeviceCount;

    public static final int access$getNewDeviceCount$p(DeviceScanner scanner) {
        return scanner.newDeviceCount;
    }

    public static final ScanStateListener access$getNotifier$p(DeviceScanner scanner) {
        return scanner.notifier;
    }

    public static final void access$setNewDeviceCount$p(DeviceScanner scanner, int newDeviceCount) {
        scanner.newDeviceCount = newDeviceCount;
    }

    public static final ScanListener access$getListener$p(DeviceScanner scanner) {
        return scanner.listener;
    }

    public static final Logger access$getLogger$p(DeviceScanner scanner) {
        return scanner.logger;
    }

    public DeviceScanner(ScanConfig config, TaskExecutor taskExecutor, ScanListener listener, ScanStateListener notifier) {
        Intrinsics.checkNotNullParameter(config, StringDecoder.decodeStringWide("", '\u00b8', '\u00e5', '\u0002'));
        Intrinsics.checkNotNullParameter(taskExecutor, StringDecoder.decodeStringWide("", '\u0016', '<', '\u0001'));
        Intrinsics.checkNotNullParameter(listener, StringDecoder.decodeStringWide("", '\r', 't', '\0'));
        Intrinsics.checkNotNullParameter(notifier, StringDecoder.decodeStringWide("", 't', '\u00e9', '\u0002'));

        this.config = config;
        this.listener = listener;
        this.notifier = notifier;
        Logger logger = LoggerFactory.getLogger(DeviceScanner.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.logger = logger;

        Map createSynchronizedMap = Collections.synchronizedMap(new LinkedHashMap());
        Intrinsics.checkNotNullExpressionValue(createSynchronizedMap, StringDecoder.decodeStringWide("", '\u0012', 'g', '\u0003'));
        this.devices = createSynchronizedMap;
        DeviceRemovalListener deviceRemovalListener = new DeviceRemovalListener(this);
        this.deviceMap = new ExpiringMap<>(this.devices, deviceRemovalListener);
        long scanCleanupInterval = this.config.scanCleanupInterval();
        this.scanCycle = new ScheduledTask<>(taskExecutor, this.deviceMap, scanCleanupInterval);
        this.advertisementData = new AdvertisementData(this.config.defaultAdvertisementVendorData());
    }



    public void stopScanCycle() {
        this.scanCycle.cancel();
    }


    private final void startScanCycle() {
        this.scanCycle.start();
    }



    public final T addOrUpdate(PacketBuffer packetBuffer) {
        Intrinsics.checkNotNullParameter(packetBuffer, StringDecoder.decodeStringWide("", '\u0097', '\u00c2', '\u0003'));
        boolean isEmpty = devices.isEmpty();
        String tag = packetBuffer.getTag();
        AdvertisementInfo decodeAdvertisement = this.advertisementData.parseRecord(packetBuffer.getData());
        Map<String, T> map = devices;
        Intrinsics.checkNotNullExpressionValue(map, StringDecoder.decodeString("", 'i', '\u0002'));
        boolean add;
        T device = map.get(tag);
        if (device == null) {
            Intrinsics.checkNotNullExpressionValue(tag, StringDecoder.decodeStringWide("", '\u00b7', '\u00a9', '\u0001'));
            Intrinsics.checkNotNullExpressionValue(decodeAdvertisement, StringDecoder.decodeString("", '\u00c4', '\u0005'));
            device = this.createDevice(tag, decodeAdvertisement);
            BleAdvertisement record = device.getReaderInfo().getRecord();
            Intrinsics.checkNotNullExpressionValue(record, StringDecoder.decodeString("", '\u00c4', '\u0002'));
            if (record.isPrivate()) {
                this.newDeviceCount++;
            }
            map.put(tag, device);
            add = true;
        } else {
            add = false;
        }

        device.configure(packetBuffer, decodeAdvertisement, this.config.rssiSensitivity());
        Intrinsics.checkNotNullExpressionValue(device, StringDecoder.decodeStringWide("", 'd', '\u0094', '\0'));
        if (isEmpty) {
            this.logger.debug(StringDecoder.decodeString("", 't', '\u0001'));
            this.notifier.onResult();
        }
        if (this.newDeviceCount > 0) {
            this.notifier.onStop();
        } else {
            this.notifier.onIdle();
        }

        T attachDevice = this.attachDevice(device);
        if (add) {
            this.listener.onDeviceChanged(attachDevice);
        } else {
            this.listener.onDeviceLost(attachDevice);
        }

        return attachDevice;
    }


    public final void removeStale(long now) {
        boolean wasEmpty = devices.isEmpty();
        long cutoff = now - config.scanTimeout();
        CollectionsKt.removeAll(devices.entrySet(), new ExpiryFilter(this, cutoff));
        if (devices.isEmpty() && !wasEmpty) {
            logger.debug(StringDecoder.decodeStringWide("", 'f', '2', '\u0003'));
            notifier.onStart();
        }
    }

    public abstract T createDevice(String str, AdvertisementInfo advertisementRecord);

    public abstract T attachDevice(T t);

    public void restart() {
        scanCycle.cancel();
        startScanCycle();
    }

    public void clear() {
        devices.clear();
        newDeviceCount = 0;
    }

    private final boolean hasDevices() {
        return !devices.isEmpty();
    }

    private final List<T> sortedDevices() {
        Collection values = devices.values();
        return CollectionsKt.sortedWith(values, new DeviceComparator());
    }

    public final List<T> getDevices() {
        return sortedDevices();
    }

    public final T findByAddress(String address) {
        Intrinsics.checkNotNullParameter(address, StringDecoder.decodeStringWide("", '\u00f0', '\u0005', '\u0002'));
        Iterator<T> it = devices.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (StringsKt.equals(((ProximityDevice) next).address(), address, true)) {
                return (T) next;
            }
        }
        return null;
    }
}
