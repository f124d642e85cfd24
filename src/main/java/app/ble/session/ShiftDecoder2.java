/*
 * Moves each code point forward by twice the key plus its index, wrapping within the range that
 * code point belongs to.
 */
package app.ble.session;

public class ShiftDecoder2 extends BaseDecoder {
    @Override
    public String decode(String input, char k) {
        final int cpLen = input.length();
        final int[] output = new int[cpLen];
        final StringCursor cursor = new StringCursor(input);
        int i = 0;
        while (cursor.hasNext()) {
            int cp = cursor.nextCodePoint();
            CodePointRange codePointMapper = CodePointRange.forCodePoint(cp);
            // With key 3, the first code point shifts by 6, the second by 7.
            output[i] = codePointMapper.fromOffset(codePointMapper.toOffset(cp) + (k + k + i));
            i++;
        }
        return new String(output, 0, i);
    }
}
