package app.ble.session;

public final class BmpRange extends CodePointRange {
    public static final int BMP_END = 65536;
    public static final int OFFSET_START = 2048;
    public static final int RANGE_SIZE = 63488;

    public BmpRange() {
    }

    public static int floorMod(int x, int y) {
        int mod = x % y;
        return mod < 0 ? mod + y : mod;
    }

    @Override // app.ble.session.CodePointRange
    public int fromOffset(int offset) {
        return floorMod(offset, RANGE_SIZE) + OFFSET_START;
    }

    @Override // app.ble.session.CodePointRange
    public boolean isInRange(int codePoint) {
        return codePoint >= OFFSET_START && codePoint < BMP_END;
    }

    @Override // app.ble.session.CodePointRange
    public int getRangeSize() {
        return RANGE_SIZE;
    }

    @Override // app.ble.session.CodePointRange
    public int toOffset(int codePoint) {
        return codePoint - OFFSET_START;
    }
}
