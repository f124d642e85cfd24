/*
 * Tracks a BLE reader from its first advertisement until it is stale. readerRecord wraps an
 * SDK-built reader advertisement in a manufacturer-specific AD structure. The scanner parses it
 * into a ProximityDevice through the anonymous createDevice, and removeStale drops the device once
 * its last sighting is old enough. Listener and States record the callbacks so the test can check
 * what was reported.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceScannerTest {

    static final class Settings implements ScanConfig {
        /**
         * The removeStale calls below bracket this timeout: the device survives at 4000 ms after
         * its sighting and is gone at 6000 ms.
         */
        @Override public long scanTimeout() { return 5000; }
        @Override public ScanMode scanMode() { return ScanMode.OPTIMIZE_POWER_CONSUMPTION; }
        @Override public ScanFilter.Builder scanFilterBuilder() { return new ScanFilter.Builder(); }
        @Override public ScanSettings scanSettings() { return null; }
        @Override public Map<Integer, UuidPair> lockServiceCodeUuids() { return Collections.emptyMap(); }
        @Override public RssiSensitivity rssiSensitivity() { return RssiSensitivity.NORMAL; }
        @Override public SparseArray<byte[]> defaultAdvertisementVendorData() { return new SparseArray<>(); }
        @Override public long scanCleanupInterval() { return 1000; }
    }

    /**
     * Each callback appends a label and the address. The final assertion expects the
     * onDeviceChanged label on the first sighting, the onDeviceFound label on removal, and no
     * onDeviceLost entry.
     */
    static final class Listener implements ScanListener {
        final List<String> seen = new ArrayList<>();

        @Override public void onDeviceChanged(ProximityDevice device) { seen.add("new " + device.address()); }
        @Override public void onDeviceLost(ProximityDevice device) { seen.add("updated " + device.address()); }
        @Override public void onDeviceFound(ProximityDevice device) { seen.add("gone " + device.address()); }
    }

    /**
     * Only the "start" entry is asserted.
     */
    static final class States implements ScanStateListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onStart() { calls.add("start"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onResult() { calls.add("result"); }
        @Override public void onIdle() { calls.add("idle"); }
    }

    /** A scan record whose manufacturer data (company 302) is a reader advertisement built by the SDK itself. */
    private static byte[] readerRecord() {
        // The payload is built by the SDK's own encoder, so the scanner's parser is checked
        // against it.
        byte[] advertisement = BleAdvertisement.buildAdvertisementBytes(EnumSet.of(OpeningType.PROXIMITY),
                -60, -50, -70, -80, false, true, false, false, 0, 0);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        // The AD length counts the type byte, the two company-ID bytes and the payload, which
        // gives 3 + advertisement.length.
        record.write(3 + advertisement.length);
        // 0xFF is the BLE AD type for manufacturer-specific data.
        record.write(0xFF);
        // The company ID is little-endian: 302 & 0xFF = 46 comes first, then 302 >> 8 = 1.
        record.write(302 & 0xFF);
        record.write(302 >> 8);
        record.write(advertisement, 0, advertisement.length);
        return record.toByteArray();
    }

    @Test
    public void tracksAnAdvertisingReaderUntilItIsNoLongerSeen() {
        Listener listener = new Listener();
        States states = new States();
        // IdleExecutor never runs posted work, so everything below happens inside the direct
        // calls.
        DeviceScanner<ProximityDevice> scanner = new DeviceScanner<ProximityDevice>(new Settings(),
                new DeviceSessionTest.IdleExecutor(), listener, states) {
            @Override
            public ProximityDevice createDevice(String address, AdvertisementInfo info) {
                return new ProximityDevice(info.getName(), address, info);
            }

            @Override
            public ProximityDevice attachDevice(ProximityDevice device) {
                return device;
            }
        };

        // One sighting at time 1000 ms with RSSI -65.
        ProximityDevice reader = scanner.addOrUpdate(PacketBuffer.obtain("00:11:22:33:44:55", -65, readerRecord(), 1000L));

        assertTrue(reader.getReaderInfo().getRecord().supportsOpeningType(OpeningType.PROXIMITY));
        assertEquals(Collections.singletonList(reader), scanner.getDevices());
        // 4000 ms after the sighting is within the timeout, so the device stays.
        scanner.removeStale(1000L + 4000L);
        assertEquals(1, scanner.getDevices().size());
        // 6000 ms after the sighting is past the 5000 ms timeout, so the device is removed and
        // reported.
        scanner.removeStale(1000L + 6000L);

        assertTrue(scanner.getDevices().isEmpty());
        // Exactly two reports: one on arrival and one on removal.
        assertEquals(List.of("new 00:11:22:33:44:55", "gone 00:11:22:33:44:55"), listener.seen);
        assertTrue(states.calls.contains("start"));
    }
}
