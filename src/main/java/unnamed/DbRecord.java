package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row type of the framework database: its table, its columns, and how it is written, read and
 * found again.
 */
public interface DbRecord {

    String getTableName();

    String[] getColumnNames();

    /**
     * SQL types, at the same index as getColumnNames.
     */
    String[] getColumnTypes();

    ContentValues toContentValues();

    void readFromCursor(Cursor cursor);

    /**
     * The clause that finds this row, filled from getIdArgs.
     */
    String getWhereClause();

    String[] getIdArgs();

    /**
     * The primary key columns, or null when a column type already declares it (or there is none).
     */
    String getIdColumnName();
}
