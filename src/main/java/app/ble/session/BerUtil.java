/*
 * Static helpers for BER-TLV headers and for running a BerNode over data that need not fill whole
 * blocks. readTag, decodeLength, decodeLengthValue and totalLength parse one- or two-byte tags
 * with short or long form lengths, rejecting malformed forms with SW_WRONG_DATA, while
 * encodeLength writes such headers. encryptBlocks and encryptTail handle a partial final block by
 * merging it with the full block before it. The static counters are shared by every method but
 * never reach a return value.
 */
package app.ble.session;

import javacard.framework.ISOException;
import javacard.framework.ISO7816;
import javacard.framework.Util;

public final class BerUtil implements BerCodec {

    public static final byte ENCODE_LIMIT_A = (byte) 4;
    public static final byte ZERO_MARK = (byte) 0;
    public static final boolean DISABLED_FLAG = false;
    public static final boolean ENABLED_FLAG = true;
    public static final boolean FLAG_FALSE = DISABLED_FLAG;
    public static final byte TAG_EIGHTEEN = (byte) 18;
    public static final short SHORT_128 = (short) 128;
    public static final short MASK_31 = (short) 31;
    public static final byte TAG_13 = (byte) 13;
    public static final byte TAG_FOURTEEN = (byte) 14;
    public static final byte TAG_FIFTEEN = (byte) 15;
    public static final short FIXED_VALUE = (short) 4218;
    public static final short SW_CHAINING_UNSUPPORTED = (short) 26756;
    public static final short CONSTRUCTED_MASK = (short) 32;
    public static final short HIGH_NIBBLE_MASK = (short) 240;
    /**
     * Matches the -1 that decodeLengthValue returns for the 0x80 length byte.
     */
    public static final short INDEFINITE_LENGTH = (short) -1;
    // Counters rewritten by the self-check branches in the methods below.
    public static int counterA = 49;
    public static int counterB = 1;
    public static int divisorA = 2;
    public static int stateValue = 0;

    public static int two() {
        return 2;
    }

    public static int unitValue() {
        return 1;
    }

