package app.ble.session;

import kotlin.jvm.functions.Function0;

public final class TeardownTask implements Runnable {
    public final BleReaderSession session;
    public final Function0 onFinished;

    public TeardownTask(BleReaderSession b, Function0 lambda) {
        this.session = b;
        this.onFinished = lambda;
    }

    @Override
    public final void run() {
        if (BleReaderSession.access$getMobileKeysConfig(this.session).isBusy(this.session)) {
            BleReaderSession.access$getLogger$p(this.session)
                    .debug(StringDecoder.decodeExtended("", 'k', ':', '\0'));
            BleReaderSession.access$setStopping$p(this.session, true);
            BleReaderSession.access$setPendingCallback$p(this.session, this.onFinished);
            return;
        }
        this.session.getSessionContext().getReaderSession().stopScan();
        BleReaderSession.access$getLogger$p(this.session)
                .info(StringDecoder.decode("", '\u007f', '\u0005'));
        BleReaderSession.SessionContext sessionContext = this.session.getSessionContext();
        sessionContext.setClosing(true);
        sessionContext.getSessionManager().destroy();
        sessionContext.getReaderSession().closeReader();
        sessionContext.getSecureElement().release();
        sessionContext.getCallbacks().clearCallbacks();
        BleReaderSession.access$getScanState$p(this.session).setScanCallback(null);
        Function0 pendingCallback = BleReaderSession.access$getPendingCallback$p(this.session);
        if (pendingCallback == null || pendingCallback.invoke() == null) {
            Function0 lambda = this.onFinished;
            if (lambda != null) {
                lambda.invoke();
            }
        }
    }
}
