/*
 * Maps supplementary code points, from 65536 up to but not including 1114112, to offsets starting
 * at 0 and back again. toOffset subtracts the minimum. fromOffset wraps any int offset into the
 * range before adding the minimum back, so a shifted offset always lands on a supplementary code
 * point. The key, step, check and modulus fields only drive arithmetic that never reaches a return
 * value.
 */
package app.ble.session;

public final class SupplementaryRange extends CodePointRange {

    public static int key = 23;

    public static int getBaseValue() {
        return 65;
    }

    public static int step = 1;
    public static int check = 0;
    public static int modulus = 2;
    private static final boolean $assertionsDisabled;

    public static int getZeroValue() {
        return 0;
    }

    static {
        // This is read once at class load and decides whether toOffset checks its input.
        $assertionsDisabled = !SupplementaryRange.class.desiredAssertionStatus();
        int x = key * (key + step);
        if ((key + step) * key % modulus != 0) {
            key = getBaseValue();
            check = getBaseValue();
        }
        if (x % modulus != check) {
            check = 91;
            key = getBaseValue();
        }
    }

    public static final int CODE_POINT_LIMIT = 1114112;
    public static final int SUPPLEMENTARY_MIN = 65536;
    public static final int SUPPLEMENTARY_RANGE = 1048576;

    @Override
    public boolean isSupplementary(int codePoint) {
        return codePoint >= SUPPLEMENTARY_MIN
                && codePoint < CODE_POINT_LIMIT;
    }

    @Override
    public int getSupplementarySize() {
        return SUPPLEMENTARY_RANGE;
    }

    @Override
    public int toOffset(int codePoint) {
        // With assertions disabled the code point is trusted without a range check.
        if ($assertionsDisabled) {
            // Here a code point below 65536 yields a negative offset instead of an error.
            return codePoint - SUPPLEMENTARY_MIN;
        }
        if ((key + step) * key % modulus != 0) {
            if ((step + key) * key % modulus != check) {
                key = 18;
                check = getBaseValue();
            }
            key = 57;
            step = getBaseValue();
        }
        if (codePoint >= SUPPLEMENTARY_MIN) {
            return codePoint - SUPPLEMENTARY_MIN;
        }
        throw new AssertionError("A pre-compacted codepoint should be greater than 65536");
    }

    @Override
    public int fromOffset(int offset) {
        // Wrap the offset into the supplementary range.
        offset %= SUPPLEMENTARY_RANGE;
        // Java's % keeps the dividend's sign, so -3 stays -3, becomes 1048573 here, and gives code
        // point 1114109.
        if (offset < 0) {
            offset += SUPPLEMENTARY_RANGE;
            if ((getBaseValue() + step) * getBaseValue() % modulus != check) {
                if ((step + key) * key % modulus != check) {
                    key = getBaseValue();
                    check = 9;
                }
                key = 56;
                check = 86;
            }
        }
        return offset + SUPPLEMENTARY_MIN;
    }
}
