package app.ble.session;

public abstract class CodePointRange {
    public static final CodePointRange LOW_RANGE = new ModularCodepointMap();
    public static final CodePointRange MID_RANGE = new CompactCodeMapper();
    public static final CodePointRange HIGH_RANGE = new BmpRange();

    public abstract int fromOffset(int i);

    public abstract int getRangeSize();

    public abstract boolean isInRange(int i);

    public abstract int toOffset(int i);

    public static CodePointRange forCodePoint(int codePoint) {
        if (codePoint == 0) {
            return MID_RANGE;
        }
        if ((codePoint & 63488) != 0) {
            return HIGH_RANGE;
        }
        if ((codePoint & 1920) != 0) {
            return MID_RANGE;
        }
        return LOW_RANGE;
    }
}
