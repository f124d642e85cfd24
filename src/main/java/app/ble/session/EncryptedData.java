package app.ble.session;

/** Encrypted bytes with the IV (nonce) they were encrypted with and the alias of their key. */
public final class EncryptedData {
    private final byte[] ciphertext;
    private final byte[] iv;
    private final String keyAlias;

    public EncryptedData(byte[] ciphertext, byte[] iv, String keyAlias) {
        this.ciphertext = ciphertext;
        this.iv = iv;
        this.keyAlias = keyAlias;
    }

    public byte[] getCiphertext() {
        return ciphertext;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getKeyAlias() {
        return keyAlias;
    }
}
