package app.ble.session;

import android.bluetooth.BluetoothGatt;

/** A GATT callback moved onto the connection's executor; it is dropped once the connection has ended. */
public abstract class GattTask implements Runnable {
    private final BluetoothGatt gatt;
    private final GattConnection connection;

    public GattTask(BluetoothGatt gatt, GattConnection connection) {
        this.gatt = gatt;
        this.connection = connection;
    }

    public abstract void execute(BluetoothGatt gatt);

    @Override
    public void run() {
        if (connection.isActive()) {
            execute(gatt);
        }
    }
}
