/*
 * Runs a BLE scan in one of two modes and sends every result, whether from the in-process callback
 * or from a PassiveScanReceiver broadcast, through handleScanResult. That method drops results
 * unless setDiscoveryActive(true) was called. It builds or updates one peripheral per device
 * address in a cache, runs the filters in order and hands the results that pass to the listener.
 * Starting either scan first stops the previous one and resets the filter state, so one scanner
 * serves one scan at a time. The cache outlives scans and is emptied only by clearCache or
 * removeFromCache.
 */
package unnamed;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import com.brivono.fs.trframework.UUPeripheral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * The framework's BLE scanner. An active scan reports through a callback while the app runs; a
 * passive scan hands its results to a PassiveScanReceiver through a PendingIntent, so it goes on
 * in the background. Each result becomes a peripheral (kept per address), passes the filters and
 * goes to the listener.
 */
public class PassiveScanner {

    public interface PassiveScanListener {
        void onPassiveScanPeripheral(PassiveScanner passiveScanner, UUPeripheral peripheral);
    }

    private final Context context;
    /**
     * Peripherals keyed by device address and kept across scans, so a device seen again is updated
     * rather than rebuilt.
     */
    private final HashMap<String, UUPeripheral> cache = new HashMap<>();
    /**
     * Addresses that a filter rejected with IgnoreForever; their results are skipped before any
     * work until prepare, clearCache or removeFromCache forgets them.
     */
    private final HashSet<String> ignored = new HashSet<>();
    private ScanCallback factory;
    private ArrayList<PeripheralFilter> filters;
    private PassiveScanListener listener;
    private PendingIntent pendingIntent;
    private boolean activeScan;
    /**
     * Starts false, so nothing is reported until setDiscoveryActive(true) is called, even while a
     * scan runs.
     */
    private boolean discoveryActive;

    private final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            handleScanResults(results);
        }
    };

    public PassiveScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothLeScanner leScanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null ? adapter.getBluetoothLeScanner() : null;
    }

    private static ArrayList<ScanFilter> scanFilters(UUID[] serviceUuids) {
        if (serviceUuids == null) {
            // A null filter list lets the platform scan report every device rather than none.
            return null;
        }
        ArrayList<ScanFilter> result = new ArrayList<>();
        for (UUID uuid : serviceUuids) {
            result.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
        }
        return result;
    }

    private void prepare(ScanCallback factory, ArrayList<PeripheralFilter> filters, PassiveScanListener listener) {
        // Stopping first means a new scan never leaves an older callback or PendingIntent running.
        stopScan();
        this.factory = factory;
        this.filters = filters;
        this.listener = listener;
        // The ignore list belongs to the replaced filters, so it is cleared with them; the cache
        // is kept.
        ignored.clear();
    }

    private static ScanSettings settingsOrDefault(ScanSettings settings) {
        return settings != null ? settings : new ScanSettings.Builder().build();
    }

    public void startActiveScan(ScanCallback factory, UUID[] serviceUuids, ScanSettings settings, ArrayList<PeripheralFilter> filters, PassiveScanListener listener) {
        prepare(factory, filters, listener);
        BluetoothLeScanner scanner = leScanner();
        if (scanner != null) {
            scanner.startScan(scanFilters(serviceUuids), settingsOrDefault(settings), leCallback);
            // Set only once startScan has been called, so stopScan stops a callback scan only if
            // one was started.
            activeScan = true;
        }
    }

    public void startPassiveScan(Class<? extends BroadcastReceiver> receiver, Context context, ScanCallback factory, UUID[] serviceUuids, ScanSettings settings, ArrayList<PeripheralFilter> filters, PassiveScanListener listener) {
        prepare(factory, filters, listener);
        BluetoothLeScanner scanner = leScanner();
        if (scanner != null) {
            Intent intent = new Intent(context, receiver);
            // FLAG_MUTABLE lets the system add the result list to the broadcast as extras. Request
            // code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per receiver class.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // activeScan stays false here; isPassiveScanning and isBackgroundScanActive both
            // report this scan through the PendingIntent being set.
            scanner.startScan(scanFilters(serviceUuids), settingsOrDefault(settings), pendingIntent);
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = leScanner();
        if (scanner != null) {
            if (activeScan) {
                scanner.stopScan(leCallback);
            }
            if (pendingIntent != null) {
                scanner.stopScan(pendingIntent);
            }
        }
        // Both flags are cleared even when no scanner is available, for example with Bluetooth
        // off, so after stopScan no scan is reported as running.
        activeScan = false;
        pendingIntent = null;
    }

    public boolean isBackgroundScanActive() {
        return pendingIntent != null;
    }

    public boolean isPassiveScanning() {
        return pendingIntent != null;
    }

    /**
     * Results that arrive while discovery is not active are dropped.
     */
    public void setDiscoveryActive(boolean active) {
        discoveryActive = active;
    }

    public void clearCache() {
        cache.clear();
        ignored.clear();
    }

    public void removeFromCache(BluetoothDevice device) {
        if (device != null) {
            cache.remove(device.getAddress());
            ignored.remove(device.getAddress());
        }
    }

    public void handleScanResults(List<ScanResult> results) {
        if (results != null) {
            for (ScanResult r : results) {
                handleScanResult(r);
            }
        }
    }

    public void handleScanResult(ScanResult result) {
        // Results from either mode arrive here. Without an active discovery, or without a factory
        // from a started scan, nothing is cached or reported.
        if (!discoveryActive || factory == null || result == null || result.getDevice() == null) {
            return;
        }
        String address = result.getDevice().getAddress();
        if (ignored.contains(address)) {
            return;
        }
        // A result without a scan record passes null to the factory or to update.
        byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        UUPeripheral peripheral = cache.get(address);
        if (peripheral == null) {
            peripheral = factory.createPeripheral(result.getDevice(), result.getRssi(), record);
            cache.put(address, peripheral);
        } else {
            // A known device keeps its peripheral object, with the newest signal strength and
            // record applied to it.
            peripheral.update(result.getRssi(), record);
        }
        if (filters != null) {
            // Filters run in list order and the first ignore result wins. For example, with
            // filters A and B, IgnoreOnce from A skips this result without asking B, and both
            // filters see the device again on its next advertisement.
            for (PeripheralFilter filter : filters) {
                PeripheralFilter.FilterResult r = filter.filter(peripheral);
                if (r == PeripheralFilter.FilterResult.IgnoreForever) {
                    // The device stays in the cache, but its later results stop at the ignored
                    // check before reaching the factory or the filters.
                    ignored.add(address);
                    return;
                } else if (r == PeripheralFilter.FilterResult.IgnoreOnce) {
                    return;
                }
            }
        }
        // Every result that passes is reported, so the listener hears each advertisement of a
        // device, not only the first.
        if (listener != null) {
            listener.onPassiveScanPeripheral(this, peripheral);
        }
    }
}
