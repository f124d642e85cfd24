package app.ble.session;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

/**
 * <p>The scan configuration provides the specification in terms of the library capabilities being used to perform scans.
 * These capabilities are the {@linkplain ScanFilter.Builder scan filters}, the
 * {@linkplain ScanSettings scan settings} and the {@linkplain RssiSensitivity RSSI sensitivity}.
 */
public interface ScanConfig {

    /**
     * Timeout used to determine that no response has been heard from an entity.
     * @return the timeout
     */
    long scanTimeout();

    /**
     * Scan mode that will be used with the scans.
     * @return the scan mode
     */
    ScanMode scanMode();

    /**
     * Builder of the platform-specific filter used with the scans.
     * @return the scan filter builder
     */
    ScanFilter.Builder scanFilterBuilder();

    /**
     * Platform-specific settings used with the scans.
     * @return the scan settings
     */
    ScanSettings scanSettings();

    /**
     * Map describing the lock service codes and their UUIDs.
     * @return map of service codes to {@linkplain UuidPair UUID pairs}
     */
    Map<Integer, UuidPair> lockServiceCodeUuids();




    /**
     * Sensitivity of the scan, used to determine if an entity is in range.
     * @return the RSSI sensitivity
     */
    RssiSensitivity rssiSensitivity();

    /**
     * Default advertisement vendor data.
     * @return sparse array of advertisement vendor data
     */
    SparseArray<byte[]> defaultAdvertisementVendorData();

    /**
     * <p>Interval between cleanups of the scan, used to avoid accruing entities from previously performed scans.
     * @return the interval between scan cleanups
     */
    long scanCleanupInterval();
}
