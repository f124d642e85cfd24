/*
 * Unchecked exception holding a short in a two-byte transient array.
 */
package app.ble.session;

import javacard.framework.JCSystem;
import javacard.framework.Util;

public class ValueException extends RuntimeException {
    public byte[] buffer;

    public static void throwFor(short value) throws ValueException {
        throw new ValueException(value);
    }

    public ValueException(short value) {
        buffer = JCSystem.makeTransientByteArray((short) 2, (byte) 1);
        Util.setShort(buffer, (short) 0, value);
    }

    public short getValue() {
        return Util.getShort(buffer, (short) 0);
    }

    public void setValue(short value) {
        // Puts the high byte at index 0 and the low byte at index 1, the big-endian layout
        // Util.getShort reads back; 0x1234 stores 0x12 then 0x34.
        Util.arrayFillNonAtomic(buffer, (short) 0, (short) 1, (byte) (value >>> 8));
        Util.arrayFillNonAtomic(buffer, (short) 1, (short) 1, (byte) value);
    }
}
