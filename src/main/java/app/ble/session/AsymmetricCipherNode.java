package app.ble.session;

/** Card-runtime cipher for the RSA algorithms; jcardsim's Cipher.getInstance picks the RSA implementation. */
public class AsymmetricCipherNode extends SymmetricCipherNode {
    public AsymmetricCipherNode(byte tag) {
        super(tag);
    }
}
