/*
 * Undoes a per-position shift: each code point's offset within its range drops by offset plus from
 * plus its index, then maps back.
 */
package app.ble.session;

public class DoubleShiftDecoder extends OffsetDecoder {

    @Override
    public String decodeWithOffset(String value, char offset, char from) {
        int[] points = new int[value.length()];
        StringCursor cursor = new StringCursor(value);
        int p = 0;
        while (cursor.hasNext()) {
            int cp = cursor.nextCodePoint();
            CodePointRange range = CodePointRange.forCodePoint(cp);
            int off = range.toOffset(cp);
            points[p] = range.fromOffset(off - (offset + p) - from);
            p++;
        }
        // p counts code points, possibly fewer than chars, so only filled entries are used.
        return new String(points, 0, p);
    }
}
