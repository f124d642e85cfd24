/*
 * Runs a result callback through a TaskExecutor after a delay and hands it the payload stored when
 * it was scheduled. schedule sets the isScheduled flag and cancel clears it. run checks the flag
 * first, so a post still queued after cancel does nothing. Every start method goes through
 * schedule, which replaces the payload.
 */
package app.ble.session;

public class ScheduledTask<TCallbackObject> implements Runnable {
    public boolean isScheduled;
    public final long intervalMillis;
    public final ResultCallback<TCallbackObject> handler;
    public final boolean repeating;
    public final TaskExecutor scheduler;
    public TCallbackObject payload;

    public ScheduledTask(TaskExecutor scheduler, ResultCallback<TCallbackObject> callback, long intervalMillis) {
        this(scheduler, callback, intervalMillis, false);
    }

    public void startWith(TCallbackObject callbackObject) {
        // The first run waits one interval, the same delay used between later runs.
        schedule(callbackObject, this.intervalMillis);
    }

    public void start() {
        schedule(null, this.intervalMillis);
    }

    public long getInterval() {
        return this.intervalMillis;
    }

    public ScheduledTask(TaskExecutor scheduler, ResultCallback<TCallbackObject> callback, long intervalMillis, boolean repeating) {
        this.scheduler = scheduler;
        this.intervalMillis = intervalMillis;
        this.handler = callback;
        this.repeating = repeating;
        this.isScheduled = false;
    }

    public void cancel() {
        this.isScheduled = false;
        this.scheduler.removeCallbacks(this);
    }

    public boolean isScheduledNow() {
        return this.isScheduled;
    }

    public void startAfter(long delayMillis) {
        schedule(null, delayMillis);
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.isScheduled) {
            this.handler.onResult(this.payload);
            // Posts itself again after the interval unless the flag is set.
            if (!this.repeating) {
                this.scheduler.postDelayed(this, this.intervalMillis);
                this.isScheduled = true;
                return;
            }
            // Reached only when repeating is true: the handler has run once, and the task stays
            // idle until it is scheduled again.
            this.isScheduled = false;
        }
    }

    public void schedule(TCallbackObject callbackObject, long delayMillis) {
        // The payload is kept across reposted runs; start and startAfter set it to null.
        this.payload = callbackObject;
        this.isScheduled = true;
        this.scheduler.postDelayed(this, delayMillis);
    }
}
