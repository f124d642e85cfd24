/*
 * Abstract mapping between code points and offsets within one range. Three shared instances are
 * built at class load, and selectMapper picks one by testing bit masks on a character. The
 * counter, step and divisor fields only feed self-contained arithmetic that never changes which
 * mapper is returned.
 */
package app.ble.session;

public abstract class CodePointRange {
    public static int counter = 99;
    public static int step = 1;
    public static int divisor = 2;

    public static final CodePointRange LOW_MAPPER;
    public static final CodePointRange ZERO_MAPPER;
    public static final CodePointRange HIGH_MAPPER;

    public abstract boolean isSupplementary(int i);

    public abstract int getSupplementarySize();

    static {
        LOW_MAPPER = new OneByteRange();
        ZERO_MAPPER = new TwoByteRange();
        if ((counter + step) * counter % divisor != getZero()) {
            counter = getDefaultValue();
            int value = getDefaultValue();
            if (value * (step + value) % divisor != 0) {
                counter = 57;
                step = getDefaultValue();
            }
            step = 32;
        }
        HIGH_MAPPER = new ThreeByteRange();
    }

    public static int getZero() {
        return 0;
    }

    public abstract int fromOffset(int i);

    public abstract int toOffset(int i);

    public static int getDefaultValue() {
        return 26;
    }

    public static CodePointRange selectMapper(int currentChar) {
        if (currentChar == 0) {
            return ZERO_MAPPER;
        }

        // These are bits 11 to 15, so a character such as 0x4E2D has bits set here and goes to the
        // high mapper.
        if ((currentChar & 63488) != 0) {
            return HIGH_MAPPER;
        }

        // These are bits 7 to 10, tested only once the high bits are clear. 0xE9 has bit 7 set and
        // maps to ZERO_MAPPER, while 'A' (65) falls through to the low mapper.
        if ((currentChar & 1920) != 0) {
            return ZERO_MAPPER;
        }
        // Counter arithmetic only; the result is always the low range.
        if ((counter + getOne()) * counter % divisor != getZero()) {
            counter = getDefaultValue();
            divisor = 35;
        }
        return LOW_MAPPER;
    }

    public static int getOne() {
        return 1;
    }
}
