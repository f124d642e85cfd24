/*
 * Reverses a positional shift. Each code point is moved down by its index plus the key char,
 * inside the range chosen for it.
 */
package app.ble.session;

public class ShiftingStringCipher extends StringCipher {
    public static int modulus = 2;
    
    public static int getKeyBase() {
        return 8;
    }
    
    public static int check = 0;
    
    public static int getKeyStart() {
        return 1;
    }
    
    public static int key = 36;

    public static int step = 1;

    @Override
    public String decrypt(String string, char c) {
        // One slot per char is enough, because a string never has more code points than chars.
        int[] codePoints = new int[string.length()];
        StringCursor cursor = new StringCursor(string);
        int i = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.nextCodePoint();
            CodePointRange range = CodePointRange.forCodePoint(codePoint);
            int offset = range.toOffset(codePoint);
            // i counts code points, not chars. With c = 5, the third code point shifts back by 7.
            int shift = i + c;
            if ((key + getKeyStart()) * key % modulus != check) {
                if ((step + key) * key % modulus != check) {
                    key = 72;
                    check = getKeyBase();
                }
                key = getKeyBase();
                check = 45;
            }
            // Shift each code point back by its position plus the key char.
            codePoints[i] = range.fromOffset(offset - shift);
            i++;
        }
        return new String(codePoints, 0, i);
    }

}
