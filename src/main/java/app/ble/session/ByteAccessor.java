/*
 * Adds to the Java Card secret key type calls that read a byte from, or write into, a caller's
 * buffer at an offset.
 */
package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.SecretKey;

/**
 * Byte-level access.
 */
public interface ByteAccessor extends SecretKey {
    byte readByte(byte[] buffer, short offset) throws CryptoException;

    void writeAt(byte[] buffer, short offset) throws CryptoException, NullPointerException, ArrayIndexOutOfBoundsException;
}
