/*
 * Walks a byte array as a sequence of BER-TLV objects, keeping the read position between calls so
 * each readObject returns the next object. It throws EOFException when an object is cut short and
 * returns null once the data is used up.
 */
package com.assaabloy.seos.access.domain;

import java.io.EOFException;
import java.io.IOException;

/** Reads the BER-TLV objects of a byte array one after another. */
public final class SeosInputStream {
    private final byte[] data;
    private int position;

    public SeosInputStream(byte[] data) {
        this.data = data;
    }

    /** The next object, or null once all data is read. */
    public SeosObject readObject() throws IOException {
        if (position >= data.length) {
            return null;
        }
        int tag = next();
        // Low five bits all set mean more tag bytes follow, each added while its high bit is set:
        // 9F 02 gives tag 0x9F02.
        if ((tag & 0x1F) == 0x1F) {
            int part;
            do {
                part = next();
                tag = (tag << 8) | part;
            } while ((part & 0x80) != 0);
        }
        int length = next();
        // Above 0x80 the low bits count the length bytes that follow: 82 01 00 gives 256.
        if (length > 0x80) {
            int count = length & 0x7F;
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | next();
            }
        }
        // Checked before copying, so a length running past the data ends the read with an
        // EOFException.
        if (length > data.length - position) {
            throw new EOFException("TLV value runs past the end of the data");
        }
        byte[] value = new byte[length];
        System.arraycopy(data, position, value, 0, length);
        position += length;
        return new SeosObject(new SeosTag(tag), value);
    }

    private int next() throws EOFException {
        if (position >= data.length) {
            throw new EOFException("TLV object cut short");
        }
        return data[position++] & 0xFF;
    }
}
