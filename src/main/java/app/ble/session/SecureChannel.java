package app.ble.session;

import javacard.security.CryptoException;

public abstract class SecureChannel {

    public static final byte TYPE_ONE = 0x1;
    public static final byte TYPE_TWO = 0x2;

    public static final SecureChannel forType(byte type) throws CryptoException {

        SecureChannel channel = null;

        switch (type) {
            case TYPE_ONE:
                channel = new CipherAdapter();
                break;
            case TYPE_TWO:
                channel = new RandomSecureChannel();
                break;
            default:
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }

        return channel;
    }

    public abstract void wrap(byte[] input, short inOffset, short inLength);

    public abstract void unwrap(byte[] input, short inputOffset, short inputLength) throws CryptoException;
}
