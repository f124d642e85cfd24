/*
 * Steps through a string one UTF-16 char at a time. nextCodePoint returns the char itself, so a
 * surrogate pair yields two separate values and the decoders never see more entries than
 * value.length(). Callers check hasNext first, because charAt past the end throws
 * StringIndexOutOfBoundsException.
 */
package app.ble.session;

public final class StringCursor {
    public static final int BMP_PRIVATE_START = 57344;
    public static final int HIGH_SURROGATE_START = 55296;
    public static final int LOW_SURROGATE_START = 56320;
    public static final int LOW_SURROGATE_START_ALT = 56320;
    public final int length;
    public int position = 0;
    public final String text;

    public StringCursor(String text2) {
        this.text = text2;
        this.length = text2.length();
    }

    public boolean hasNext() {
        return this.position < this.length;
    }

    public int nextCodePoint() {
        char c = this.text.charAt(this.position);
        this.position++;
        return c;
    }
}
