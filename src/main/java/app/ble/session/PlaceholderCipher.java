package app.ble.session;

import javacard.framework.ISOException;
import javacard.framework.ISO7816;

public class PlaceholderCipher {

    public short encrypt(byte[] key, short keyOffset, byte[] input, short inputOffset, short inputLen, short outputOffset, short outputLen, short mode) {
        ISOException.throwIt(ISO7816.SW_FUNC_NOT_SUPPORTED);
        return 0;
    }

    public void decrypt(byte[] key, short keyOffset, short keyLen, byte[] input,  short inputOffset,
                        short inputLen, short outputOffset, short mode) {
        ISOException.throwIt(ISO7816.SW_FUNC_NOT_SUPPORTED);
    }
}
