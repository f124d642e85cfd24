/*
 * Rejects every call with SW_FUNC_NOT_SUPPORTED, ignoring the arguments; the null return is never
 * reached.
 */
package app.ble.session;

import javacard.framework.ISOException;
import javacard.framework.ISO7816;

public class ErrorThrower {

    public static PlaceholderCipher failUnsupported(byte type, Object argument, short slot) {
        ISOException.throwIt(ISO7816.SW_FUNC_NOT_SUPPORTED);
        return null;
    }
}
