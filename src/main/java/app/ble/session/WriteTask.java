package app.ble.session;

import android.bluetooth.BluetoothDevice;

public final class WriteTask implements Runnable {
    public final GattSessionCallback host;
    public final BluetoothDevice device;
    public final byte[] value;

    public WriteTask(GattSessionCallback host, BluetoothDevice device, byte[] value) {
        this.host = host;
        this.device = device;
        this.value = value;
    }

    @Override
    public final void run() {
        GattSessionCallback.getHost(this.host).onDataReceived(this.device, this.value);
    }
}
