package app.ble.session;

/**
 * Time source used by {@linkplain ClockedLease}.
 */
public interface Clock {
    /**
     * @return the current time in milliseconds
     */
    long getNowMillis();
}
