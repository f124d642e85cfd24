package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the BLE helper library's (UU toolbox) main thread runner.
 */
public final class MainThreadPoster {

    private MainThreadPoster() {
    }

    public static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
