/*
 * Converts System.nanoTime to whole milliseconds. Only differences between readings are
 * meaningful.
 */
package app.ble.session;

public final class MonotonicClock {
    public static final long monotonicMillis() {
        return System.nanoTime() / 1000000;
    }
}
