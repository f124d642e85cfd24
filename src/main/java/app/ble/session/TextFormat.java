package app.ble.session;

/**
 * Formats values using format patterns that are decoded at runtime.
 */
public class TextFormat {

    public static String formatLabelValue(String label, String value) {
        return String.format(StringDecoder.decodeString("", '\u0099', '\u0003'), label, value);
    }

    public static String formatRecordOptional(String first,
                                              String second,
                                              String third,
                                              String fourth) {
        return String.format(StringDecoder.decodeStringWide("", 'S', '\u00b4', '\0'),
                first, second,
                third != null ? StringDecoder.decodeString("", '\u00f6', '\u0004') + third : "",
                fourth);
    }

    public static String formatPairTagged(String p1, String p2) {
        return String.format(StringDecoder.decodeString("", '\u00ef', '\0'), p1, p2);
    }

    public static String formatTriple(String t1, String t2, String t3) {
        return String.format(StringDecoder.decodeString("", '\u00ca', '\u0005'), t1, t2, t3);
    }

    public static String formatRecordWithSuffix(String first,
                                                String second,
                                                String third,
                                                String fourth) {
        return String.format(StringDecoder.decodeString("", '\u001a', '\0'),
                first, second,
                third != null ? StringDecoder.decodeString("", 'K', '\u0005') + third : "",
                fourth);
    }

    public static String formatTagged(String p1, String p2, String p3) {
        return String.format(StringDecoder.decodeString("", 'x', '\0'), p1, p2, p3);
    }

    public static String formatCombined(String p1, String p2, String p3) {
        return String.format(StringDecoder.decodeStringWide("", '~', '\u0095', '\u0003'), p1, p2, p3);
    }

}
