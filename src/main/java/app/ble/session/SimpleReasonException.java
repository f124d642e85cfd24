/*
 * Reason-code exception with one named code, 1. raise constructs and throws it in one call.
 */
package app.ble.session;

public class SimpleReasonException extends ReasonCodeException {

    public final static short THE_CODE = 1;

    public SimpleReasonException(final short code) {
        super(code);
    }

    public static void raise(final short code) throws SimpleReasonException {
        throw new SimpleReasonException(code);
    }

}
