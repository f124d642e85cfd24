/*
 * Holds a byte value in a reusable array, loaded from a slice, a byte array or a BigInteger, and
 * handed back as a BigInteger or copied out. The tag, set at construction, decides on each
 * allocation whether the array is transient (tags 1 and 2) or on the heap. The initialized flag
 * gates getInteger, encodeFilled and copyTo, which throw UNINITIALIZED_KEY until a load succeeds;
 * clear resets the flag.
 */
package app.ble.session;

import java.math.BigInteger;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.CryptoException;
import org.bouncycastle.util.BigIntegers;

public final class BerBuffer {
    public byte[] data;
    public boolean initialized;
    public byte tag;

    public BerBuffer() {
        this((byte) 0);
    }

    public BerBuffer(byte tag) {
        this.initialized = false;
        this.tag = tag;
    }

    /**
     * The tag stays 0 here, so the array is on the heap; toByteArray is two's complement, so a
     * value with its top bit set gains a leading zero byte, e.g. 255 loads as 00 FF.
     */
    public BerBuffer(BigInteger bi) {
        this(bi.toByteArray(), (short) 0, (short) bi.toByteArray().length);
    }

    public BerBuffer(byte[] buffer, short offset, short length) {
        loadBytes(buffer, offset, length);
    }

    /**
     * A new array is made only when none exists or the length changes, so reloading a value of the
     * same length reuses and overwrites the current array; the bytes are then copied and the
     * buffer marked initialized.
     */
    public void loadBytes(byte[] source, short offset, short length) {
        if (this.data == null || this.data.length != length) {
            switch (this.tag) {
                case (byte) 1:
                    this.data = JCSystem.makeTransientByteArray(length, JCSystem.CLEAR_ON_DESELECT);
                    break;
                case (byte) 2:
                    this.data = JCSystem.makeTransientByteArray(length, JCSystem.CLEAR_ON_DESELECT);
                    break;
                default:
                    this.data = new byte[length];
                    break;
            }
        }
        Util.arrayCopyNonAtomic(source, offset, this.data, (short) 0, length);
        this.initialized = true;
    }

    public void setBytes(byte[] bytes) {
        loadBytes(bytes, (short) 0, (short) bytes.length);
    }

    public void setInteger(BigInteger value) {
        // Always stores exactly 32 big-endian unsigned bytes, left-padded with zeros, so 1 becomes
        // 31 zero bytes followed by 01.
        setBytes(BigIntegers.asUnsignedByteArray(32, value));
    }

    public BigInteger getInteger() {
        if (!this.initialized) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        // The bytes are read as an unsigned big-endian magnitude, so the result is never negative.
        return BigIntegers.fromUnsignedByteArray(this.data);
    }

    public byte[] encodeFilled(byte padding) {
        if (!this.initialized) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        byte[] tmp = JCSystem.makeTransientByteArray((short) this.data.length, padding);
        copyTo(tmp, (short) 0);
        return tmp;
    }

    public short copyTo(byte[] buffer, short offset) {
        if (!this.initialized) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        // Needs room for the whole value: with a 40-byte buffer, offset 10 and 32 bytes of data,
        // 30 < 32 throws ILLEGAL_VALUE.
        if (buffer.length - offset < this.data.length) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        Util.arrayCopyNonAtomic(this.data, (short) 0, buffer, offset, (short) this.data.length);
        // Returns the byte count so callers can advance their own offset.
        return (short) this.data.length;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Zeroes the array but keeps it, so a later load of the same length reuses it.
     */
    public void clear() {
        if (this.data != null) {
            Util.arrayFillNonAtomic(this.data, (short) 0, (short) this.data.length, (byte) 0);
        }
        this.initialized = false;
    }
}
