/*
 * Card exception carrying a short reason code, created by throwError or by the no-argument
 * constructor, which uses reason 0.
 */
package app.ble.session;

import javacard.framework.CardException;

public class ApduException extends CardException {

    public static void throwError(short reason) throws ApduException {
        throw new ApduException(reason);
    }

    public ApduException() {
        this((short) 0);
    }

    public ApduException(short reason) {
        super(reason);
    }
}
