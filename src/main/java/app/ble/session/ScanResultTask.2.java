package app.ble.session;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import app.ble.session.Checks;

public final class ScanResultTask implements Runnable {
    public final DefaultBleScanner.ScanCallbackImpl owner;
    public final ScanResult scanResult;

    public ScanResultTask(DefaultBleScanner.ScanCallbackImpl owner, ScanResult scanResult) {
        this.owner = owner;
        this.scanResult = scanResult;
    }

    /**
     * 执行扫描结果处理
     *
     * 提取设备地址，根据 RSSI 计算修正后的信号值，将扫描记录封装到 PacketBuffer 中交给扫描器处理
     *
     * 注意：此方法捕获了SecurityException异常，并记录了警告信息
     */
    @Override
    public final void run() {

        try {
            BluetoothDevice device = scanResult.getDevice();
            Checks.checkValueNotNull(device, StringCipher.decodeWithTwoKeys("", '<', '\u0005'));
            String address = device.getAddress();
            int rssi = scanResult.getRssi() + DefaultBleScanner.Companion.lookupRssiLevel(scanResult.getRssi());
            ScanRecord scanRecord = scanResult.getScanRecord();
            if (scanRecord != null) {
                PacketBuffer packet = PacketBuffer.obtain(address, rssi, scanRecord.getBytes(), scanResult.getTimestampNanos() / (long)1000000);
                DefaultBleScanner.reportScanResult(owner.outer, packet);
                packet.recycle();
            } else {
                Checks.fail();
            }
        } catch (SecurityException e) {
            DefaultBleScanner.getLog().warn(StringCipher.decodeWithThreeKeys("", '\u00a3', '\u0090', '\u0001'), e.getMessage());
        }

    }
}
