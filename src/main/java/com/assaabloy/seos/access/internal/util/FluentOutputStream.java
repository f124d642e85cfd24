package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

/** A byte buffer whose writes can be chained. */
public final class FluentOutputStream {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public FluentOutputStream write(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
        return this;
    }

    public FluentOutputStream write(int value) {
        buffer.write(value);
        return this;
    }

    /** Writes a BER-TLV length: one byte below 128, else 0x81 or 0x82 and the length. */
    public FluentOutputStream writeLength(int length) {
        if (length >= 0x100) {
            return write(0x82).write(length >>> 8).write(length & 0xFF);
        }
        return length >= 0x80 ? write(0x81).write(length) : write(length);
    }

    public int size() {
        return buffer.size();
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
