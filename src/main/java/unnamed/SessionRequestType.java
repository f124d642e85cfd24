package unnamed;

/**
 * What a lock session is started for.
 */
public enum SessionRequestType {
    Connect,
    Authenticate,
    RequestOpen,
    UpdateRtc;

    public boolean requiresAuthentication() {
        return this == Authenticate || this == RequestOpen;
    }
}
