/*
 * Lists the operations callers use on that queue: posting now, first or after a delay, replacing,
 * removing and quitting. Each one answers with a boolean.
 */
package app.ble.session;

/** A single-thread task queue (a Handler's looper), as HandlerScheduler implements it. */
public interface TaskExecutor {
    boolean post(Runnable command);

    boolean postDelayed(Runnable command, long delayMillis);

    boolean postAtFront(Runnable command);

    boolean replaceNow(Runnable command);

    boolean replaceNowAtFront(Runnable command);

    boolean replaceDelayed(Runnable command, long delayMillis);

    boolean removeCallbacks(Runnable command);

    boolean quitAndPost(Runnable command);

    boolean quit();

    boolean isQuitting();

    boolean isOnHandlerThread();
}
