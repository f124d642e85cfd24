package app.ble.session;

/**
 * Exception carrying a short reason code, kept in a two-byte buffer.
 */
public class CheckedReasonException extends Exception {

    public byte[] mBuffer;

    public CheckedReasonException(final short code) {
        mBuffer = ByteArrayFactory.allocate((short) 2, (byte) 1);
        ByteArrays.setShort(mBuffer, (short) 0, code);
    }

    public static void raise(final short code) throws CheckedReasonException {
        throw new CheckedReasonException(code);
    }

    public short getValue() {
        return ByteArrays.getShort(mBuffer, (short) 0);
    }

    public void setValue(final short value) {
        ByteArrays.fill(mBuffer, (short) 0, (short) 1, (byte) (value >>> 8));
        ByteArrays.fill(mBuffer, (short) 1, (short) 1, (byte) value);
    }

}
