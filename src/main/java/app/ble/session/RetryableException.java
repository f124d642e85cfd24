package app.ble.session;

/**
 * Runtime exception that tells whether the failed operation may be retried.
 * The {@linkplain #RetryableException(String)} constructor marks it as retryable.
 */
public class RetryableException extends RuntimeException {
    public final boolean retryable;

    public RetryableException(String message) {
        this(message, true);
    }

    public RetryableException(String message, boolean retryable) {
        super(message);
        this.retryable = retryable;
    }

    public boolean isRetryable() {
        return retryable;
    }
}
