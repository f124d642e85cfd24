/*
 * Maps code point 0 and 128 to 2047 onto offsets 0 to 1920 and back, wrapping any offset modulo
 * 1921 so shifted values land in range.
 */
package app.ble.session;

public final class CompactCodeMapper extends CodePointRange {
    public static final int EXPANDED_LIMIT = 2048;
    public static final int ASCII_LIMIT = 127;
    /**
     * Equals 2048 minus 127: offset 0 plus offsets 1 to 1920.
     */
    public static final int COMPACT_RANGE = 1921;

    @Override
    public int toOffset(int cp) {
        if (cp == 0) {
            return 0;
        }
        assert cp - ASCII_LIMIT > 0 : "A compacted codepoint is always expected to be > 0";
        return cp - ASCII_LIMIT;
    }

    @Override
    public int fromOffset(int offset) {
        offset = offset % COMPACT_RANGE;
        // Any multiple of 1921 comes back as code point 0.
        if (offset == 0) return 0;
        // Java's remainder keeps the sign, so -5 becomes 1916 here and maps to 2043.
        if (offset < 0) offset += COMPACT_RANGE;
        int expanded = offset + ASCII_LIMIT;
        assert expanded >= ASCII_LIMIT : "An expanded 11-bit code point should be greater than 127";
        return expanded;
    }

    @Override
    public boolean isInRange(int codePoint) {
        if (codePoint == 0) return codePoint >= 0;
        if (codePoint <= ASCII_LIMIT) return false;
        return codePoint < EXPANDED_LIMIT;
    }

    @Override
    public int getRangeSize() {
        return COMPACT_RANGE;
    }
}
