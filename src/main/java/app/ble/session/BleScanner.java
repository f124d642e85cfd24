package app.ble.session;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BLE scanner.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleScanner extends AbstractBleScanner implements ScreenOnOffReceiver.ScreenOnOffListener {

    public static final Logger logger = LoggerFactory.getLogger(BleScanner.class);

    public final BluetoothAdapter.LeScanCallback scanCallback = new LeScanAdapter();
    public final ScreenOnOffReceiver screenReceiver;

    public class LeScanAdapter implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(final BluetoothDevice device,
                             final int rssi, final byte[] scanRecord) {
            processScanRecord(device, rssi, scanRecord);
        }
    }

    public BleScanner(Context context,
                      TaskExecutor executor,
                      ReaderListener callback,
                      ScanConfig scanConfig) {
        super(context, executor, callback, scanConfig);
        this.screenReceiver = new ScreenOnOffReceiver(this, context);
    }

    private void processScanRecord(BluetoothDevice device,
                                   int rssi, byte[] scanRecord) {
        UUID serviceUuid = ScanRecordParser.parseServiceUuid(scanRecord);
        final long timestampNanos = SystemClock.elapsedRealtime();
        for (UuidPair descriptor : params.lockServiceCodeUuids().values()) {
            if (descriptor.getServiceUuid().equals(serviceUuid)) {
                final int rssiValue = rssi;
                scheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PacketBuffer packet = PacketBuffer.obtain(device.getAddress(),
                                    rssiValue, scanRecord, timestampNanos);
                            addListener(packet);
                            packet.recycle();
                        } catch (SecurityException error) {
                            BleScanner.getLogger2().warn(
                                    StringDecoder.decodeStringWide("", '\u001c', '\u00e7', '\u0001'),
                                    error.getMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void stopScan() {
        this.screenReceiver.unRegister();
    }

    @Override
    public void registerReceiver() {
        super.registerReceiver();
        screenReceiver.unRegister();
        screenReceiver.register();
    }

    @Override
    public void releaseResources() {
        screenReceiver.unRegister();
    }

    @Override
    public boolean canScan() {
        return isBleEnabled() && NfcChecks.isEnabled(context) && !isScanning();
    }

    @Override
    public void onScreenOn() {
        postScan(0);
    }

    @Override
    public void onScreenOff() {
        cancelScheduledTasks();
    }

    @Override
    public boolean startScanning() throws SecurityException {
        try {
            return getBluetoothAdapter().startLeScan(scanCallback);
        } catch (SecurityException error) {
            logger.warn(StringDecoder.decodeStringWide("", '\u00f8', '`', '\u0002'), error.getMessage());
        } catch (Exception error) {
            logger.warn(StringDecoder.decodeString("", '\u00fd', '\u0003'), error.getMessage());
        }
        return false;
    }

    @Override
    public boolean performScan() {
        try {
            BluetoothAdapter adapter = getBluetoothAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            } else {
                logger.debug(StringDecoder.decodeString("", '}', '\u0003'));
            }
        } catch (Exception error) {
            logger.warn(StringDecoder.decodeString("", '\u00e9', '\u0005'), error);
        }
        return true;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResult() {
    }

    public static Logger getLogger2() {
        return logger;
    }
}
