package com.assaabloy.seos.access.domain;

/** A tag number of the Seos data model; tags are equal when their numbers are. */
public final class SeosTag {
    private final int tag;

    public SeosTag(int tag) {
        this.tag = tag;
    }

    public int tag() {
        return tag;
    }

    /** The tag as it is written: its number without leading zero bytes. */
    public byte[] toBytes() {
        int size = 1;
        while (size < 4 && (tag >>> (8 * size)) != 0) {
            size++;
        }
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (tag >>> (8 * (size - 1 - i)));
        }
        return bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SeosTag && ((SeosTag) other).tag == tag;
    }

    @Override
    public int hashCode() {
        return tag;
    }
}
