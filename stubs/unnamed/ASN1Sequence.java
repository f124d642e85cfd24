package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for BouncyCastle's org.bouncycastle.asn1.ASN1Sequence on the stand-in ASN1Primitive
 * of this package: an ordered, constructed list of elements.
 */
public abstract class ASN1Sequence extends ASN1Primitive {
    private final Vector<ASN1Encodable> seq = new Vector<>();

    protected ASN1Sequence() {
    }

    protected ASN1Sequence(ASN1EncodableVector v) {
        seq.addAll(v.elements);
    }

    public Enumeration getObjects() {
        return seq.elements();
    }

    @Override
    public boolean asn1Equals(ASN1Primitive other) {
        if (!(other instanceof ASN1Sequence)) {
            return false;
        }
        Vector<ASN1Encodable> that = ((ASN1Sequence) other).seq;
        if (that.size() != seq.size()) {
            return false;
        }
        for (int i = 0; i < seq.size(); i++) {
            if (!seq.get(i).toASN1Primitive().asn1Equals(that.get(i).toASN1Primitive())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isConstructed() {
        return true;
    }
}
