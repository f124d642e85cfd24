package com.assaabloy.seos.access.crypto;

/** The hash functions of Seos key derivation, with the identifier the card reports. */
public enum HashAlgorithm {
    SHA_1(0x06),
    SHA_256(0x07);

    private final int algorithmId;

    HashAlgorithm(int algorithmId) {
        this.algorithmId = algorithmId;
    }

    public int algorithmId() {
        return algorithmId;
    }

    public static HashAlgorithm fromId(long id) {
        for (HashAlgorithm algorithm : values()) {
            if (algorithm.algorithmId == id) {
                return algorithm;
            }
        }
        return null;
    }
}
