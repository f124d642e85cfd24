/*
 * Keeps one open encrypted database in the static activeDatabase and offers record-level helpers
 * over it. initialize builds the subclass through its no-argument constructor, closes the previous
 * instance and opens the new one with the pass phrase. On create, the helper makes one table per
 * record of getTableClasses before the subclass's onCreate runs; upgrades and opens go straight to
 * the subclass. The generic queries build a fresh record of the given class for each row and let
 * it read itself from the cursor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivono.fs.trframework.TRError;

import java.util.ArrayList;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * The framework's encrypted database: one active instance, opened with a pass phrase, whose tables
 * are the record types of getTableClasses. Subclasses name the file and version and add their
 * own create and upgrade steps.
 */
public abstract class DatabaseBase {

    /**
     * initialize clears it before each attempt and sets it after a successful open with a pass
     * phrase, so it is null after a failure or a call without one.
     */
    public static DatabaseBase activeDatabase;

    private Context context;
    private SQLiteOpenHelper helper;
    private String password;

    public abstract Vector<DbRecord> getTableClasses();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onOpen(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Without a pass phrase the stored database is removed and no instance stays active, so the
     * next initialize starts from the defaults.
     */
    public static TRError initialize(Context context, Class<? extends DatabaseBase> cls) {
        return initialize(context, cls, null);
    }

    public static synchronized TRError initialize(Context context, Class<? extends DatabaseBase> cls, String password) {
        try {
            // Built before the old instance is closed. If construction fails, the catch returns
            // and the old database stays active.
            DatabaseBase db = cls.getDeclaredConstructor().newInstance();
            if (activeDatabase != null) {
                activeDatabase.close();
                activeDatabase = null;
            }
            if (password == null) {
                // The file name comes from the new instance, so the subclass's database is the one
                // deleted.
                context.deleteDatabase(db.getDatabaseName());
                return null;
            }
            // open forces the first getDatabase, so a wrong pass phrase or a failing create or
            // upgrade step throws here. The catches then report it, leaving activeDatabase null.
            db.open(context.getApplicationContext(), password);
            activeDatabase = db;
            return null;
        } catch (android.database.sqlite.SQLiteException e) {
            AppLogger.error(DatabaseBase.class, "initialize", e);
            // An SQLiteException while opening is reported as an incorrect password; any other
            // failure becomes an undefined error carrying the exception's text.
            return new TRError(FrameworkErrorCode.TRFrameworkErrorInitFailureIncorrectPassword, e);
        } catch (Exception e) {
            AppLogger.error(DatabaseBase.class, "initialize", e);
            return TRError.createUndefined("Unable to open the database: " + e);
        }
    }

    private void open(Context context, String password) {
        this.context = context;
        this.password = password;
        helper = new SQLiteOpenHelper(context, getDatabaseName(), null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (DbRecord record : getTableClasses()) {
                    // Tables are created in the order getTableClasses returns them, each from its
                    // record's column names and types.
                    String sql = SchemaHelper.createTableSql(record);
                    logSql(sql);
                    db.execSQL(sql);
                }
                DatabaseBase.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DatabaseBase.this.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                DatabaseBase.this.onOpen(db);
            }
        };
        getDatabase();
    }

    private void close() {
        if (helper != null) {
            helper.close();
        }
    }

    public final boolean isInitialized() {
        return helper != null;
    }

    public final Context getContext() {
        return context;
    }

    public final SQLiteDatabase getDatabase() {
        // Each call passes the stored pass phrase again; every helper below goes through here.
        return helper.getWritableDatabase(password);
    }

