package unnamed;

import android.bluetooth.BluetoothDevice;

import com.brivono.fs.trframework.TrPeripheral;
import com.brivono.fs.trframework.UUPeripheral;

/**
 * Makes the framework's peripheral from a scan result, for the scanner to filter and report.
 */
public class ScanCallback {

    public UUPeripheral createPeripheral(BluetoothDevice device, int rssi, byte[] scanRecord) {
        return new TrPeripheral(device, rssi, scanRecord);
    }
}
