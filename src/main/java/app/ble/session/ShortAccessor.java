/*
 * Adds to the Java Card public key type reads and writes of a short at a buffer offset, in plain
 * and checked forms.
 */
package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.PublicKey;

public interface ShortAccessor extends PublicKey {
    short readShort(byte[] buffer, short offset) throws CryptoException;

    void writeShort(byte[] buffer, short offset, short value) throws CryptoException;

    short readShortChecked(byte[] buffer, short offset) throws CryptoException;

    void writeShortChecked(byte[] buffer, short offset, short value) throws CryptoException;
}
