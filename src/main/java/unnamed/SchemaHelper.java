/*
 * Builds SQLite statement text for creating, changing, copying and dropping tables and indexes.
 * Table columns come either from a DbRecord's name and type arrays or from a map of names to
 * types. Both paths share createTable, which adds an optional primary-key clause. Names are joined
 * into the text as given, with no quoting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * SQL statements for the framework database schema.
 */
public final class SchemaHelper {

    private SchemaHelper() {
    }

    public static String createTableSql(DbRecord record) {
        String[] names = record.getColumnNames();
        String[] types = record.getColumnTypes();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // Names and types are paired by index, so the types array must be at least as long as
            // the names array; SettingRecord's arrays give "id TEXT PRIMARY KEY, value ".
            sb.append(i == 0 ? "" : ", ").append(names[i]).append(' ').append(types[i]);
        }
        return createTable(record.getTableName(), sb, record.getIdColumnName());
    }

    public static String createTableSql(String table, Map<String, String> columns, String primaryKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : columns.entrySet()) {
            // Column order follows the map's iteration order; the comma is skipped while the
            // builder is still empty.
            sb.append(sb.length() == 0 ? "" : ", ").append(e.getKey()).append(' ').append(e.getValue());
        }
        return createTable(table, sb, primaryKey);
    }

    private static String createTable(String table, StringBuilder columns, String primaryKey) {
        // With a null key no clause is added, so a key declared on a column type is not added
        // twice.
        if (primaryKey != null) {
            columns.append(", PRIMARY KEY (").append(primaryKey).append(')');
        }
        // IF NOT EXISTS makes a repeated create leave an existing table unchanged.
        return "CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ");";
    }

    public static void addCreateTableSql(ArrayList<String> lines, DbRecord record) {
        lines.add(createTableSql(record));
    }

    public static String addColumnSql(String table, String column, String type) {
        return "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + ";";
    }

    public static String dropTableSql(String table) {
        return "DROP TABLE IF EXISTS " + table + ";";
    }

    public static String renameTableStatement(String from, String to) {
        return "ALTER TABLE " + from + " RENAME TO " + to + ";";
    }

    public static String copyTableStatement(String from, String to, String[] columns) {
        // One list serves both the insert and the select, so every column must exist under the
        // same name in both tables.
        String list = ByteUtils2.join(columns, ", ");
        return "INSERT INTO " + to + " (" + list + ") SELECT " + list + " FROM " + from + ";";
    }

    public static String createIndexSql(String table, String name, String column) {
        return "CREATE INDEX IF NOT EXISTS " + name + " ON " + table + " (" + column + ");";
    }

    public static String dropIndexSql(String name) {
        return "DROP INDEX IF EXISTS " + name + ";";
    }
}
