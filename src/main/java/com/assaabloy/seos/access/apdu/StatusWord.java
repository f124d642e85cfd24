/*
 * Wraps the 16-bit status word that closes a response APDU, built from an int or parsed from its
 * two bytes, with value equality so any instance compares equal to the matching constant; toBytes
 * and toHexString give it back big-endian.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.HexUtils;

/** The two status bytes (SW1 SW2) that end a response APDU. */
public final class StatusWord {
    public static final StatusWord NO_ERROR = new StatusWord(0x9000);
    public static final StatusWord FILE_NOT_FOUND = new StatusWord(0x6A82);
    public static final StatusWord UNKNOWN = new StatusWord(0x6F00);

    private final int value;

    public StatusWord(int value) {
        // Masking keeps only the low 16 bits, so new StatusWord(0x19000) equals NO_ERROR.
        this.value = value & 0xFFFF;
    }

    public static StatusWord parse(byte[] bytes) {
        if (bytes == null || bytes.length != 2) {
            throw new IllegalArgumentException("A status word has 2 bytes");
        }
        // SW1 is the high byte: {0x6A, 0x82} gives 0x6A82, which equals FILE_NOT_FOUND.
        return new StatusWord(((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public int value() {
        return value;
    }

    public byte[] toBytes() {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StatusWord && ((StatusWord) other).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
