package app.ble.session;

import kotlin.jvm.functions.Function0;

/**
 * Unregisters the state receivers, then either keeps a still-valid session or tears the
 * connection down and invokes the pending action or, failing that, the given callback.
 */
public final class SessionResetTask implements Runnable {

    public final ReaderConnectionHandler owner;
    public final Function0 onDone;

    public SessionResetTask(ReaderConnectionHandler owner, Function0 onDone) {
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
        NfcStateReceiver receiver = ReaderConnectionHandler.access$getSessionListener$p(owner);
        if (receiver != null) receiver.unregister();

        com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver btReceiver =
                ReaderConnectionHandler.access$getBluetoothReceiver$p(owner);
        if (btReceiver != null) btReceiver.unRegister();

        ReaderConnectionHandler.OpeningSession before = ReaderConnectionHandler.access$getCurrentSession$p(owner);
        boolean hasValidSession=(before!=null)&&ReaderConnectionHandler.access$fetchKeysSession(owner).isHeldBy(before.getDevice());
        if(!hasValidSession)
        {
            if(ReaderConnectionHandler.access$getReaderScanner$p(owner)!=null)
                ReaderConnectionHandler.requireScanner(owner).start();
            ReaderConnectionHandler.access$getLogger$p(owner).info(StringDecoder.decodeStringWide("", '\u001f', '\u00db', '\u0002'));

            BaseScanner link = ReaderConnectionHandler.access$getDeviceLink$p(owner);
            if (link != null) {
                link.onStart();
                ReaderConnectionHandler.access$setDeviceLink$p(owner, null);
            }
            ReaderConnectionHandler.access$setContext$p(owner, null);

            Function0 deferred = ReaderConnectionHandler.access$getSessionCallback$p(owner);
            if (deferred != null) {
                deferred.invoke();
            } else if (onDone != null) {
                onDone.invoke();
            }
        }else{
            if (ReaderConnectionHandler.access$getReconnectPending$p(owner)) {
                ReaderConnectionHandler.access$getLogger$p(owner).debug(StringDecoder.decodeString("", '\u00ff', '\0'));
            } else {
                ReaderConnectionHandler.access$getLogger$p(owner).debug(StringDecoder.decodeString("", '\t', '\u0004'));
                ReaderConnectionHandler.access$setReconnectPending$p(owner, true);
                ReaderConnectionHandler.access$setSessionCallback$p(owner, onDone);
            }
        }

    }
}
