/*
 * Implements DbRecord by reflection over the subclass's public fields. columns picks the fields to
 * store and column turns each name into snake case. The names, SQL types, ContentValues and cursor
 * reads all walk that same list, so their entries line up index by index. Rows are found again by
 * their id field.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * A record whose columns are its public instance fields of column types, named in snake case
 * (ownerId is owner_id). A Long field named id is the autoincrement key.
 */
public abstract class FieldRecord implements DbRecord {

    private ArrayList<Field> columns() {
        ArrayList<Field> result = new ArrayList<>();
        for (Field f : getClass().getFields()) {
            Class<?> t = f.getType();
            // Primitive fields and other types are skipped, so DeviceGroupRecord's images list
            // never becomes a column.
            if (!Modifier.isStatic(f.getModifiers()) && (t == Long.class || t == Integer.class || t == String.class
                    || t == Double.class || t == Boolean.class || t == byte[].class)) {
                result.add(f);
            }
        }
        return result;
    }

    private static String column(Field f) {
        // An underscore goes between a lowercase letter or digit and a following capital:
        // serialNumber becomes serial_number. A run of capitals is not split, so URLPath would
        // become urlpath.
        return f.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(java.util.Locale.US);
    }

    @Override
    public String[] getColumnNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Field f : columns()) {
            names.add(column(f));
        }
        return names.toArray(new String[0]);
    }

    @Override
    public String[] getColumnTypes() {
        ArrayList<String> types = new ArrayList<>();
        for (Field f : columns()) {
            Class<?> t = f.getType();
            // Only a Long named id becomes the autoincrement key; an Integer id would be a plain
            // INTEGER(4).
            types.add(f.getName().equals("id") && t == Long.class ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                    : t == Long.class ? "INTEGER(8)" : t == Integer.class ? "INTEGER(4)" : t == Boolean.class ? "INTEGER(1)"
                    : t == Double.class ? "REAL" : t == byte[].class ? "BLOB" : "TEXT");
        }
        return types.toArray(new String[0]);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns()) {
                ContentValuesUtil.put(values, column(f), f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        try {
            for (Field f : columns()) {
                String c = column(f);
                Class<?> t = f.getType();
                // Each column field, id included, is overwritten from the cursor column with its
                // snake-case name, read by the helper matching the field's type.
                f.set(this, t == Long.class ? CursorUtil.getLong(cursor, c) : t == Integer.class ? CursorUtil.getInt(cursor, c)
                        : t == Boolean.class ? CursorUtil.getBoolean(cursor, c) : t == Double.class ? CursorUtil.getDouble(cursor, c)
                        : t == byte[].class ? CursorUtil.getBlob(cursor, c) : CursorUtil.getString(cursor, c));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getWhereClause() {
        return "id = ?";
    }

    @Override
    public String[] getIdArgs() {
        try {
            // A null id becomes the text "null" through String.valueOf. A class without a public
            // id field falls into the catch and gets a null argument.
            return new String[] {String.valueOf(getClass().getField("id").get(this))};
        } catch (Exception e) {
            return new String[] {null};
        }
    }

    @Override
    public String getIdColumnName() {
        // Null because the id column's own type, INTEGER PRIMARY KEY AUTOINCREMENT, already
        // declares the key.
        return null;
    }
}
