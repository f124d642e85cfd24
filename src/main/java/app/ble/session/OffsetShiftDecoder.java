package app.ble.session;

public class OffsetShiftDecoder extends OffsetDecoder {
    public OffsetShiftDecoder() {
    }

    @Override // app.ble.session.OffsetDecoder
    public String decodeWithOffset(String text, char key1, char key2) {
        int[] codePoints = new int[text.length()];
        StringCursor cursor = new StringCursor(text);
        int count = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.nextCodePoint();
            CodePointRange range = CodePointRange.forCodePoint(codePoint);
            codePoints[count] = range.fromOffset((range.toOffset(codePoint) + (key1 + count)) - key2);
            count++;
        }
        return new String(codePoints, 0, count);
    }
}
