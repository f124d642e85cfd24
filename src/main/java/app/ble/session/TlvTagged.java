package app.ble.session;

/** Card-runtime signature for the RSA, DSA and ECDSA algorithms; jcardsim's Signature.getInstance picks the implementation. */
public class TlvTagged extends TlvPrimitive {
    public TlvTagged(byte tag) {
        super(tag);
    }
}
