/*
 * Moves each char's offset within its CodePointRange back by its index plus step, adds correction,
 * and lets fromOffset wrap the result back into that range.
 */
package app.ble.session;

public class OffsetDecoder2 extends OffsetDecoder {
    @Override
    public String decodeWithOffset(String value, char step, char correction) {
        int adjustedStep = step;
        int[] buffer = new int[value.length()];
        StringCursor cur = new StringCursor(value);
        int entryIndex = 0;
        while (cur.hasNext()) {
            int codePoint = cur.nextCodePoint();
            CodePointRange range = CodePointRange.forCodePoint(codePoint);
            // Example: at index 2 with step 3 and correction 1, the offset drops by 5 and rises by
            // 1, a net of -4, before wrapping.
            buffer[entryIndex] = range.fromOffset((range.toOffset(codePoint) - (entryIndex + adjustedStep)) + correction);
            entryIndex++;
        }
        return new String(buffer, 0, entryIndex);
    }
}
