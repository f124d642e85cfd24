package unnamed;

import java.io.IOException;

public class OctetStringPrimitive
        extends xr0 {
    public final byte[] octets;

    public OctetStringPrimitive(byte[] bytes) {
        this.octets = zz0.a(bytes);
    }

    @Override
    public boolean asn1Equals(xr0 primitive) {
        // Equality needs the same class and equal octets. hashCode uses the same octets, so the
        // two agree.
        if (!(primitive instanceof OctetStringPrimitive)) {
            return false;
        }
        OctetStringPrimitive cto = (OctetStringPrimitive) primitive;
        return zz0.a(this.octets, cto.octets);
    }

    @Override
    public void encode(vr0 derOutputStream)
            throws IOException {
        derOutputStream.a(21, this.octets);
    }

    @Override
    public int encodedLength() {
        // One byte, plus eu0.a of the content length, plus the content bytes. This must match what
        // encode writes.
        return 1 + eu0.a(this.octets.length) + this.octets.length;
    }

    @Override
    public int hashCode() {
        return zz0.b(this.octets);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

}
