/*
 * Key type that also reads and writes short values at a given offset in a byte array, through two
 * method pairs.
 */
package app.ble.session;

import javacard.security.PrivateKey;

public interface ShortCodec extends PrivateKey {

    short readShort(byte[] bytes, short offset) throws OperationException;

    void writeShort(byte[] bytes, short offset, short value) throws OperationException;

    short readShortFrom(byte[] bytes, short offset) throws OperationException;

    void writeShortTo(byte[] bytes, short offset, short value) throws OperationException;

}
