/*
 * Holds a process-wide singleton that lazily opens a SQLite database through DbOpenHelper. It
 * wraps insert, delete, query and raw SQL so that failures become neutral results (-1, 0, an empty
 * cursor or nothing) instead of propagating. The exception is when a transaction is open on the
 * connection: the error is then rethrown so the caller's transaction fails. The static lock guards
 * both singleton creation and opening the database. Every Database operation first reopens the
 * connection if it is missing or closed.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import ads.settings.SdkManager;

class DbManager {
    private Context context;
    private Database database;

    /**
     * Zero-row, zero-column cursor that query returns on failure, so callers can iterate without a
     * null check; moveToFirst is false because getCount is 0.
     */
    private class EmptyCursor extends AbstractCursor {
        @Override // android.database.Cursor
        public int getCount() {
            return 0;
        }

        @Override // android.database.Cursor
        public String[] getColumnNames() {
            return new String[0];
        }

        @Override // android.database.Cursor
        public long getLong(int columnIndex) {
            return 0L;
        }

        @Override // android.database.Cursor
        public float getFloat(int columnIndex) {
            return 0.0f;
        }

        @Override // android.database.Cursor
        public double getDouble(int columnIndex) {
            return 0.0d;
        }

        @Override // android.database.Cursor
        public short getShort(int columnIndex) {
            return (short) 0;
        }

        @Override // android.database.Cursor
        public int getInt(int columnIndex) {
            return 0;
        }

        @Override // android.database.Cursor
        public String getString(int columnIndex) {
            return null;
        }

        @Override // android.database.Cursor
        public boolean isNull(int columnIndex) {
            return true;
        }
    }

    private static final Object lock = new Object();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile DbManager instance;

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DbManager(context);
                }
            }
        }
        return instance;
    }

    public Database getDatabase() {
        return this.database;
    }

    /**
     * db stays null until the first successful open and is reopened whenever it is found closed.
     */
    public class Database {
        private SQLiteDatabase db = null;

        public long insert(String table, String nullColumnHack, ContentValues values) {
            try {
                open();
                return this.db.insert(table, nullColumnHack, values);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Outside a transaction the failure becomes -1; inside one it is rethrown, so the
                // transaction does not continue as if the row was inserted.
                if (isTransactionActive()) {
                    throw ex;
                }
                return -1L;
            }
        }

        public int delete(String table, String whereClause, String[] whereArgs) {
            try {
                open();
                return this.db.delete(table, whereClause, whereArgs);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (isTransactionActive()) {
                    throw ex;
                }
                return 0;
            }
        }

        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            try {
                open();
                Cursor query = this.db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                return query;
            } catch (Throwable ex) {
                ex.printStackTrace();
                EmptyCursor emptyCursor = new EmptyCursor();
                if (isTransactionActive()) {
                    throw ex;
                }
                return emptyCursor;
            }
        }

        /**
         * Unlike the other operations, failures outside a transaction are dropped without
         * printing, and the caller gets no sign that the statement did not run.
         */
        public void execute(String sql) throws SQLException {
            try {
                open();
                this.db.execSQL(sql);
            } catch (Throwable ex) {
                if (isTransactionActive()) {
                    throw ex;
                }
            }
        }

        /**
         * A failed open is printed and swallowed, leaving db as it was. When db is still null, the
         * next db call throws NullPointerException, which the caller's handler turns into its
         * fallback; insert, for example, returns -1.
         */
        private void open() {
            try {
                synchronized (DbManager.lock) {
                    if (this.db == null || !this.db.isOpen()) {
                        // Version 3 is the newVersion that DbOpenHelper.onUpgrade checks, so
                        // changing it requires matching upgrade steps there.
                        this.db = new DbOpenHelper(DbManager.this.resolveContext(), decode(0, 24, 4733), 3).getWritableDatabase();
                        this.db.setLockingEnabled(false);
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                isTransactionActive();
            }
        }

        /**
         * Consulted only after a failure; true only when db exists, is open and has a transaction
         * begun on this connection.
         */
        private boolean isTransactionActive() {
            return this.db != null && this.db.isOpen() && this.db.inTransaction();
        }

        // XOR-decodes a slice of encodedData.
        private static String decode(int start, int end, int xor) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedData[start + i] ^ xor);
            }
            return new String(chars);
        }

        private static final short[] encodedData = {4617, 4617, 4642, 4624, 4632, 4633, 4628, 4636, 4617, 4628, 4626, 4627, 4642, 4626, 4621, 4632, 4627, 4642, 4622, 4633, 4630, 4691, 4633, 4639};
    }

    /**
     * Prefers the context stored at construction and otherwise asks SdkManager each time.
     */
    private Context resolveContext() {
        Context context = this.context;
        return context == null ? SdkManager.getAppContext() : context;
    }

    /**
     * Errors are swallowed; if resolving the context throws, database stays null and getDatabase
     * returns null.
     */
    DbManager(Context context) {
        try {
            // Falls back to SdkManager.getAppContext() when no context is given.
            if (context == null) {
                context = SdkManager.getAppContext();
            } else {
                context = context.getApplicationContext();
            }
            this.context = context;
            if (this.database == null) {
                this.database = new Database();
            }
        } catch (Throwable e) {
        }
    }
}
