package com.assaabloy.seos.access.crypto;

/** An encryption key and a MAC key used together. */
public final class SymmetricKeyPair {
    private final SymmetricKey encryptionKey;
    private final SymmetricKey macKey;
    private final EncryptionAlgorithm encryptionAlgorithm;

    public SymmetricKeyPair(SymmetricKey encryptionKey, SymmetricKey macKey) {
        this(encryptionKey, macKey, EncryptionAlgorithm.AES_128);
    }

    public SymmetricKeyPair(SymmetricKey encryptionKey, SymmetricKey macKey, EncryptionAlgorithm encryptionAlgorithm) {
        this.encryptionKey = encryptionKey;
        this.macKey = macKey;
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public SymmetricKey encryptionKey() {
        return encryptionKey;
    }

    public SymmetricKey macKey() {
        return macKey;
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }
}
