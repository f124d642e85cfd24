package app.ble.session;

/** How the SDK connects to a reader and how long each step of a session may take (milliseconds). */
public interface ConnectionOptions {
    /**
     * When the connection priority is raised: models that need it (DeviceMatcher) as soon as the connection starts,
     * the others once connected.
     */
    enum PriorityMode {
        BOOSTED_PRIORITY,
        HIGH_PRIORITY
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
