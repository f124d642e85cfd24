/*
 * Moves each char's offset within its CodePointRange back by three times shifting plus its index,
 * letting fromOffset wrap the result; for example, shifting 2 at index 1 subtracts 7.
 */
package app.ble.session;

public class ShiftDecoder extends BaseDecoder {
    @Override
    public String decode(String value, char shifting) {
        int[] buffer = new int[value.length()];
        StringCursor cur = new StringCursor(value);
        int i = 0;
        while (cur.hasNext()) {
            int codePoint = cur.nextCodePoint();
            CodePointRange range = CodePointRange.forCodePoint(codePoint);
            buffer[i] = range.fromOffset(range.toOffset(codePoint) - (((shifting + shifting) + shifting) + i));
            i++;
        }
        return new String(buffer, 0, i);
    }
}
