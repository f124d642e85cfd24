package app.ble.session;

public class SubtractIndexDecoder extends BaseDecoder {
    public SubtractIndexDecoder() {
    }

    @Override // app.ble.session.BaseDecoder
    public String decode(String text, char key) {
        int[] codePoints = new int[text.length()];
        StringCursor cursor = new StringCursor(text);
        int count = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.nextCodePoint();
            CodePointRange range = CodePointRange.forCodePoint(codePoint);
            codePoints[count] = range.fromOffset(range.toOffset(codePoint) - ((key + key) + count));
            count++;
        }
        return new String(codePoints, 0, count);
    }
}
