/*
 * Reports a connection outcome as a GATT handle plus RetryableException result.
 */
package app.ble.session;

import android.bluetooth.BluetoothGatt;

public interface ConnectionCallback {
    void onConnectionResult(BluetoothGatt gatt, RetryableException result);
}
