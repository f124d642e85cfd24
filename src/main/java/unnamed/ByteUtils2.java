/*
 * Static conversions between bytes, hex, UTF-8 and Base64 text, plus small string and number
 * helpers. Paired names such as bytesToHex and stringToBytes just delegate, and the parse methods
 * return the caller's default instead of throwing.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

/**
 * String, hex and formatting helpers of the lock framework.
 */
public final class ByteUtils2 {

    private ByteUtils2() {
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xFF keeps a negative byte to two uppercase digits: -1 prints FF, not
            // FFFFFFFF.
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] data) {
        return toHexString(data);
    }

    public static String bytesToString(byte[] data) {
        return toHexString(data);
    }

    public static byte[] hexToBytes(String hex) {
        // Null or odd-length input gives null; a pair that is not hex still throws
        // NumberFormatException from parseInt.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // Each pair becomes one byte: "0AFF" gives 0x0A and then 0xFF, where 255 wraps to -1
            // in the cast.
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    public static byte[] stringToBytes(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] toBytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] bytesFromString(String text) {
        return toBytes(text);
    }

    public static String stringFromBytes(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static String toBinaryString(int value) {
        return Integer.toBinaryString(value);
    }

    public static String join(Object[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // A null array gives an empty string; a null element appears as the word null.
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    public static String padLeft(String text, char pad, int length) {
        StringBuilder sb = new StringBuilder();
        // Pads only up to length and never truncates: padLeft("7", '0', 3) is "007", and longer
        // text comes back unchanged.
        for (int i = text.length(); i < length; i++) {
            sb.append(pad);
        }
        return sb.append(text).toString();
    }

    public static long parseLong(String text, long defaultValue) {
        return BitUtils.parseLong(text, 10, defaultValue);
    }

    public static Long parseBoxedLong(String text, Long defaultValue) {
        try {
            // Null, empty or non-numeric text, or a value outside the long range, returns
            // defaultValue.
            return Long.valueOf(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * System codes are shown as eight hex digits, as the owner table stores them.
     */
    public static String formatLong(Long value) {
        // %08X pads to at least eight digits without cutting: 0x1A2B gives 00001A2B, and a
        // negative value prints its sixteen-digit two's complement.
        return value == null ? null : String.format(Locale.US, "%08X", value);
    }

    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Text for a log line: byte arrays as hex, anything else through toString.
     */
    public static String format(Object value) {
        if (value instanceof byte[]) {
            return toHexString((byte[]) value);
        }
        return String.valueOf(value);
    }

    /**
     * Image bytes as Base64 text; null for none.
     */
    public static String toText(byte[] data) {
        // NO_WRAP keeps the Base64 text on a single line.
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static Long parseHexLong(String hex, Long defaultValue) {
        try {
            // "ff" gives 255 and a leading minus sign is accepted; null text or bad digits return
            // the default.
            return Long.parseLong(hex, 16);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
