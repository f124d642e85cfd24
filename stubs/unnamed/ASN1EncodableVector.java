package unnamed;

import java.util.Vector;

/**
 * Stand-in for BouncyCastle's org.bouncycastle.asn1.ASN1EncodableVector: the elements a sequence
 * of this package is built from.
 */
public class ASN1EncodableVector {
    final Vector<ASN1Encodable> elements = new Vector<>();

    public void add(ASN1Encodable element) {
        elements.add(element);
    }
}
