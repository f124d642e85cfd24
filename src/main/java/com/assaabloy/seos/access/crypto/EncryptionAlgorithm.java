/*
 * Lists the two block ciphers of secure messaging with their block size and key size in bytes and
 * the identifier the card reports; fromId maps that identifier back to the constant.
 */
package com.assaabloy.seos.access.crypto;

/** The block ciphers of Seos secure messaging: block size, key size and the identifier the card reports. */
public enum EncryptionAlgorithm {
    TDES_2KEY(8, 16, 0x02),
    AES_128(16, 16, 0x09);

    private final int blockSize;
    private final int keySize;
    private final int algorithmId;

    EncryptionAlgorithm(int blockSize, int keySize, int algorithmId) {
        this.blockSize = blockSize;
        this.keySize = keySize;
        this.algorithmId = algorithmId;
    }

    public int blockSize() {
        return blockSize;
    }

    public int keySize() {
        return keySize;
    }

    public int algorithmId() {
        return algorithmId;
    }

    /**
     * Linear search over the values: an id of 0x09 gives AES_128, and an unknown id gives null
     * rather than an exception, so callers must check the result.
     */
    public static EncryptionAlgorithm fromId(long id) {
        for (EncryptionAlgorithm algorithm : values()) {
            if (algorithm.algorithmId == id) {
                return algorithm;
            }
        }
        return null;
    }
}
