/*
 * Runnable that keeps a session callback and a Bluetooth device so the unsubscribe step can run
 * later on an executor.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;

public final class DeviceConnectTask implements Runnable {
    public final GattSessionCallback host;
    public final BluetoothDevice device;

    public DeviceConnectTask(GattSessionCallback deviceHost, BluetoothDevice bluetoothDevice) {
        this.host = deviceHost;
        this.device = bluetoothDevice;
    }

    @Override
    public final void run() {
        // The host is looked up through the callback at run time, not when the task is built.
        GattSessionCallback.getHost(this.host).onUnsubscribe(this.device);
    }
}
