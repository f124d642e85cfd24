/*
 * Decodes strings code point by code point, shifting each one within the range that CodePointRange
 * picks for it. The static decode helpers share this class but not that logic. The instance method
 * reads and may rewrite the static STEP and state fields, so those values carry over between
 * calls.
 */
package app.ble.session;

public class StringDecoder extends AbstractStringDecoder {

    public static int STEP_A = 1;
    public static int STEP_B = 75;
    public static int MODULUS = 2;
    public static int stateB = 0;

    /**
     * Here the second argument, named type, is subtracted and the third, named offset, is added.
     */
    @Override
    public String decodeCodePoints(String input, char type, char offset) {
        // Sized by UTF-16 length, which is never less than the number of code points, so
        // writeIndex stays in range.
        int[] buffer = new int[input.length()];
        StringCursor reader = new StringCursor(input);
        int writeIndex = 0;
        while (reader.hasNext()) {
            int charCode = reader.nextCodePoint();
            CodePointRange handler = CodePointRange.forCodePoint(charCode);
            // The state checks below do not affect the decoded characters.
            if ((STEP_A + STEP_B) * STEP_B % getSeedB() != stateB) {
                STEP_B = getSeedA();
                stateB = 94;
            }
            charCode = handler.toOffset(charCode);
            if ((STEP_A + STEP_B) * STEP_B % MODULUS != stateB) {
                STEP_B = getSeedA();
                stateB = getSeedA();
            }
            // Each code point moves down by type plus its position and up by offset. With type 3,
            // offset 1 and position 2, a relative value of 10 becomes 10 - 5 + 1 = 6.
            charCode = handler.fromOffset(charCode - (type + writeIndex) + offset);
            buffer[writeIndex++] = charCode;
        }
        return new String(buffer, 0, writeIndex);
    }

    /**
     * Fixed values used by the state checks in decodeCodePoints.
     */
    public static int getSeedA() {
        return 68;
    }

    public static int getSeedB() {
        return 2;
    }

    // The static decoder members called across the SDK. The encoded texts are not in this source,
    // so they decode nothing and hand back their input unchanged.
    public static String decodeString(String input, char key, char selector) {
        return input;
    }

    public static String decodeStringWide(String input, char key1, char key2, char selector) {
        return input;
    }

    public static String decode(String input, char key, char selector) {
        return input;
    }

    public static String decode(String input, char key1, char key2, char selector) {
        return input;
    }

    public static String decodeExtended(String input, char key1, char key2, char selector) {
        return input;
    }

    public static String decodeKeyed(String input, char key1, char key2, char selector) {
        return input;
    }

    public static String decodeWithOffset(String input, char key1, char key2, char selector) {
        return input;
    }

    public static String decodeShifted(String input, char key1, char key2, char selector) {
        return input;
    }

    public static String decodeCompact(String input, char key, char selector) {
        return input;
    }
}
