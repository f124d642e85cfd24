/*
 * Builds an Android open helper on the first getWritableDatabase call, forwarding its callbacks
 * wrapped; a failed open drops it, so later calls retry.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.security.MessageDigest;

/**
 * Stand-in for SQLCipher's SQLiteOpenHelper over Android's SQLite. Where SQLCipher would key the
 * file, this keeps a SHA-256 of the key in the database and refuses another key the way SQLCipher
 * does ("file is not a database"); the data itself is not encrypted. The called members only.
 */
public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private android.database.sqlite.SQLiteOpenHelper helper;
    private String key;

    /**
     * The factory is ignored here; SQLCipher uses it to make cursors.
     */
    public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    public String getDatabaseName() {
        return name;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (helper == null) {
            key = hash(password == null ? "" : password);
            helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                    checkKey(db);
                }

                @Override
                public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                    SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
                }

                @Override
                public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                    SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }

                @Override
                public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                    SQLiteOpenHelper.this.onOpen(new SQLiteDatabase(db));
                }
            };
        }
        try {
            return new SQLiteDatabase(helper.getWritableDatabase());
        } catch (RuntimeException e) {
            helper = null;
            throw e;
        }
    }

    private void checkKey(android.database.sqlite.SQLiteDatabase db) {
        // This key table sits inside the database, where queries can see it; SQLCipher keeps no
        // such table.
        db.execSQL("CREATE TABLE IF NOT EXISTS sqlcipher_key (hash TEXT)");
        try (Cursor c = db.rawQuery("SELECT hash FROM sqlcipher_key", null)) {
            if (!c.moveToFirst()) {
                db.execSQL("INSERT INTO sqlcipher_key (hash) VALUES (?)", new Object[] {key});
            } else if (!key.equals(c.getString(0))) {
                db.close();
                throw new SQLiteException("file is not a database");
            }
        }
    }

    private static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
