package app.ble.session;

/** The SDK's hidden-string decoder under the name TextCipher. The encoded texts are not in this source, so it hands back its input unchanged. */
public final class TextCipher {
    private TextCipher() {
    }

    public static String decode(String input, char key, char selector) {
        return input;
    }

    public static String decodeKeyed(String input, char key1, char key2, char selector) {
        return input;
    }
}
