package app.ble.session;

import android.os.SystemClock;

/** Per-connection statistics: times a reader connection and reports its duration once it ends. */
public final class ConnectionTracker {
    private final EventEditor events;
    private long connectionStart = -1;

    public ConnectionTracker(EventEditor events) {
        this.events = events;
    }

    /** Starts timing a new connection. */
    public void resetConnection() {
        this.connectionStart = SystemClock.elapsedRealtime();
    }

    /** Reports the connection started last, once. */
    public void dispatchPending() {
        if (this.connectionStart < 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - this.connectionStart;
        this.connectionStart = -1;
        this.events.setConfig(new IndexEvent((int) elapsed));
    }
}
