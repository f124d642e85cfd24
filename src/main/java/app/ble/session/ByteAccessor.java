package app.ble.session;

/**
 * Byte-level access.
 */
public interface ByteAccessor extends ByteAccessorBase {
    byte readByte(byte[] buffer, short offset) throws AccessException;

    void writeAt(byte[] buffer, short offset) throws AccessException, NullPointerException, ArrayIndexOutOfBoundsException;
}
