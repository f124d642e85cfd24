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
        if (BleReaderSession.getLease(this.session).isHeldBy(this.session)) {
            BleReaderSession.getLog(this.session)
                    .debug(StringDecoder.decodeExtended("", 'k', ':', '\0'));
            BleReaderSession.setStatusReconnect(this.session, true);
            BleReaderSession.setPendingCallback(this.session, this.onFinished);
            return;
        }
        this.session.getSessionContext().getBleScanner().stopScan();
        BleReaderSession.getLog(this.session)
                .info(StringDecoder.decode("", '\u007f', '\u0005'));
        BleReaderSession.SessionContext sessionContext = this.session.getSessionContext();
        sessionContext.setAutoRetry(true);
        sessionContext.getScanner().stopScanCycle();
        sessionContext.getGattConnection().close();
        sessionContext.getBleScanner().shutdown();
        sessionContext.getTriggerMediator2().stop();
        BleReaderSession.getState(this.session).setState(null);
        Function0 pendingCallback = BleReaderSession.getPendingCallback(this.session);
        if (pendingCallback == null || pendingCallback.invoke() == null) {
            Function0 lambda = this.onFinished;
            if (lambda != null) {
                lambda.invoke();
            }
        }
    }
}
