/*
 * Abstract hash engine whose clear, update and transform methods and algorithm and length getters
 * are left to subclasses. The create factory throws NO_SUCH_ALGORITHM when initFlag is true.
 * Otherwise it wraps the type in a HashWrapper without checking it here.
 */
package app.ble.session;

import javacard.security.CryptoException;

public abstract class CryptoEngine {
    public static final byte TYPE_B = 1;
    public static final byte TYPE_C = 2;
    public static final byte TYPE_A = 3;
    public static final byte TYPE_D = 4;
    public static final short MAX_MESSAGE = 20;

    public abstract void clear();

    public abstract short transform(byte[] buffer, short offset, short length, byte[] output, short outOffset);

    public abstract void update(byte[] buffer, short offset, short length);

    public abstract byte getAlgorithm();

    public abstract byte getHashLength();

    public static final CryptoEngine create(byte type, boolean initFlag) throws CryptoException {
        if (initFlag) {
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        return new HashWrapper(type);
    }
}
