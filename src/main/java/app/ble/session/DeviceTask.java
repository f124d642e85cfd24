package app.ble.session;

import android.bluetooth.BluetoothDevice;

public final class DeviceTask implements Runnable {

    public final GattSessionCallback manager;
    public final int action;
    public final BluetoothDevice device;

    public DeviceTask(GattSessionCallback manager, int action, BluetoothDevice device) {
        this.manager = manager;
        this.action = action;
        this.device = device;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                GattSessionCallback.getHost(manager).onReadRequest(device);
                break;
            default:
                GattSessionCallback.getLogger(manager).debug(EncodedStrings.decodeString("",
                        'g', '\u0003'), action);
        }
    }
}
