/*
 * Declares the block operations, tag access and keyed setup that each cipher node implements, and
 * builds nodes from a tag byte. createNode sends tags 1 to 8, 13 and 14 to SymmetricCipherNode,
 * and tags 9 to 12 and 15 to AsymmetricCipherNode. BerUtil runs a node's encryptBlock and
 * decryptBlock over buffers and uses the short they return as a byte count.
 */
package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.Key;

public abstract class BerNode {

    public static final byte TAG_1 = (byte) 1;
    /**
     * Shares the value 1 with TAG_1, as TAG_2_B shares 2 with TAG_2, so either name selects the
     * same node type.
     */
    public static final byte TAG_1_B = (byte) 1;
    public static final byte TAG_2 = (byte) 2;
    public static final byte TAG_2_B = (byte) 2;
    public static final byte TAG_3 = (byte) 3;
    public static final byte TAG_4 = (byte) 4;
    public static final byte TAG_5 = (byte) 5;
    public static final byte TAG_6 = (byte) 6;
    public static final byte TAG_7 = (byte) 7;
    public static final byte TAG_8 = (byte) 8;
    public static final byte TAG_9 = (byte) 9;
    public static final byte TAG_10 = (byte) 10;
    public static final byte TAG_11 = (byte) 11;
    public static final byte TAG_12 = (byte) 12;
    public static final byte TAG_13 = (byte) 13;
    public static final byte TAG_14 = (byte) 14;
    public static final byte TAG_15 = (byte) 15;

    /**
     * Arguments are input array, offset and length, then output array and offset; BerUtil treats
     * the returned short as the number of bytes processed.
     */
    public abstract short decryptBlock(byte[] bArr, short s, short s2, byte[] bArr2, short s3) throws CryptoException;

    public abstract short encryptBlock(byte[] bArr, short s, short s2, byte[] bArr2, short s3) throws CryptoException;

    public abstract byte getTag();

    public abstract void setTag(Key nfc, byte tag) throws CryptoException;

    public abstract void transform(Key nfc, byte tag, byte[] buffer, short offset, short length) throws CryptoException;

    public static final BerNode createNode(byte tag, boolean hasSubElements) throws CryptoException {
        switch (tag) {
            case (byte) 1:
            case (byte) 2:
            case (byte) 3:
            case (byte) 4:
            case (byte) 5:
            case (byte) 6:
            case (byte) 7:
            case (byte) 8:
            case (byte) 13:
            case (byte) 14:
                return new SymmetricCipherNode(tag);
            case (byte) 9:
            case (byte) 10:
            case (byte) 11:
            case (byte) 12:
            case (byte) 15:
                return new AsymmetricCipherNode(tag);
            default:
                // Any other tag, including 0 and negative bytes, throws NO_SUCH_ALGORITHM; throwIt
                // does not return, so the null is never reached.
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
                return null;
        }
    }
}
