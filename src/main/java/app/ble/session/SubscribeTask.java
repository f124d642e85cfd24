/*
 * Moves a descriptor subscription onto whichever thread runs it, then hands the device and
 * descriptor to the host that GattSessionCallback.getHost returns for the stored callback.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

public final class SubscribeTask implements Runnable {
    public final GattSessionCallback host;
    public final BluetoothDevice device;
    public final BluetoothGattDescriptor descriptor;

    public SubscribeTask(GattSessionCallback host, BluetoothDevice device, BluetoothGattDescriptor descriptor) {
        this.host = host;
        this.device = device;
        this.descriptor = descriptor;
    }

    @Override
    public final void run() {
        // The host is looked up when the task runs, not when it is created.
        GattSessionCallback.getHost(this.host).onSubscribe(this.device, this.descriptor);
    }
}
