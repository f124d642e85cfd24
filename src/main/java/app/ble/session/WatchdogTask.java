package app.ble.session;

import android.os.SystemClock;

public final class WatchdogTask implements Runnable {
    public final BleReaderSession owner;

    @Override
    public final void run() {
        if (!this.owner.isScanning()) {
            BleReaderSession.getLog(this.owner).info(AesCmac.decodeString("", '\u00c3', 'b', '\u0003'));
            BleReaderSession.setBleTimeout(this.owner, SystemClock.elapsedRealtime());
            this.owner.getSessionContext().getBleScanner().scheduleImmediateScan();
        }

    }

    public WatchdogTask(BleReaderSession owner) {
        this.owner = owner;
    }
}
