package unnamed;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;

public class PublicKeyHolder
        extends ASN1Object {
    public final ASN1OctetString encodedValue;
    public ECCurve factory;
    public ECPoint cachedKey;

    /**
     * Builds the holder from the encoded value and the factory used to decode it.
     *
     * @param factory decoder for the encoded value
     * @param encoded encoded value, copied
     */
    public PublicKeyHolder(ECCurve factory, byte[] encoded) {
        this.factory = factory;
        this.encodedValue = new DEROctetString(Arrays.clone(encoded));
    }

    /**
     * Parses on the first call and caches the result; it is synchronized so concurrent callers
     * share one parse. If parsing throws, nothing is cached and the next call tries again.
     */
    public synchronized ECPoint getParsedKey() {
        if (this.cachedKey == null) {
            this.cachedKey = this.factory.decodePoint(this.encodedValue.getOctets()).normalize();
        }
        return this.cachedKey;
    }

    /**
     * Returns the encoded form, not the parsed key.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        return this.encodedValue;
    }

}
