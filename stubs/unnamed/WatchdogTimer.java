package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the BLE helper library's (UU toolbox) named timers: one timer per id, run on the
 * main looper, once or repeating; starting an id again replaces the earlier timer.
 */
public class WatchdogTimer {

    public interface TimerCallback {
        void onTimer(WatchdogTimer timer, Object tag);
    }

    private static final HashMap<String, WatchdogTimer> timers = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String id;
    private final long interval;
    private final boolean repeat;
    private final Object userInfo;
    private final TimerCallback callback;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (timers) {
                if (timers.get(id) != WatchdogTimer.this) {
                    return;
                }
                if (repeat) {
                    handler.postDelayed(this, interval);
                } else {
                    timers.remove(id);
                }
            }
            callback.onTimer(WatchdogTimer.this, userInfo);
        }
    };

    public WatchdogTimer(String id, long interval, boolean repeat, Object userInfo, TimerCallback callback) {
        this.id = id;
        this.interval = interval;
        this.repeat = repeat;
        this.userInfo = userInfo;
        this.callback = callback;
    }

    public void start() {
        synchronized (timers) {
            WatchdogTimer old = timers.put(id, this);
            if (old != null) {
                handler.removeCallbacks(old.tick);
            }
            handler.postDelayed(tick, interval);
        }
    }

    public void cancel() {
        synchronized (timers) {
            if (timers.get(id) == this) {
                timers.remove(id);
            }
            handler.removeCallbacks(tick);
        }
    }

    public static WatchdogTimer start(String id, long timeout, Object userInfo, TimerCallback callback) {
        WatchdogTimer timer = new WatchdogTimer(id, timeout, false, userInfo, callback);
        timer.start();
        return timer;
    }

    public static WatchdogTimer find(String id) {
        synchronized (timers) {
            return timers.get(id);
        }
    }

    public static void cancel(String id) {
        WatchdogTimer timer = find(id);
        if (timer != null) {
            timer.cancel();
        }
    }

    public static void cancelWithPrefix(String prefix) {
        ArrayList<WatchdogTimer> matches = new ArrayList<>();
        synchronized (timers) {
            for (WatchdogTimer t : timers.values()) {
                if (t.id.startsWith(prefix)) {
                    matches.add(t);
                }
            }
        }
        for (WatchdogTimer t : matches) {
            t.cancel();
        }
    }
}
