package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class ReadbackCallbackAdapter implements QueueProvider {
    public final SeosAccessManager context;
    public final MobileKeysCallback callback;

    public ReadbackCallbackAdapter(SeosAccessManager ctx, MobileKeysCallback cb) {
        context = ctx;
        callback = cb;
    }
    
    @Override
    public TransactionStep getQueue() {
        new ReadbackNotifier(context).syncReadbacks();
        return new CallbackDispatcher(callback);
    }
}
