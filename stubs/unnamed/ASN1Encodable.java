package unnamed;

/**
 * Stand-in for BouncyCastle's org.bouncycastle.asn1.ASN1Encodable, returning the stand-in
 * ASN1Primitive of this package.
 */
public interface ASN1Encodable {
    ASN1Primitive toASN1Primitive();
}
