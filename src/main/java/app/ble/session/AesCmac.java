package app.ble.session;

/** The SDK's hidden-string decoder under the name AesCmac. The encoded texts are not in this source, so it hands back its input unchanged. */
public final class AesCmac {
    private AesCmac() {
    }

    public static String decode(String input, char key, char selector) {
        return input;
    }

    public static String decodeString(String input, char key1, char key2, char selector) {
        return input;
    }
}
