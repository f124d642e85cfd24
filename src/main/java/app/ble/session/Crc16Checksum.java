/*
 * Computes a 4-byte shift-register checksum as a Java Card Checksum. init loads a 4-byte start
 * value into the transient state, update folds bytes into it, and doFinal inverts every bit,
 * copies the result out and zeroes the state for the next run.
 */
package app.ble.session;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.Checksum;
import javacard.security.CryptoException;

public class Crc16Checksum extends Checksum {

    public byte[] state;
    public static final byte BLOCK_LENGTH = 4;
    /**
     * Read as the two 16-bit halves of the feedback constant, not as a start value.
     */
    public final byte[] emptyIv = {(byte) 0x04, (byte) 0xC1, (byte) 0x1D, (byte) 0xB7};

    public Crc16Checksum() {
        this.state = JCSystem.makeTransientByteArray((short) 4, (byte) 2);
    }

    @Override
    public byte getAlgorithm() {
        return 2;
    }

    @Override
    public void update(byte[] input, short offset, short length) {
        crcUpdate(input, offset, length);
    }

    @Override
    public short doFinal(byte[] input, short offset, short length, byte[] output, short outOffset) {
        update(input, offset, length);

        for (int i = 0; i < 4; i++, i = (short) i) {
            state[i] ^= 0xFF;
        }

        Util.arrayCopyNonAtomic(state, (short) 0, output, outOffset, BLOCK_LENGTH);
        Util.arrayFillNonAtomic(state, (short) 0, BLOCK_LENGTH, (byte) 0x00);

        return BLOCK_LENGTH;
    }

    @Override
    public void init(byte[] expected, short offset, short length) throws CryptoException {
        if (length != BLOCK_LENGTH) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }

        Util.arrayCopy(expected, offset, state, (short) 0, length);
    }

    /**
     * The register is a 32-bit value split into crc1 (high half) and crc2 (low half). Bits of each
     * byte enter most significant first, and the 32-bit left shift is rebuilt by carrying crc2's
     * top bit into crc1's lowest bit.
     */
    private void crcUpdate(byte[] input, short offset, short length) {
        int crc1 = Util.getShort(state, (short) 0);
        short crc2 = Util.getShort(state, (short) 2);
        short poly1 = Util.getShort(emptyIv, (short) 0);
        short poly2 = Util.getShort(emptyIv, (short) 2);

        short index = offset;
        while (index < (short) (offset + length)) {
            short dataWord = (short) (input[index] << 8);

            short bit = 0;
            while (bit < 8) {
                // When the register's top bit differs from the data bit, the shifted register is
                // XORed with the constant. From a zero state, input byte 0x80 takes this branch on
                // its first bit, so the state equals emptyIv before seven plain shifts follow.
                if (((crc1 ^ dataWord) & 0x8000) != 0) {
                    int newCrc1 = shiftLeft((short) crc1);
                    short newCrc2 = shiftLeft(crc2);

                    if ((crc2 & 0x8000) != 0) {
                        newCrc1++;
                        newCrc1 = (short) newCrc1;
                    }

                    crc1 = (short) (newCrc1 ^ poly1);
                    crc2 = (short) (newCrc2 ^ poly2);
                } else {
                    crc1 = shiftLeft((short) crc1);
                    // The carry comes from the high word before it is shifted
                    boolean carry = (crc2 & 0x8000) != 0;
                    crc2 = shiftLeft(crc2);

                    if (carry) {
                        crc1++;
                        crc1 = (short) crc1;
                    }
                }

                dataWord <<= 1;
                bit++;
                bit = (short) bit;
            }

            index++;
            index = (short) index;
        }

        Util.setShort(state, (short) 2, (short) crc2);
        Util.setShort(state, (short) 0, (short) crc1);
    }

    public short shiftLeft(short value) {
        return (short) (value << 1);
    }
}
