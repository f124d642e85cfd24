/*
 * Copies byte arrays and arrays of them, passing null through as null instead of throwing.
 */
package com.assaabloy.seos.access.internal.util;

/** Null-safe copies of byte arrays. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    public static byte[][] copy(byte[][] arrays) {
        if (arrays == null) {
            return null;
        }
        byte[][] copy = new byte[arrays.length][];
        for (int i = 0; i < arrays.length; i++) {
            // Each inner array is cloned too, so the copy shares no array with the input.
            copy[i] = copy(arrays[i]);
        }
        return copy;
    }
}
