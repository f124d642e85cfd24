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

    public int size() {
        return buffer.size();
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
