package app.ble.session;

import android.bluetooth.BluetoothDevice;

public final class ConnectTask implements Runnable {
    public final GattSessionCallback controller;
    public final int status;
    public final BluetoothDevice device;

    public ConnectTask(GattSessionCallback controller, final int status, final BluetoothDevice device) {
        this.controller = controller;
        this.status = status;
        this.device = device;
    }

    @Override
    public final void run() {
        GattSessionCallback.getLogger(controller).debug(StringDecoder.decodeString("",'\u00df','\u0005') + status);
        GattSessionCallback.getHost(controller).connect(device, status);
    }
}
