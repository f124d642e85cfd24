/*
 * Maps one framework setting to a row of the tr_setting table, keyed by id. Booleans and ints are
 * stored as longs, and readFromCursor restores the value's type from SQLite's stored type. The
 * typed getters coerce through number(), so any value can be read as a number.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A named setting of the framework in tr_setting; the value keeps the type it was written with.
 */
public final class SettingRecord implements DbRecord {

    public String id;
    public Object value;

    public SettingRecord() {
    }

    private SettingRecord(String id, Object value) {
        this.id = id;
        this.value = value;
    }

    public SettingRecord(String id, long value) {
        this(id, (Object) value);
    }

    public SettingRecord(String id, String value) {
        this(id, (Object) value);
    }

    public SettingRecord(String id, boolean value) {
        // Booleans are stored as 1 or 0, so they read back through the numeric getters.
        this(id, (Object) (value ? 1L : 0L));
    }

    public SettingRecord(String id, int value) {
        // Ints are widened to long, so they store and read back the same as long values.
        this(id, (Object) (long) value);
    }

    public SettingRecord(String id, byte[] value) {
        this(id, (Object) value);
    }

    public String getStringValue() {
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Non-number values are parsed from their text; "2.5" gives getIntValue 2. Text that does not
     * parse, such as a byte array's text, gives 0.
     */
    private Number number() {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLongValue() {
        return number().longValue();
    }

    public int getIntValue() {
        return number().intValue();
    }

    public float getFloatValue() {
        return number().floatValue();
    }

    public boolean getBooleanValue() {
        // Null is false; otherwise any value whose long is not 0 is true, so 0.5 truncates to 0
        // and is false.
        return value != null && number().longValue() != 0;
    }

    public Boolean getBooleanObjectValue() {
        // Unlike getBooleanValue, this keeps a missing value apart from false by returning null.
        return value == null ? null : getBooleanValue();
    }

    public byte[] getBytesValue() {
        // Any value that is not a byte array gives null.
        return value instanceof byte[] ? (byte[]) value : null;
    }

    @Override
    public String getTableName() {
        return "tr_setting";
    }

    @Override
    public String[] getColumnNames() {
        return new String[] {"id", "value"};
    }

    /**
     * The value column has no declared type, so SQLite keeps each value's own.
     */
    @Override
    public String[] getColumnTypes() {
        return new String[] {"TEXT PRIMARY KEY", ""};
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        ContentValuesUtil.put(values, "id", id);
        ContentValuesUtil.put(values, "value", value);
        return values;
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        id = CursorUtil.getString(cursor, "id");
        int i = cursor.getColumnIndex("value");
        // Integer cells come back as Long and real cells as Double, matching how the constructors
        // store numbers. A NULL cell gives null.
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
                value = cursor.getLong(i);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                value = cursor.getDouble(i);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                value = cursor.getBlob(i);
                break;
            case Cursor.FIELD_TYPE_STRING:
                value = cursor.getString(i);
                break;
            default:
                value = null;
        }
    }

    @Override
    public String getWhereClause() {
        return "id = ?";
    }

    @Override
    public String[] getIdArgs() {
        // The id is the only bound argument and matches the "id = ?" clause.
        return new String[] {id};
    }

    @Override
    public String getIdColumnName() {
        // Null means createTable adds no PRIMARY KEY clause, because the id column's type already
        // declares it.
        return null;
    }
}
