/*
 * Carries an MTU change for one device so it can run later as a Runnable; run forwards the device
 * and MTU to the host that GattSessionCallback.getHost returns.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;

public final class MtuTask implements Runnable {
    public final GattSessionCallback host;
    public final int mtu;
    public final BluetoothDevice device;

    public MtuTask(GattSessionCallback host, int mtu, BluetoothDevice device) {
        this.host = host;
        this.mtu = mtu;
        this.device = device;
    }

    @Override
    public final void run() {
        GattSessionCallback.getHost(this.host).onMtuChanged(this.device, this.mtu);
    }
}
