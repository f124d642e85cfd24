package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.DSAKey;
import javacard.security.PublicKey;

public interface DataChannel extends PublicKey, DSAKey {
    short read(byte[] buffer, short offset) throws CryptoException;

    void write(byte[] buffer, short offset, short length) throws CryptoException;
}
