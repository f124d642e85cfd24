package app.ble.session;

import android.content.Context;

import ble.BleServer;

/** Starts the phone's GATT server, through which readers connect to the phone as a peripheral. */
public class ConnectionManager {
    public BaseScanner startScan(TaskExecutor executor, Context context, ScannerSettings owner, ReaderConfig config) {
        return new BleServer(executor, context, owner, config);
    }
}
