package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

/**
 * Switches Bluetooth to peripheral mode when NFC HCE is not enabled and central mode is.
 */
public final class BluetoothFallbackTask implements Runnable {
    public final ReaderConnectionManager owner;

    public BluetoothFallbackTask(ReaderConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!NfcSupportHelper.isNfcHceEnabled(ReaderConnectionManager.accessContext(owner))
                && ReaderConnectionManager.accessCentralController(owner).isScanning()) {
            owner.activateMode(BluetoothMode.PERIPHERAL);
            owner.applyMode(BluetoothMode.PERIPHERAL, false);
        }
    }
}
