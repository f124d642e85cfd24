package unnamed;

import org.bouncycastle.util.Arrays;

public class IndexedBytes {
    public byte[] bytes;
    public int offset;

    public IndexedBytes(byte[] bytes, int offset) {
        this(bytes, offset, -1);
    }

    public IndexedBytes(byte[] bytes, int offset, int limit) {
        this.bytes = bytes;
        this.offset = offset;
    }

    /**
     * Equality and hash use only offset and bytes, so arrays equal under Arrays.areEqual at the same offset
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IndexedBytes)) return false;
        final IndexedBytes e = (IndexedBytes) o;
        if (e.offset != offset) return false;
        return Arrays.areEqual(bytes, e.bytes);
    }

    @Override
    public int hashCode() {
        return offset ^ Arrays.hashCode(bytes);
    }
}
