package app.ble.session;

/** How the SDK connects to a reader and how long each step of a session may take (milliseconds). */
public interface ConnectionOptions {
    /** Whether a device model needs a boosted connection priority. */
    enum MatchResult {
        MATCHED,
        NOT_MATCHED
    }

    boolean autoConnect();

    int getConnectionPriority();

    int getConnectionTimeout();

    int getDisconnectionTimeout();

    int getApduTimeout();

    int getApduFragmentTimeout();

    byte[] getEotPayload();

    boolean shouldNegotiateMtu();

    int transportFlags();

    int physicalFlags();
}
