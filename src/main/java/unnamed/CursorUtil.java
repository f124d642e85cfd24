/*
 * Wraps Cursor getters so each returns a boxed value, with index doing the column lookup and the
 * null check once for all of them.
 */
package unnamed;

import android.database.Cursor;

/**
 * Reads a named column of the current row; a missing column or an SQL NULL reads as null.
 */
public final class CursorUtil {

    private CursorUtil() {
    }

    private static int index(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // -1 stands for both a missing column and an SQL NULL; every getter turns it into null
        // before touching the cursor.
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public static Long getLong(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getLong(i);
    }

    public static Integer getInt(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getInt(i);
    }

    public static Double getDouble(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getDouble(i);
    }

    public static String getString(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getString(i);
    }

    public static byte[] getBlob(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getBlob(i);
    }

    public static Boolean getBoolean(Cursor cursor, String column) {
        Integer value = getInt(cursor, column);
        // Any non-zero value reads as true, matching ContentValuesUtil storing true as 1.
        return value == null ? null : value != 0;
    }

    public static Byte getByte(Cursor cursor, String column) {
        Integer value = getInt(cursor, column);
        // Only the low eight bits are kept, so 300 reads as 44 and 200 as -56.
        return value == null ? null : value.byteValue();
    }
}
