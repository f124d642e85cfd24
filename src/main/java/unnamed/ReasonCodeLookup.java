package unnamed;

/**
 * The state of a lock session; code is what the tracking record stores.
 */
public enum ReasonCodeLookup {
    Disconnected,
    Connecting,
    ServiceDiscovery,
    CharNotificationSetup,
    Connected,
    Authenticating,
    Authenticated,
    ClosingConnection,
    CharNotificationTeardown,
    Disconnecting,
    WaitForRestart;

    public final int code = ordinal();

    public static ReasonCodeLookup fromValue(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }
}
