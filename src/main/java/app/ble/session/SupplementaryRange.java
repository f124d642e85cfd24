package app.ble.session;

public final class SupplementaryRange extends CodePointRange {
    public static final int MAX_CODE_POINT = 1114112;
    public static final int PLANE_SIZE = 1048576;
    public static final int SUPPLEMENTARY_START = 65536;

    public SupplementaryRange() {
    }

    @Override // app.ble.session.CodePointRange
    public int toOffset(int codePoint) {
        assert codePoint >= SUPPLEMENTARY_START : "A pre-compacted codepoint should be greater than 65536";
        return codePoint - SUPPLEMENTARY_START;
    }

    @Override // app.ble.session.CodePointRange
    public int fromOffset(int offset) {
        int mod = offset % PLANE_SIZE;
        if (mod < 0) {
            mod += PLANE_SIZE;
        }
        return mod + SUPPLEMENTARY_START;
    }

    @Override // app.ble.session.CodePointRange
    public boolean isInRange(int codePoint) {
        return codePoint >= SUPPLEMENTARY_START && codePoint < MAX_CODE_POINT;
    }

    @Override // app.ble.session.CodePointRange
    public int getRangeSize() {
        return PLANE_SIZE;
    }
}
