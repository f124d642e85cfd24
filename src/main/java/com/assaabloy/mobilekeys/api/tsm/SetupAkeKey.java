package com.assaabloy.mobilekeys.api.tsm;

/** A key the app gives for the authenticated key exchange (AKE) of an endpoint setup. */
public final class SetupAkeKey {
    private final byte[] key;

    public SetupAkeKey(byte[] key) {
        this.key = key.clone();
    }

    public byte[] getKey() {
        return key.clone();
    }
}
