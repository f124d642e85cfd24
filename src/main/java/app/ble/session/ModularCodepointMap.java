/*
 * Maps code points 1 to 127 to offsets 0 to 126 and back. fromOffset wraps any int modulo 127 into
 * 1 to 127; for example, -1 gives 127 and 127 gives 1.
 */
package app.ble.session;

public final class ModularCodepointMap extends CodePointRange {
    public static final int LIMIT_128 = 128;
    public static final int MIN_CODE = 1;
    public static final int MODULUS = 127;

    @Override
    public int toOffset(int codePoint) {
        return codePoint - 1;
    }

    @Override
    public int fromOffset(int offset) {
        // Java's % keeps the dividend's sign, so adding MODULUS to a negative remainder keeps mod
        // within 0 to 126.
        int mod = offset % MODULUS;
        if (mod < 0) {
            mod += MODULUS;
        }
        int expanded = mod + 1;
        assert expanded > 0 : "An expanded codepoint is always expected to be > 0";
        return expanded;
    }

    @Override
    public int getRangeSize() {
        return MODULUS;
    }

    @Override
    public boolean isInRange(int expanded) {
        if (expanded < 1) {
            return false;
        }
        return expanded < 128;
    }
}
