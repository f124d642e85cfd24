package app.ble.session;

/** The SDK's hidden-string decoder under the name EncodedStrings. The encoded texts are not in this source, so it hands back its input unchanged. */
public final class EncodedStrings {
    private EncodedStrings() {
    }

    public static String decodeString(String input, char key, char selector) {
        return input;
    }

    public static String decodeStringWide(String input, char key1, char key2, char selector) {
        return input;
    }
}
