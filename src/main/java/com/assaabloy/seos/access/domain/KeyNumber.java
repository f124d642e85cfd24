package com.assaabloy.seos.access.domain;

/** The number of a key in an ADF's key table. */
public enum KeyNumber {
    KEY_0,
    KEY_1,
    KEY_2,
    KEY_3;

    public int number() {
        return ordinal();
    }
}
