/*
 * Checked exception that holds a short reason code in a two-byte transient array. The constructor
 * and setValue write the code big-endian, and getValue reads it back.
 */
package app.ble.session;

import javacard.framework.JCSystem;
import javacard.framework.Util;

/**
 * Exception carrying a short reason code, kept in a two-byte buffer.
 */
public class CheckedReasonException extends Exception {

    public byte[] mBuffer;

    public CheckedReasonException(final short code) {
        mBuffer = JCSystem.makeTransientByteArray((short) 2, (byte) 1);
        Util.setShort(mBuffer, (short) 0, code);
    }

    public static void raise(final short code) throws CheckedReasonException {
        throw new CheckedReasonException(code);
    }

    public short getValue() {
        return Util.getShort(mBuffer, (short) 0);
    }

    public void setValue(final short value) {
        // The high byte goes first to match Util.getShort, so 0x1234 is stored as 0x12, 0x34.
        Util.arrayFillNonAtomic(mBuffer, (short) 0, (short) 1, (byte) (value >>> 8));
        Util.arrayFillNonAtomic(mBuffer, (short) 1, (short) 1, (byte) value);
    }

}
