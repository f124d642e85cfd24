/*
 * Pairs a value with a caller-supplied timestamp; both fields are final, so neither changes after
 * construction.
 */
package app.ble.session;

public final class TimedValue<T> {
    public final long timestamp;
    public final T value;

    public TimedValue(T value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public T getValue() {
        return this.value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
