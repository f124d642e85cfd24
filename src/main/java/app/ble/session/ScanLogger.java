package app.ble.session;

/**
 * The timeouts of one device session, run on the session's executor: connecting, waiting for the next APDU,
 * waiting for the next fragment of one, and waiting for the peer to disconnect. An expired timeout is reported to
 * the listener with the time it had.
 */
public final class ScanLogger {
    public interface ScanListener<E> {
        void onError(E reason, long timeoutMillis);
    }

    private TaskExecutor executor;
    private ScanListener<LinkError> listener;
    private final Timer connection = new Timer(LinkError.CONNECTION_TIMEOUT);
    private final Timer disconnection = new Timer(LinkError.DISCONNECTION_TIMEOUT);
    private final Timer apdu = new Timer(LinkError.APDU_TIMEOUT);
    private final Timer fragment = new Timer(LinkError.FRAGMENT_TIMEOUT);

    private final class Timer implements Runnable {
        final LinkError reason;
        long millis;

        Timer(LinkError reason) {
            this.reason = reason;
        }

        void arm() {
            if (executor != null && millis > 0) {
                executor.replaceDelayed(this, millis);
            }
        }

        void cancel() {
            if (executor != null) {
                executor.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onError(reason, millis);
            }
        }
    }

    public void configure(TaskExecutor executor, ScanListener<LinkError> listener, int connectionTimeout,
                          int disconnectionTimeout, int apduTimeout, int fragmentTimeout) {
        cancelAll();
        this.executor = executor;
        this.listener = listener;
        connection.millis = connectionTimeout;
        disconnection.millis = disconnectionTimeout;
        apdu.millis = apduTimeout;
        fragment.millis = fragmentTimeout;
    }

    /** Waiting for the device to connect. */
    public void start() {
        connection.arm();
    }

    /** Connected: now the first APDU must come in time. */
    public void onConnected() {
        connection.cancel();
        apdu.arm();
    }

    /** A response went out: the next APDU must come in time. */
    public void onFirstChunkSent() {
        apdu.arm();
    }

    /** Response fragments are still going out: the wait for the next APDU starts over. */
    public void restartTimeout() {
        apdu.arm();
    }

    public void onFrameReceived() {
        apdu.cancel();
        fragment.cancel();
    }

    /** Part of an APDU came in: its next fragment must follow in time. */
    public void startFragmentTimeout() {
        fragment.arm();
    }

    public void onExchangeComplete() {
        apdu.cancel();
        fragment.cancel();
    }

    /** The session is over: the peer must disconnect in time. */
    public void onSessionCleared() {
        disconnection.arm();
    }

    public void cancelAll() {
        connection.cancel();
        disconnection.cancel();
        apdu.cancel();
        fragment.cancel();
    }

    public void resetAll() {
        cancelAll();
        listener = null;
    }
}