    public final void endTransaction(SQLiteDatabase db) {
        // Tolerates null and a finished transaction, so it can sit in a finally block.
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    public final void logSql(String sql) {
        AppLogger.debug(getClass(), "sql", sql);
    }

    public final void logException(String method, Exception e) {
        AppLogger.error(getClass(), method, e);
    }

    private static DbRecord newRecord(Class<?> cls) {
        try {
            // The class needs a no-argument constructor and must implement DbRecord. Otherwise the
            // failure, a failed cast included, surfaces as IllegalArgumentException naming the
            // class.
            return (DbRecord) cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public final <T> ArrayList<T> findAll(Class<T> cls, String where, String[] args, String orderBy, String limit) {
        ArrayList<T> result = new ArrayList<>();
        // A throwaway instance supplies the table name, then each row gets its own new record. The
        // cursor is closed even if readFromCursor throws.
        try (Cursor c = getDatabase().query(newRecord(cls).getTableName(), null, where, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                DbRecord record = newRecord(cls);
                record.readFromCursor(c);
                result.add((T) record);
            }
        }
        return result;
    }

    public final <T> T findFirst(Class<T> cls, String where, String[] args, String orderBy) {
        // Limit "1" fetches at most one row; the result is null when nothing matches.
        ArrayList<T> list = findAll(cls, where, args, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public final int count(String table, String where, String[] args) {
        // The where text is pasted into the SQL, and args only fill its ? placeholders. With no
        // where, every row is counted.
        String sql = "SELECT COUNT(*) FROM " + table + (where != null ? " WHERE " + where : "");
        try (Cursor c = getDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public final int delete(String table, String where, String[] args) {
        return getDatabase().delete(table, where, args);
    }

    public final void clearTable(String table) {
        delete(table, null, null);
    }

    public final void execSql(String sql) {
        logSql(sql);
        getDatabase().execSQL(sql);
    }

    public final <T extends DbRecord> long insertRecord(Class<T> cls, T record) {
        return getDatabase().insert(record.getTableName(), null, record.toContentValues());
    }

    public final <T extends DbRecord> void insertRecords(Class<T> cls, ArrayList<T> records) {
        SQLiteDatabase db = getDatabase();
        // All rows share one transaction: if an insert throws, the finally ends it without success
        // and none are kept. A row insert cannot add returns -1 instead, which does not stop the
        // commit.
        db.beginTransaction();
        try {
            for (T record : records) {
                db.insert(record.getTableName(), null, record.toContentValues());
            }
            db.setTransactionSuccessful();
        } finally {
            endTransaction(db);
        }
    }

    public final <T extends DbRecord> long replaceRecord(Class<T> cls, T record) {
        // REPLACE deletes a row that clashes on a unique key, then inserts the new values.
        return getDatabase().replace(record.getTableName(), null, record.toContentValues());
    }

    /**
     * Updates the row that the record's where clause finds, or inserts it when there is none.
     */
    public final <T extends DbRecord> void saveRecord(Class<T> cls, T record) {
        ContentValues values = record.toContentValues();
        // A cookie with number 7 updates its row if one exists. Only when update matches 0 rows
        // are the same values inserted.
        if (getDatabase().update(record.getTableName(), values, record.getWhereClause(), record.getIdArgs()) == 0) {
            getDatabase().insert(record.getTableName(), null, values);
        }
    }

    public final byte[] queryBlob(String sql, byte[] defaultValue) {
        try (Cursor c = getDatabase().rawQuery(sql, null)) {
            // Takes the first column of the first row, or the default when there is no row or the
            // value is NULL; queryInt and queryString do the same.
            return c.moveToFirst() && !c.isNull(0) ? c.getBlob(0) : defaultValue;
        }
    }

    public final int queryInt(String sql, int defaultValue) {
        try (Cursor c = getDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : defaultValue;
        }
    }

    public final String queryString(String sql, String[] args, String defaultValue) {
        try (Cursor c = getDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : defaultValue;
        }
    }

    public final ArrayList<Long> queryLongList(String sql, String[] args) {
        ArrayList<Long> result = new ArrayList<>();
        try (Cursor c = getDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // Collects the first column of every row, in the query's order.
                result.add(c.getLong(0));
            }
        }
        return result;
    }
}
