/*
 * Captures one scan result so the scanner's host can handle the device and its raw advertisement
 * bytes later, when an executor runs the task.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;

public final class AdvertisementTask implements Runnable {
    public final BleScanner scanner;
    public final BluetoothDevice device;
    public final byte[] data;

    public AdvertisementTask(BleScanner scanner, BluetoothDevice device, byte[] data) {
        this.scanner = scanner;
        this.device = device;
        this.data = data;
    }

    @Override
    public final void run() {
        BleScanner.getHost(this.scanner).handleAdvertisement(this.device, this.data);
    }
}
