/*
 * SQLite open helper at schema version 1; decode gives the database file name, and creating the
 * database creates the record table.
 */
package app.crash.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import app.crash.storage.table.RecordTable;

public class DbHelper extends SQLiteOpenHelper {
    private static short[] ENCODED = {2493, 2467, 2471, 2491, 2444, 2494, 2444, 2495, 2492, 2484, 2557, 2487, 2481};

    public DbHelper(@Nullable Context context) {
        // A null cursor factory means the default cursors; version 1 is what onCreate builds.
        super(context, decode(0, 13, 2515), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RecordTable recordTable = new RecordTable();
        recordTable.createTable(db);
    }

    /**
     * Left empty, so raising the version keeps the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Decodes an XOR-masked slice of ENCODED.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
