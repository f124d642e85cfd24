/*
 * Maps one metadata entry, a key and value belonging to a numbered cookie, to and from a database
 * row. The row is identified by the pair of cookie number and key, so the where clause and its
 * arguments list those two in the same order. Column names and column types are parallel arrays
 * matched by index.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public final class CookieMetaData implements DbRecord {

    public Integer cookieNumber;
    public String key;
    public String value;

    public final Integer getCookieNumber() {
        return cookieNumber;
    }

    public final void setCookieNumber(Integer cookieNumber) {
        this.cookieNumber = cookieNumber;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final String getTableName() {
        return "tr_cookie_meta_data";
    }

    @Override
    public final String getIdColumnName() {
        // The id spans two columns, returned as one comma-separated string.
        return "cookie_number, key";
    }

    @Override
    public final String getWhereClause() {
        return String.format("%s = ? AND %s = ?", "cookie_number", "key");
    }

    @Override
    public final String[] getIdArgs() {
        // The order matches the placeholders: cookie number 7 and key "a" give {"7", "a"}. A null
        // number becomes the text "null".
        return new String[]{String.valueOf(this.cookieNumber), this.key};
    }

    @Override
    public final String[] getColumnNames() {
        return new String[]{"cookie_number", "key", "value"};
    }

    @Override
    public final String[] getColumnTypes() {
        // Entry i gives the type of the column at index i of getColumnNames.
        return new String[]{"INTEGER(4)", "TEXT", "TEXT"};
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        ContentValuesUtil.put(values, "cookie_number", getCookieNumber());
        ContentValuesUtil.put(values, "key", getKey());
        ContentValuesUtil.put(values, "value", getValue());
        return values;
    }

    @Override
    public final void readFromCursor(Cursor cursor) {
        // Each column is looked up by name, so the cursor must contain all three.
        this.setCookieNumber(cursor.getInt(cursor.getColumnIndex("cookie_number")));
        this.setKey(cursor.getString(cursor.getColumnIndex("key")));
        this.setValue(cursor.getString(cursor.getColumnIndex("value")));
    }
}
