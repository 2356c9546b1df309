/*
 * Base for typed tables: createTable builds one SQL statement from masked fragments, the table
 * name and each column's name and type, and insert writes an entity that the subclass has mapped
 * to content values.
 */
package app.crash.storage.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.runtime.internal.base.util.DebugLog;

import java.util.HashMap;

public abstract class BaseTable<T> {
    private static short[] ENCODED = {805, 820, 803, 807, 818, 803, 838, 818, 807, 804, 810, 803, 838, 9127, 9135, 9176, 9198,
            9187, 9127, 9166, 9161, 9171, 9154, 9152, 9154, 9173, 9127, 9175, 9173, 9166, 9162, 9158, 9173, 9182, 9127,
            9164, 9154, 9182, 9127, 9158, 9170, 9171, 9160, 9166, 9161, 9156, 9173, 9154, 9162, 9154, 9161, 9171, 9131,
            9127, 4606, 5106, 2748};
    /**
     * Set by the subclass constructor and used both to create the table and as the insert target.
     */
    protected final String tableName;

    /**
     * Maps each column name to its type text; HashMap iteration order sets the column order in the
     * statement.
     */
    protected abstract HashMap<String, String> getColumns();

    public void createTable(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(decode(0, 13, 870));
            builder.append(tableName);
            builder.append(decode(13, 54, 9095));

            HashMap<String, String> columns = getColumns();
            // With a null map no statement runs and no table is created.
            if (columns != null) {
                for (String columnName : columns.keySet()) {
                    // Each column is appended as name, a one-char separator, type, and a one-char
                    // trailing separator.
                    builder.append(columnName).append(decode(54, 55, 4574)).append(columns.get(columnName)).
                            append(decode(55, 56, 5086));
                }
                // Removes the separator after the last column before the closing fragment is
                // appended.
                builder.delete(builder.length() - 1, builder.length());
                builder.append(decode(56, 57, 2709));
                db.execSQL(builder.toString());
            }
        } catch (Exception e) {
            // Errors are printed and rethrown, so SQLiteOpenHelper does not record the new version
            // when this table is missing.
            e.printStackTrace();
            throw e;
        }
    }

    protected abstract ContentValues toContentValues(T entity);

    /**
     * A null database or entity is a silent no-op; insert failures are logged and never reach the
     * caller.
     */
    public void insert(SQLiteDatabase db, T entity) {
        if (db == null || entity == null) {
            return;
        }
        try {
            ContentValues values = toContentValues(entity);
            db.insert(tableName, null, values);
        } catch (Exception e) {
            DebugLog.logWarn(e);
        }
    }

    protected BaseTable(String tableName) {
        this.tableName = tableName;
    }

    // Decodes an XOR-masked slice of ENCODED.
    private static String decode(int start, int end, int key) {
        // Same XOR scheme as the other decoders, on this class's own ENCODED array and key values.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
