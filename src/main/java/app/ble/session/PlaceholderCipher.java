package app.ble.session;

import javacard.framework.ISOException;

public class PlaceholderCipher {

    public short encrypt(byte[] key, short keyOffset, byte[] input, short inputOffset, short inputLen, short outputOffset, short outputLen, short mode) {
        ISOException.throwIt((short) 27265);
        return 0;
    }

    public void decrypt(byte[] key, short keyOffset, short keyLen, byte[] input,  short inputOffset,
                        short inputLen, short outputOffset, short mode) {
        ISOException.throwIt((short) 27265);
    }
}
