/*
 * Picks the ContentValues overload that matches a value's runtime type, so callers can pass boxed
 * fields without checks of their own.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Puts a value of any column type into ContentValues; null is stored as SQL NULL.
 */
public final class ContentValuesUtil {

    private ContentValuesUtil() {
    }

    public static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Boolean) {
            // Booleans go in as integers, true as 1 and false as 0, which CursorUtil.getBoolean
            // reads back as non-zero.
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            // Any other type, a String included, is stored as its toString text.
            values.put(key, value.toString());
        }
    }
}
