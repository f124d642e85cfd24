/*
 * Moves each code point back by the key plus its position, wrapping within the code point's own
 * range, and joins the results.
 */
package app.ble.session;

public class NegativeShiftDecoder extends BaseDecoder {
    @Override
    public String decode(String value, char key) {

        // Char count bounds the code point count; only the first p entries are used.
        int[] points = new int[value.length()];
        StringCursor cursor = new StringCursor(value);
        int p = 0;
        while (cursor.hasNext()) {
            int cp = cursor.nextCodePoint();
            CodePointRange range = CodePointRange.forCodePoint(cp);
            int o = range.toOffset(cp);
            points[p] = range.fromOffset(o - (key + p));
            p = p + 1;
        }
        return new String(points, 0, p);
    }
}
