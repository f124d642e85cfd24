/*
 * Maps one key/value string pair to a row of tr_client_meta_data. It converts to ContentValues for
 * writes and reads back from a Cursor. The key is the row identity: getWhereClause and getIdArgs
 * together match on it. The value field is stored in the column named "val", not "value".
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public class ClientMetaData implements DbRecord {
    public String key;
    public final void setKey(String key) {
        this.key = key;
    }

    public String value;
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final String[] getColumnTypes() {
        return new String[] {
                "TEXT",
                "TEXT"
            };
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        ContentValuesUtil.put(values, "key", getKey());
        ContentValuesUtil.put(values, "val", getValue());
        return values;
    }

    public final String getKey() {
        return key;
    }

    @Override
    public final String getWhereClause() {
        // The single placeholder is bound by getIdArgs, so key "theme" gives key = ? with argument
        // "theme".
        return String.format("%s = ?", "key");
    }

    @Override
    public final String[] getColumnNames() {
        return new String[]{"key", "val"};
    }

    public final String getValue() {
        return value;
    }

    @Override
    public String toString() {
        try {
            return String.format("key=%s, value=%s", key, value);
        } catch (Exception e) {
        }
        return super.toString();
    }

    @Override
    public final void readFromCursor(Cursor cursor) {
        setKey(cursor.getString(cursor.getColumnIndex("key")));
        setValue(cursor.getString(cursor.getColumnIndex("val")));
    }

    @Override
    public final String[] getIdArgs() {
        return new String[] {getKey()};
    }

    @Override
    public final String getIdColumnName() {
        return "key";
    }

    @Override
    public final String getTableName() {
        return "tr_client_meta_data";
    }
}
