package app.ble.session;

/** A card-runtime failure carrying a reason code. */
public class ReasonCodeException extends RuntimeException {
    private final short reason;

    public ReasonCodeException(short reason) {
        super("Reason code " + reason);
        this.reason = reason;
    }

}
