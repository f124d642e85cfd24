/*
 * failUnsupported always throws an ISOException, since throwIt does not return, so no
 * PlaceholderCipher is ever produced.
 */
package app.ble.session;

import javacard.framework.ISOException;

public class ErrorThrower {

    public static PlaceholderCipher failUnsupported(byte type, Object argument, short slot) {
        ISOException.throwIt((short) 27265);
        return null;
    }
}
