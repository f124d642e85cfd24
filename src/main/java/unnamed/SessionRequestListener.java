package unnamed;

/**
 * Hears when a kept lock session is ready and when it ends.
 */
public interface SessionRequestListener {
    void onSessionReady(BrokerSession session);

    void onSessionEnded(BrokerSession session, TrackingEvent summary);
}
