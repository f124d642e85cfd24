package unnamed;

import java.io.IOException;

/**
 * Stand-in for BouncyCastle's org.bouncycastle.asn1.ASN1Primitive: bcprov keeps its encoding
 * members package-private, so the ASN.1 copies in this package cannot extend the real one.
 */
public abstract class ASN1Primitive implements ASN1Encodable {

    public abstract boolean asn1Equals(ASN1Primitive other);

    public abstract void encode(ASN1OutputStream out) throws IOException;

    public abstract int encodedLength() throws IOException;

    public abstract boolean isConstructed();

    @Override
    public ASN1Primitive toASN1Primitive() {
        return this;
    }

    /**
     * The copies here have a single, definite-length form.
     */
    public ASN1Primitive toDLObject() {
        return this;
    }

    public ASN1Primitive toDERObject() {
        return this;
    }
}
