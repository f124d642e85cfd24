package app.ble.session;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import kotlin.jvm.internal.Intrinsics;

public final class ScanResultTask implements Runnable {
    
    public final DefaultBleScanner.ScanCallbackImpl owner;
    public final ScanResult scanResult;

    public ScanResultTask(DefaultBleScanner.ScanCallbackImpl owner, ScanResult scanResult) {
        this.owner = owner;
        this.scanResult = scanResult;
    }

    @Override
    public final void run() {
        try {
            BluetoothDevice device = this.scanResult.getDevice();
            int adjustedRssi = DefaultBleScanner.Companion.lookupRssiLevel(this.scanResult.getRssi());
            Intrinsics.checkNotNullExpressionValue(device, StringDecoder.decode("", '\u00eb', '\0'));
            String address = device.getAddress();
            adjustedRssi += this.scanResult.getRssi();
            ScanRecord scanRecord = this.scanResult.getScanRecord();
            if (scanRecord != null) {
                byte[] bytes = scanRecord.getBytes();
                long timestampMillis = this.scanResult.getTimestampNanos() / 1000000;
                PacketBuffer packet = PacketBuffer.obtain(address, adjustedRssi, bytes, timestampMillis);
                DefaultBleScanner.reportScanResult(owner.outer, packet);
                packet.recycle();
                return;
            }

            Intrinsics.throwNpe();
            throw null;
        } catch (SecurityException e) {
            DefaultBleScanner.getLog().warn(StringDecoder.decode("", ' ', '\u0002'), e.getMessage());
        }
    }
}
