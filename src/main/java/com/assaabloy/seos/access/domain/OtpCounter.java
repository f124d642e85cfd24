package com.assaabloy.seos.access.domain;

/** The counter of a key's one-time password generator (a big-endian number). */
public final class OtpCounter {
    private final long counter;

    public OtpCounter(byte[] data) {
        long value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xFF);
        }
        this.counter = value;
    }

    public long counter() {
        return counter;
    }
}
