package app.ble.session;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static app.ble.session.StringDecoder.decodeString;

/**
 * LE device scanner with timed operation
 */
@TargetApi(24)
public class TimedScanner extends DefaultBleScanner implements ResultCallback<Object> {

    public static final Logger LOG3 = LoggerFactory.getLogger(TimedScanner.class);
    public static final int SCAN_TIMEOUT_MS = 60000;
    public final ScheduledTask<Object> scanTimer;

    public TimedScanner(Context context, TaskExecutor scheduler, ReaderListener rl, ScanConfig scanConfig) {
        super(context, scheduler, rl, scanConfig);
        scanTimer = new ScheduledTask<>(scheduler, this, SCAN_TIMEOUT_MS);
    }

    @Override
    public ScanSettings.Builder buildScanSettings(int mode) {
        return super.buildScanSettings(mode)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }

    @Override
    public boolean startScanning() {
        scanTimer.start();
        return super.startScanning();
    }

    @Override
    public void stopScan() {
        scanTimer.cancel();
        super.stopScan();
    }

    @Override
    public boolean performScan() throws SecurityException {
        scanTimer.cancel();
        return super.performScan();
    }

    @Override
    public void onResult(Object nothing) {
        LOG3.debug(decodeString("", '\u00a5', '\u0003'));
        if (!isScanEnabled() && isScanning()) {
            LOG3.debug(decodeString("", '\u00f6', '\u0005'));
            restartScanning();
        }
    }
}
