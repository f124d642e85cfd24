package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

/** A transaction with nothing left to do on the secure element: it only calls back, completed, in its turn. */
public final class CompletionTask implements QueueProvider {
    public final MobileKeysCallback callback;

    public CompletionTask(MobileKeysCallback callback, SeosAccessManager sessionManager) {
        this.callback = callback;
    }

    @Override
    public TransactionStep getQueue() {
        return new CallbackDispatcher(callback);
    }
}
