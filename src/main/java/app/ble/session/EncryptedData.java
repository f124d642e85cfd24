package app.ble.session;

import org.bouncycastle.util.encoders.Base64;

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

    /** Which stored pair a text belongs to: the data chunks or the wrapped key. */
    public enum Format {
        DATA,
        KEY
    }

    /** Rebuilds the data from its stored texts: the IV first, then the ciphertext, each in Base64. */
    public EncryptedData(String ivText, Format ivFormat, String ciphertextText, Format ciphertextFormat, String keyAlias) {
        this(Base64.decode(ciphertextText), Base64.decode(ivText), keyAlias);
    }

    /** The IV as it is stored. */
    public String getFirstPart(Format format) {
        return Base64.toBase64String(iv);
    }

    /** The ciphertext as it is stored. */
    public String getSecondPart(Format format) {
        return Base64.toBase64String(ciphertext);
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