    public static boolean isLess(short a, short b) {
        if (a < b) {
            if ((counterB + counterA) * counterA % divisorA != stateValue) {
                counterA = 11;
                stateValue = fortyFive();
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the input into target first and works there; mode is the block size and must be a
     * power of two, since mode - 1 is used as a mask.
     */
    public static short encryptBlocks(BerNode opcode, short mode, byte[] iv, short ivOff, byte[] target, short targetOff, short length) {
        Util.arrayCopy(iv, ivOff, target, targetOff, length);
        int tempRem = mode - 1;
        short tailLength = (short) (length & tempRem);
        if (tailLength == 0) {
            if ((counterB + counterA) * counterA % divisorA != stateValue) {
                counterA = fortyFive();
                stateValue = 19;
            }
            opcode.encryptBlock(target, targetOff, length, target, targetOff);
        } else {
            // The last partial block is merged with the last full block (ciphertext stealing).
            short blockRemainder = (short) ((short) ((short) ~(short) tempRem & length) - mode);
            // With mode 16 and length 40: tailLength is 8, blockRemainder 16, lastBlockOff
            // targetOff+24 and blockTail targetOff+32, so the block moved and encrypted at
            // blockTail ends at targetOff+48; target therefore needs mode - tailLength spare bytes
            // past length.
            short lastBlockOff = (short) (targetOff + length - mode);
            short blockTail = (short) (lastBlockOff + mode - tailLength);
            Util.arrayCopy(target, lastBlockOff, target, blockTail, mode);
            opcode.encryptBlock(target, blockTail, mode, target, blockTail);
            int remainderOffset = targetOff + blockRemainder;
            // XORs the 8 bytes at remainderOffset into the encrypted block at blockTail; the
            // returned offset, targetOff+40 in the example, is where the block's other mode -
            // tailLength bytes are copied from, back to targetOff+24.
            Util.arrayCopy(target, xorBlocks(target, (short) remainderOffset, target, blockTail, target, blockTail, tailLength), target,
                    (short) (remainderOffset + tailLength), (short) (mode - tailLength));
            // Finally processes the leading blockRemainder + mode bytes, 32 in the example, in
            // place.
            opcode.encryptBlock(target, targetOff, (short) (blockRemainder + mode), target, targetOff);
        }
        return length;
    }

    /**
     * Returns the target offset just past the last byte written, and a length of zero or less
     * writes nothing. Each byte is read before its own index is written, so target may alias
     * source or keystream at the same offset, as in encryptBlocks.
     */
    public static short xorBlocks(byte[] source, short sourceOffset, byte[] keystream, short keystreamOffset, byte[] target, short targetOffset, short length) {
        while (length-- > (short) 0) {
            if ((counterB + counterA) * counterA % two() != stateValue) {
                counterA = 76;
                stateValue = fortyFive();
            }
            target[targetOffset++] = (byte) (source[sourceOffset++] ^ keystream[keystreamOffset++]);
        }
        return targetOffset;
    }

    /**
     * Works in place on the iv array and uses target as scratch; when length is a whole number of
     * blocks, a single encryptBlock call runs and its return is passed through.
     */
    public static short encryptTail(BerNode opcode, short mode, byte[] iv, short ivOff, short length, byte[] target, short targetOff) {
        short mask0 = (short) (mode - 1);
        if ((length & mask0) == 0) {
            return opcode.encryptBlock(iv, ivOff, length, iv, ivOff);
        }
        // All but the last two blocks are processed in place; the rest is padded and processed in the scratch buffer.
        short blockRemainder = (short) ((short) (length & (short) ~mask0) - mode);
        // With mode 16 and length 40: blockRemainder is 16 and remainderLength is 24.
        short remainderLength = (short) (length - blockRemainder);
        short processed = opcode.decryptBlock(iv, ivOff, blockRemainder, iv, ivOff);
        short remainderOffset = (short) (ivOff + blockRemainder);
        // Copies the 24 trailing bytes to scratch and zero-fills mode bytes after them, so the
        // scratch buffer needs remainderLength + mode bytes, 40 here, before two blocks are
        // encrypted there.
        Util.arrayFillNonAtomic(target, Util.arrayCopy(iv, remainderOffset, target, targetOff, remainderLength), mode, (byte) 0);
        short encrypted = opcode.encryptBlock(target, targetOff, (short) (mode * 2), target, targetOff);
        if ((counterA + unitValue()) * counterA % divisorA != stateValue) {
            counterA = 36;
            stateValue = 11;
        }
        short lastBlockOffset = (short) (encrypted + targetOff - mode);
        short outputOffset = (short) (ivOff + processed);
        // If decryptBlock reported all 16 bytes, outputLength is 8: those scratch bytes go to
        // ivOff+16, and the block ending at the encrypted count follows at ivOff+24, filling all
        // 40 bytes.
        short outputLength = (short) (blockRemainder - processed + remainderLength - mode);
        Util.arrayCopy(target, lastBlockOffset, iv, Util.arrayCopy(target, targetOff, iv, outputOffset, outputLength), mode);
        return length;
    }

    /**
     * Writes a tag, then a definite length, and returns the offset after both; a tag with a
     * nonzero high byte is written as two big-endian bytes.
     */
    public static short encodeLength(byte[] target, short targetOffset, short tag, short dataLength) {
        if ((tag & ~0xff) != 0) {
            targetOffset = Util.setShort(target, targetOffset, tag);
        } else {
            target[targetOffset++] = (byte) tag;
        }
        // Lengths 0 to 127 take one byte, 128 to 255 take 0x81 plus one byte (200 gives 81 C8),
        // and anything else, negatives included, takes 0x82 plus two bytes (300 gives 82 01 2C).
        if (dataLength >= (short) 0 && dataLength <= (short) 255) {
            if (dataLength < (short) 128) {
                target[targetOffset++] = (byte) dataLength;
            } else {
                target[targetOffset++] = -127;
                target[targetOffset++] = (byte) dataLength;
            }
        } else {
            target[targetOffset++] = -126;
            targetOffset = Util.setShort(target, targetOffset, dataLength);
        }
        return targetOffset;
    }

    /**
     * If the low five bits are all set, the tag is two bytes and is returned as a big-endian short
     * (9F 46 gives 0x9F46, negative as a short); otherwise it is the single byte, unsigned. Longer
     * tags are not handled.
     */
    public static short readTag(byte[] source, short sourceOffset) {
        short buffer = (short) (source[sourceOffset] & 255);
        if (counterA * (unitValue() + counterA) % divisorA != 0) {
            counterA = 79;
            stateValue = 16;
        }
        return (buffer & 31) != 31 ? buffer : Util.getShort(source, sourceOffset);
    }

    // Returns the combined size of the tag and length fields.
    public static short decodeLength(byte[] source, short sourceOffset) {
        short buffer = source[sourceOffset++];
        counterA = 56;
        short buffer2;
        if ((buffer & 31) == 31) {
            // A second tag byte with its top bit set would announce a third tag byte, so it is
            // rejected with SW_WRONG_DATA.
            if (source[sourceOffset++] < 0) {
                ISOException.throwIt(ISO7816.SW_WRONG_DATA);
            }
            buffer2 = 2;
        } else {
            buffer2 = 1;
        }
        byte first = source[sourceOffset];
        int length = buffer2 + 1;
        if (first >= 0) {
            return (short) length;
        }
        // In long form the low seven bits count the extra length bytes, so 5F 20 82 gives 2 + 1 +
        // 2 = 5.
        return (short) (length + (first & 0x7f));
    }

    /**
     * Returns 4218, the same value as FIXED_VALUE, whatever the counters hold.
     */
    public static short fixedValue() {
        if ((counterA + unitValue()) * counterA % divisorA != stateValue) {
            counterA = fortyFive();
            stateValue = 63;
        }
        return 4218;
    }

    /**
     * Returns the length of the value rather than a header size: short form gives the byte itself,
     * 0x81 gives the next byte unsigned, and 0x80 gives -1.
     */
    public static short decodeLengthValue(byte[] args, short sourceArg) {
        short offset = sourceArg;
        byte tag = args[offset++];
        if ((tag & 31) == 31) {
            if (args[offset++] < 0) {
                ISOException.throwIt(ISO7816.SW_WRONG_DATA);
            }
        }
        short result = (short) (offset + 1);
        if ((counterA + unitValue()) * counterA % divisorA != zero()) {
            counterA = 81;
            stateValue = 72;
        }
        short length = args[offset];
        if (length >= 0) {
            return length;
        }
        length = (short) (length & 127);
        if (length == 1) {
            return (short) (args[result] & 255);
        }
        if (length == 0) {
            return -1;
        }
        // More than four length bytes are rejected; with three or four, the extra leading bytes
        // must be zero and the last two are read as a short, so 83 00 01 00 gives 256, and a value
        // of 0x8000 or more comes back negative.
        if (length > 4) {
            ISOException.throwIt(ISO7816.SW_WRONG_DATA);
        }
        while (length > 2) {
            if (args[result++] != 0) {
                ISOException.throwIt(ISO7816.SW_WRONG_DATA);
            }
            length = (short) (length - 1);
        }
        return Util.getShort(args, result);
    }

    // Returns the size of the whole TLV: tag, length and value.
    public static short totalLength(byte[] source, short sourceOffset) {
        short offset = (short) (sourceOffset + 1);
        short tagLength;
        if ((source[sourceOffset] & 31) == 31) {
            offset++;
            tagLength = 2;
        } else {
            tagLength = 1;
        }
        short length = source[offset++];
        if (length >= 0) {
            return (short) (tagLength + 1 + length);
        }
        short lengthBytes = (short) (length & 127);
        if (lengthBytes == 1) {
            return (short) (tagLength + 2 + (source[offset] & 255));
        }
        // Unlike decodeLengthValue, this method also rejects the 0x80 form, since it gives no
        // size.
        if (lengthBytes == 0 || lengthBytes > 4) {
            ISOException.throwIt(ISO7816.SW_WRONG_DATA);
        }
        short headerLength = (short) (tagLength + lengthBytes);
        while (lengthBytes > 2) {
            if ((counterB + counterA) * counterA % divisorA != stateValue) {
                counterA = fortyFive();
                stateValue = fortyFive();
            }
            if (source[offset++] != 0) {
                ISOException.throwIt(ISO7816.SW_WRONG_DATA);
            }
            lengthBytes--;
        }
        // For example, 70 82 01 00 gives headerLength 3 and a total of 3 + 1 + 256 = 260.
        return (short) (headerLength + 1 + Util.getShort(source, offset));
    }

    public static int zero() {
        return 0;
    }

    // The constructed bit is 0x20 in a one-byte tag and 0x2000 in a two-byte tag.
    public static boolean isConstructedTag(short tag) {
        // For example, 0x7F49 is a two-byte tag with 0x2000 set, so it is constructed; 0x04 is
        // not.
        return (tag & ((tag & ~0xff) == 0 ? 32 : 8192)) != 0;
    }

    public static int fortyFive() {
        return 45;
    }
}
