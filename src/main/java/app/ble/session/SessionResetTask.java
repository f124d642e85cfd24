package app.ble.session;

import unnamed.Callback;

/**
 * Unregisters the state receivers, then either keeps a still-valid session or tears the
 * connection down and invokes the pending action or, failing that, the given callback.
 */
public final class SessionResetTask implements Runnable {

    public final ReaderConnectionHandler owner;
    public final Callback onDone;

    public SessionResetTask(ReaderConnectionHandler owner, Callback onDone) {
        this.owner = owner;
        this.onDone = onDone;
    }

    /**
     * Unregisters receivers and checks whether the current session is still valid.
     * If it is and the listener flag is set, only a debug message is logged; if it is
     * and the flag is not set, the handler is marked as attempting NFC and the callback
     * is stored. Otherwise the scanner is stopped, the BLE link and context are cleared,
     * and the pending action or, if there is none, the callback is invoked.
     */
    @Override
    public void run() {
        NfcStateReceiver receiver = ReaderConnectionHandler.getSessionProvider(owner);
        if (receiver != null) receiver.unregister();

        com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver btReceiver =
                ReaderConnectionHandler.getBluetoothStateReceiver(owner);
        if (btReceiver != null) btReceiver.unRegister();

        ReaderConnectionHandler.CurrentSession before = ReaderConnectionHandler.getCurrentSession(owner);
        boolean hasValidSession=(before!=null)&&ReaderConnectionHandler.getKeysSession(owner).isValidSession(before.getSessionId());
        if(!hasValidSession)
        {
            if(ReaderConnectionHandler.getScanner(owner)!=null)
                ReaderConnectionHandler.requireScanner(owner).stopScanning();
            ReaderConnectionHandler.getLogger(owner).info(StringDecoder.decodeStringWide("", '\u001f', '\u00db', '\u0002'));

            BleLink link = ReaderConnectionHandler.getBleLink(owner);
            if (link != null) {
                link.onStart();
                ReaderConnectionHandler.setBleLink(owner, null);
            }
            ReaderConnectionHandler.setContext(owner, null);

            Callback deferred = ReaderConnectionHandler.getPendingAction(owner);
            if (deferred != null) {
                deferred.invoke();
            } else if (onDone != null) {
                onDone.invoke();
            }
        }else{
            if (ReaderConnectionHandler.getSessionListener(owner)) {
                ReaderConnectionHandler.getLogger(owner).debug(StringDecoder.decodeString("", '\u00ff', '\0'));
            } else {
                ReaderConnectionHandler.getLogger(owner).debug(StringDecoder.decodeString("", '\t', '\u0004'));
                ReaderConnectionHandler.setAttemptingNfc(owner, true);
                ReaderConnectionHandler.setSessionCallback(owner, onDone);
            }
        }

    }
}
