package app.ble.session;

import android.bluetooth.BluetoothDevice;

public final class DeviceConnectTask implements Runnable {
    public final DeviceHost host;
    public final BluetoothDevice device;

    public DeviceConnectTask(DeviceHost deviceHost, BluetoothDevice bluetoothDevice) {
        this.host = deviceHost;
        this.device = bluetoothDevice;
    }

    @Override
    public final void run() {
        DeviceHost.getHost(this.host).connect(this.device);
    }
}
