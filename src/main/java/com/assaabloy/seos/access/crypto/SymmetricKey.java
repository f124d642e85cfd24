package com.assaabloy.seos.access.crypto;

/** A secret key of Seos secure messaging: encrypts and decrypts whole blocks (CBC) and computes its CMAC. */
public interface SymmetricKey {
    EncryptionAlgorithm algorithm();

    byte[] cmac(byte[] data);

    /** @param chaining true when the IV given is updated to the last ciphertext block, carrying the chain on */
    byte[] encrypt(byte[] data, byte[] iv, boolean chaining);

    byte[] decrypt(byte[] data, byte[] iv, boolean chaining);
}
