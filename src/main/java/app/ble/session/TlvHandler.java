package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.Key;

public abstract class TlvHandler {

    public abstract void update(Key crypto, byte dataByte, byte[] inputArray, short inputOffset, short bytesRead) throws CryptoException;

    public abstract void append(byte[] data, short offset, short length) throws CryptoException;

    public static final TlvHandler forTag(byte tag, boolean config) throws CryptoException {
        if (config) {
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }

        TlvHandler tlvHandler = null;

        switch (tag) {
            case TAG_9:
            case TAG_10:
            case TAG_11:
            case TAG_12:
            case TAG_13:
            case TAG_24:
            case TAG_17:
                tlvHandler = new TlvTagged(tag);
                break;
            case TAG_1:
            case TAG_2:
            case TAG_3:
            case TAG_4:
            case TAG_5:
            case TAG_6:
            case TAG_7:
            case TAG_8:
            case TAG_18:
                tlvHandler = new TlvPrimitive(tag);
                break;
            default:
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }

        return tlvHandler;
    }

    public abstract boolean verify(byte[] input, short inputOffset, short length, byte[] additionalInput, short inputOffsetAddition, short inputLengthAddition) throws CryptoException;

    public abstract void initialize(Key crypto, byte op) throws CryptoException;

    public abstract short processBlock(
        byte[] inputArray, short inputOffset, short length,
        byte[] outputArray, short outputOffset
    ) throws CryptoException;

    // constant tag values
    public static final byte TAG_1 = 0x1;
    public static final byte TAG_2 = 0x2;
    public static final byte TAG_3 = 0x3;
    public static final byte TAG_4 = 0x4;
    public static final byte TAG_5 = 0x5;
    public static final byte TAG_6 = 0x6;
    public static final byte TAG_7 = 0x7;
    public static final byte TAG_8 = 0x8;
    public static final byte TAG_9 = 0x9;
    public static final byte TAG_10 = 0xA;
    public static final byte TAG_11 = 0xB;
    public static final byte TAG_12 = 0xC;
    public static final byte TAG_13 = 0xD;
    public static final byte TAG_14 = 0xE;
    public static final byte TAG_15 = 0xF;
    public static final byte TAG_16 = 0x10;
    public static final byte TAG_17 = 0x11;
    public static final byte TAG_18 = 0x12;
    public static final byte TAG_19 = 0x13;
    public static final byte TAG_20 = 0x14;
    public static final byte TAG_21 = 0x15;
    public static final byte TAG_22 = 0x16;
    public static final byte TAG_23 = 0x17;
    public static final byte TAG_24 = 0x18;
    public static final byte TAG_NEG_47 = (byte) 0xD1;
    public static final byte OP_MODE_ONE = 1;
    public static final byte OP_MODE_TWO = 2;

    public abstract short getOutputLength() throws CryptoException;

    public abstract byte getState();
}
