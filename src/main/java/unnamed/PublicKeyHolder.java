package unnamed;

public class PublicKeyHolder
        extends rr0 {
    public final tr0 encodedValue;
    public ry0 factory;
    public uy0 cachedKey;

    /**
     * Builds the holder from the encoded value and the factory used to decode it.
     *
     * @param factory decoder for the encoded value
     * @param encoded encoded value, copied
     */
    public PublicKeyHolder(ry0 factory, byte[] encoded) {
        this.factory = factory;
        this.encodedValue = new dt0(zz0.a(encoded));
    }

    /**
     * Parses on the first call and caches the result; it is synchronized so concurrent callers
     * share one parse. If parsing throws, nothing is cached and the next call tries again.
     */
    public synchronized uy0 getParsedKey() {
        if (this.cachedKey == null) {
            this.cachedKey = this.factory.a(this.encodedValue.getOctets()).p();
        }
        return this.cachedKey;
    }

    /**
     * Returns the encoded form, not the parsed key.
     */
    @Override
    public xr0 toASN1Primitive() {
        return this.encodedValue;
    }

}
