package app.ble.session;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static app.ble.session.StringDecoder.decodeString;
import static app.ble.session.StringDecoder.decodeStringWide;

/**
 * Base Scanner implementation
 */
public abstract class BaseScanner {
    public static final Logger LOG = LoggerFactory.getLogger(BaseScanner.class);
    public final TaskExecutor scheduler;
    public final Context context;
    public final ScannerSettings settings;
    public final ReaderConfig listener;

    public final Runnable startTask;
    public final Runnable stopTask;

    public BaseScanner(TaskExecutor scheduler, Context context, ScannerSettings settings, ReaderConfig listener) {
        this.scheduler = scheduler;
        this.context = context;
        this.settings = settings;
        this.listener = listener;

        startTask = this::startScanning;
        stopTask = this::isScanRunning;
    }

    public abstract boolean matchFilter(String name, byte[] data);

    public abstract boolean startScanning();

    public abstract boolean isScanRunning();

    public abstract void setScanning(boolean state);

    public Context getContext() {
        return context;
    }

    public void registerCallbacks() {
        scheduler.removeCallbacks(startTask);
        scheduler.post(stopTask);
    }

    public TaskExecutor getScheduler() {
        return scheduler;
    }

    public ScannerSettings getSettings() {
        return settings;
    }

    public void scheduleStop() {
        scheduler.postDelayed(startTask, 0);
    }

    public ReaderConfig getListener() {
        return listener;
    }

    public void restartScan() {
        LOG.debug(decodeString("", '\u00ea', '\0'));
        scheduleStop();
    }

    /**
     * Returns the Bluetooth manager system service from the scanner's context
     * @return Bluetooth manager of the present scanner
     */
    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) context.getSystemService(decodeString("", '\u009e', '\u0003'));
    }

    public void onStart() {
        LOG.debug(decodeString("", 'B', '\u0004'));
        registerCallbacks();
    }

    public void onStop() {
        LOG.debug(decodeStringWide("", '\u00fd', '7', '\u0002'));
        registerCallbacks();
        scheduleStop();
    }

}
