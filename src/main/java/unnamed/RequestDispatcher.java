package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RequestDispatcher {
    public final Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback());
    public boolean busy;

    /**
     * The monitor is reentrant, so busy is only seen true when deliver() calls back in on the same
     * thread. That nested request is posted to the main looper instead.
     */
    public synchronized void execute(Request2<?> request) {
        if (busy) handler.obtainMessage(1, request).sendToTarget();
        else {
            busy = true;
            request.deliver();
            busy = false;
        }
    }

    public static final class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the only one posted; others pass through unhandled.
            if (msg.what == 1) {
                ((Request2<?>)msg.obj).deliver();
                return true;
            } else return false;
        }
    }
}
