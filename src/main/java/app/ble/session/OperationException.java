/*
 * Reason-code exception with five named codes, 1 through 5. raise constructs and throws it in one
 * call and declares no throws clause.
 */
package app.ble.session;

public class OperationException extends ReasonCodeException {

    public final static short THE_CODE = 2;
    public final static short NULLPTR = 4;
    public final static short ILLEGAL_STATE = 5;
    public final static short INVALID_ARGUMENT = 1;
    public final static short OUT_OF_RANGE = 3;

    public OperationException(final short code) {
        super(code);
    }

    public static void raise(final short code) {
        throw new OperationException(code);
    }

}
