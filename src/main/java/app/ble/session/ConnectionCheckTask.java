/*
 * Runnable that restarts the session's BLE scanner only when the scanner reports it is not
 * scanning, leaving an active scan untouched.
 */
package app.ble.session;

public final class ConnectionCheckTask implements Runnable {

    public final BleReaderSession manager;

    public ConnectionCheckTask(BleReaderSession manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (!manager.getSessionContext().getBleScanner().isScanning()) {
            manager.getSessionContext().getBleScanner().restartScanning();
        }
    }
}
