/*
 * Unpacks the scan results that a background BLE scan delivers in its broadcast and passes them to
 * the scanner a subclass supplies. When there is no scanner, the results are dropped.
 */
package unnamed;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Receives the results of a background scan and hands them to the running scanner.
 */
public abstract class PassiveScanReceiver extends BroadcastReceiver {

    public abstract PassiveScanner getScanner(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The typed getParcelableArrayListExtra overload needs Android 13 or later.
        ArrayList<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, ScanResult.class);
        PassiveScanner scanner = getScanner(context);
        if (scanner != null) {
            scanner.handleScanResults(results);
        }
    }
}
