/*
 * Turns numbers into big-endian bytes: a short into two bytes, a BigInteger into a field of fixed
 * width.
 */
package com.assaabloy.seos.access.internal.util;

import java.math.BigInteger;

/** Big-endian conversions. */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] shortToByteArray(short value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    /** The unsigned value in exactly length bytes, big-endian. */
    public static byte[] toFixedLength(int length, BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length == length) {
            return bytes;
        }
        // toByteArray may add a leading zero sign byte: 255 gives 00 FF, so the zero is dropped;
        // for length 4 the result is 00 00 00 FF, and for length 1 it is FF.
        int start = bytes[0] == 0 ? 1 : 0;
        int count = bytes.length - start;
        if (count > length) {
            throw new IllegalArgumentException("Value does not fit in " + length + " bytes");
        }
        byte[] fixed = new byte[length];
        System.arraycopy(bytes, start, fixed, length - count, count);
        return fixed;
    }
}
