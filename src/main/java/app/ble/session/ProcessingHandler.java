package app.ble.session;

import android.os.Handler;

public class ProcessingHandler extends HandlerScheduler {

    public ProcessingHandler(Handler androidHandler) {
        handler = androidHandler;
    }
}
