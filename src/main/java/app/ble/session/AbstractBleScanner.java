package app.ble.session;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBleScanner
        implements BluetoothStateChangeReceiver.BluetoothStateChangedListener, ScanStateListener {


    public static final long SCAN_INTERVAL = 1000;

    public static final Logger LOG = LoggerFactory.getLogger(AbstractBleScanner.class);
    public final TaskExecutor scheduler;
    public final Context context;
    public final BluetoothStateChangeReceiver stateReceiver;
    public final Runnable stopTask;
    public final Runnable startTask;
    public final ReaderListener registry;
    public final ScanConfig params;
    public boolean scanRunning = false;


    public AbstractBleScanner(Context context, TaskExecutor scheduler, ReaderListener listener, ScanConfig config) {
        this.context = context;
        this.scheduler = scheduler;
        this.params = config;
        this.registry = listener;
        this.startTask = new ScanStartTask();
        this.stopTask = new ScanStopTask();
        stateReceiver = new BluetoothStateChangeReceiver(this, context);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(
                StringDecoder.decodeExtended("", '\u00b1', '\u00ea', '\0'));
        return manager.getAdapter();
    }

    public void addListener(PacketBuffer packetBuffer) {
        registry.onResult(packetBuffer);
    }

    public abstract void releaseResources();

    public void cancelScheduledTasks() {
        scheduler.removeCallbacks(startTask);
        scheduler.post(stopTask);
    }

    public void restartScanning() {
        cancelScheduledTasks();
        scheduleImmediateScan();
    }

    public void scheduleDefaultScan() {
        postScan(SCAN_INTERVAL);
    }

    public abstract boolean canScan();

    public void registerReceiver() {
        stateReceiver.register();
    }

    public boolean isScanning() {
        return scanRunning;
    }

    public abstract boolean startScanning();

    public final void postScan(long delay) {
        scheduler.postDelayed(startTask, delay);
    }

    @Override
    public abstract void onStart();

    public final class ScanStartTask implements Runnable {
        private ScanStartTask() {
        }

        @Override
        public void run() {
            if (canScan()) {
                LOG.debug(StringDecoder.decode("", '\u001f', '\u0003'));
                scanRunning = startScanning();
            }
            if (scanRunning) {
                registry.onStarted();
            } else if (!BleSupportHelper.hasBlePermission(context)){
                LOG.warn(StringDecoder.decode("", '?', '\0'));
                // Without permission, retry less often
                postScan(10 * SCAN_INTERVAL);
            } else{
                LOG.trace(StringDecoder.decodeExtended("", ':', '\u00db', '\0'));
                postScan(SCAN_INTERVAL);
            }
        }
    }

    public void scheduleImmediateScan() {
        postScan(0);
    }

    public abstract boolean performScan();

    public final void shutdown() {
        releaseResources();
        stateReceiver.unRegister();
        performScan();
    }

    public abstract void stopScan();

    public final class ScanStopTask implements Runnable {
        private ScanStopTask() {
        }

        @Override
        public void run() {
            try {
                performScan();
            } catch (Exception e) {
                LOG.error(StringDecoder.decodeExtended("", '\u00b9', 'F', '\0'), e);
            }
            scanRunning = false;
            registry.onStopped();
        }
    }

    public boolean isBleEnabled() {

        return BleSupportHelper.isBleEnabled(context);
    }


    public final void deactivate() {
        stopScan();
        stateReceiver.unRegister();
        performScan();
    }

    @Override
    public abstract void onResult();

    @Override
    public void onBluetoothDisabled() {
        LOG.info(StringDecoder.decode("", 'U', '\u0003'));
        cancelScheduledTasks();
    }

    @Override
    public void onBluetoothEnabled() {
        LOG.debug(StringDecoder.decode("", 'f', '\u0001'));
        scheduleDefaultScan();
    }
}
