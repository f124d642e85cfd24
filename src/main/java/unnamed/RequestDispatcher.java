package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

public class RequestDispatcher {
    public final Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback());
    public boolean busy;

    /**
     * The monitor is reentrant, so busy is only seen true when recycle() calls back in on the same
     * thread. That nested request is posted to the main looper instead.
     */
    public synchronized void execute(Resource<?> request) {
        if (busy) handler.obtainMessage(1, request).sendToTarget();
        else {
            busy = true;
            request.recycle();
            busy = false;
        }
    }

    public static final class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the only one posted; others pass through unhandled.
            if (msg.what == 1) {
                ((Resource<?>)msg.obj).recycle();
                return true;
            } else return false;
        }
    }
}
