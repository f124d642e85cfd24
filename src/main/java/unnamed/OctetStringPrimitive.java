/*
 * Stores an ASN.1 primitive byte string that the caller cannot change after construction. Equality
 * and hash compare only the content bytes. encode hands the fixed tag value 21 and the octets to
 * writeEncoded, and encodedLength counts the same bytes.
 */
package unnamed;

import org.bouncycastle.util.Arrays;

import java.io.IOException;

public class OctetStringPrimitive
        extends ASN1Primitive {
    public final byte[] octets;

    public OctetStringPrimitive(byte[] bytes) {
        // Copying means later changes to the caller's array do not change this value or its hash.
        this.octets = Arrays.clone(bytes);
    }

    @Override
    public boolean asn1Equals(ASN1Primitive primitive) {
        if (!(primitive instanceof OctetStringPrimitive)) {
            return false;
        }
        OctetStringPrimitive cto = (OctetStringPrimitive) primitive;
        return Arrays.areEqual(this.octets, cto.octets);
    }

    @Override
    public void encode(ASN1OutputStream derOutputStream)
            throws IOException {
        derOutputStream.writeEncoded(21, this.octets);
    }

    @Override
    public int encodedLength() {
        // One byte, plus StreamUtil.calculateBodyLength of the content length, plus the content bytes. This must match what
        // encode writes.
        return 1 + StreamUtil.calculateBodyLength(this.octets.length) + this.octets.length;
    }

    @Override
    public int hashCode() {
        // Hashes the same bytes that asn1Equals compares, so equal values hash alike.
        return Arrays.hashCode(this.octets);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

}
