/*
 * Runs a task's worker half on whichever thread calls run, then posts the task to a handler bound
 * to the main looper, which calls its main-thread half. If onWorkerThread throws, nothing is
 * posted.
 */
package app.ble.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MainThreadTask implements Runnable {
    public static final MainHandler MAIN_HANDLER = new MainHandler();

    public abstract void onMainThread();

    public abstract void onWorkerThread();

    @Override
    public final void run() {
        onWorkerThread();
        Handler handler = MAIN_HANDLER;
        // The message uses what 0 so handleMessage accepts it; onMainThread runs later, after run
        // returns.
        handler.sendMessage(handler.obtainMessage(0, this));
    }

    public static class MainHandler extends Handler {
        public static final int WHAT_RUN = 0;

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            MainThreadTask executable = null;
            Object obj = msg.obj;
            if (obj instanceof MainThreadTask) {
                executable = (MainThreadTask) obj;
            }
            // Messages whose obj is not a task, or whose what is not 0, are dropped.
            if (executable != null && msg.what == 0) {
                executable.onMainThread();
            }
        }
    }
}
