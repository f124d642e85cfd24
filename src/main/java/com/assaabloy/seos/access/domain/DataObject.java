package com.assaabloy.seos.access.domain;

/** A data object read from the Seos applet by its tag. */
public final class DataObject extends SeosObject {
    public DataObject(SeosTag tag, byte[] data) {
        super(tag, data);
    }
}
