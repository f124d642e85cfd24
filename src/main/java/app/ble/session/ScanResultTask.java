package app.ble.session;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import unnamed.un0;

public final class ScanResultTask implements Runnable {
    
    public final ScanDispatcher.ResultCallback owner;
    public final ScanResult scanResult;

    public ScanResultTask(ScanDispatcher.ResultCallback owner, ScanResult scanResult) {
        this.owner = owner;
        this.scanResult = scanResult;
    }

    @Override
    public final void run() {
        try {
            BluetoothDevice device = this.scanResult.getDevice();
            int adjustedRssi = ScanDispatcher.COMPANION.rssiCorrection(this.scanResult.getRssi());
            un0.a(device, StringDecoder.decode("", '\u00eb', '\0'));
            String address = device.getAddress();
            adjustedRssi += this.scanResult.getRssi();
            ScanRecord scanRecord = this.scanResult.getScanRecord();
            if (scanRecord != null) {
                byte[] bytes = scanRecord.getBytes();
                long timestampMillis = this.scanResult.getTimestampNanos() / 1000000;
                PacketBuffer packet = PacketBuffer.obtain(address, adjustedRssi, bytes, timestampMillis);
                ScanDispatcher.reportScanResult(owner.scanner, packet);
                packet.recycle();
                return;
            }

            un0.b();
            throw null;
        } catch (SecurityException e) {
            ScanDispatcher.getLog().warn(StringDecoder.decode("", ' ', '\u0002'), e.getMessage());
        }
    }
}
