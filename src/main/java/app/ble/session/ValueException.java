package app.ble.session;

public class ValueException extends RuntimeException {
    public byte[] buffer;

    public static void throwFor(short value) throws ValueException {
        throw new ValueException(value);
    }

    public ValueException(short value) {
        buffer = ArrayAllocator.allocate((short) 2, (byte) 1);
        BufferUtil.setShort(buffer, (short) 0, value);
    }

    public short getValue() {
        return BufferUtil.getShort(buffer, (short) 0);
    }

    public void setValue(short value) {
        BufferUtil.fill(buffer, (short) 0, (short) 1, (byte) (value >>> 8));
        BufferUtil.fill(buffer, (short) 1, (short) 1, (byte) value);
    }
}
