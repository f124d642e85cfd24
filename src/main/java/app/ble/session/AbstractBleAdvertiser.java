package app.ble.session;

import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Base of the phone's BLE advertiser: its configuration and context, and which advertising (connectable for readers,
 * non-connectable beacon) is running, as the advertising callbacks report it. The owner hears of the connectable
 * advertising on the executor's thread.
 */
public abstract class AbstractBleAdvertiser {
    private final TaskExecutor executor;
    private final Context context;
    private final ReaderConfig sessionConfig;
    private final BleOptions listener;
    private boolean connectableRunning;
    private boolean nonConnectableRunning;

    public AbstractBleAdvertiser(TaskExecutor executor, Context context, ReaderConfig sessionConfig, BleOptions listener) {
        this.executor = executor;
        this.context = context;
        this.sessionConfig = sessionConfig;
        this.listener = listener;
    }

    public abstract boolean isBluetoothEnabled();

    /** Starts the advertising and its timer. */
    public abstract boolean startAdvertising();

    /** Stops all advertising and its timer. */
    public abstract boolean start();

    public ReaderConfig getSessionConfig() {
        return sessionConfig;
    }

    public Context getContext() {
        return context;
    }

    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public boolean isRunning() {
        return connectableRunning || nonConnectableRunning;
    }

    /** The advertising time ran out: all advertising stops. */
    public void handleTimeout() {
        start();
    }

    public void onConnectableAdvertisingStarted() {
        if (!connectableRunning) {
            connectableRunning = true;
            executor.post(listener::onAdvertisingStarted);
        }
    }

    public void onConnectableAdvertisingStopped() {
        if (connectableRunning) {
            connectableRunning = false;
            executor.post(listener::onAdvertisingStopped);
        }
    }

    public void onConnectableAdvertisingFailed() {
        onConnectableAdvertisingStopped();
    }

    public void onNonConnectableAdvertisingStarted() {
        nonConnectableRunning = true;
    }

    public void onNonConnectableAdvertisingStopped() {
        nonConnectableRunning = false;
    }

    public void onNonConnectableAdvertisingFailed() {
        nonConnectableRunning = false;
    }
}
