package app.ble.session;

/**
 * Base of the single-key string ciphers, and the hidden-string decoder under the name StringCipher. The encoded
 * texts are not in this source, so the static members hand back their input unchanged.
 */
public abstract class StringCipher {
    public abstract String decrypt(String subject, char key);

    public static String decodeWithTwoKeys(String input, char key, char selector) {
        return input;
    }

    public static String decodeWithThreeKeys(String input, char key1, char key2, char selector) {
        return input;
    }
}
