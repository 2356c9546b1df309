/*
 * Stores CrashRecord entities in one four-column table, one row per id. Insert skips any record
 * whose id already exists, writes the id and time, and then runs a second SQL statement. That
 * statement is built from masked fragments, the table name twice and the literal 500. Existence
 * checks are a query bound to a single id argument.
 */
package app.crash.storage.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.runtime.internal.base.util.DebugLog;
import sdk.monitor.crash.core.db.model.CrashRecord;

import java.util.HashMap;

public class RecordTable extends BaseTable<CrashRecord> {
    /**
     * Masked text for the table name, the column names and types, the selection and the follow-up
     * statement, each read through decode by offset.
     */
    private static short[] ENCODED = {2357, 2340, 2337, 2365, 2360, 2354, 2352, 2341, 2356, 2365, 2366, 2358, 8879, 8894,
            8875, 8887, 2995, 2996, 2985, 3007, 2984, 2990, 2949, 2990, 2995, 2999, 3007, 6450, 6435, 6454, 6442, 9854,
            9839, 9842, 9854, 9748, 9747, 9742, 9752, 9743, 9737, 9762, 9737, 9748, 9744, 9752, 6402, 6405, 6431, 6414,
            6412, 6414, 6425, 3111, 3130, 3126, 3187, 1816, 1801, 1812, 1816, 6080, 6109, 6097, 6039, 6073, 6056, 6069,
            6073, 6932, 6933, 6940, 6933, 6916, 6933, 6992, 6934, 6914, 6943, 6941, 6992, 2796, 2747, 2724, 2729, 2750,
            2729, 2796, 6798, 6840, 6837, 3667, 3610, 3613, 3667, 3675, 3584, 3606, 3615, 3606, 3600, 3591, 3667, 954,
            908, 897, 2297, 2239, 2219, 2230, 2228, 2297, 5299, 5372, 5345, 5367, 5366, 5345, 5299, 5361, 5354, 5299,
            2149, 2146, 2175, 2153, 2174, 2168, 2131, 2168, 2149, 2145, 2153, 3709, 3641, 3640, 3630, 3646, 3709, 3633,
            3636, 3632, 3636, 3625, 3709, 3692, 3693, 3693, 3693, 3709, 3634, 3643, 3643, 3630, 3640, 3625, 3709, 2351,
            3351, 3334, 3347, 3343, 3418, 3416};

    @Override
    protected HashMap<String, String> getColumns() {
        HashMap<String, String> columns = new HashMap<>();
        columns.put(decode(27, 31, 6466), decode(31, 35, 9770));
        columns.put(decode(35, 46, 9853), decode(46, 53, 6475));
        columns.put(decode(53, 57, 3138), decode(57, 61, 1868));
        columns.put(decode(61, 65, 6053), decode(65, 69, 6125));
        return columns;
    }

    /**
     * An empty or null id, or a null database, yields false without a query; any matching row
     * counts as existing.
     */
    public boolean exists(SQLiteDatabase db, String recordId) {
        int count = 0;
        if (db == null || TextUtils.isEmpty(recordId)) {
            return false;
        }
        try {
            // The id is passed as a bound argument, not joined into the selection text.
            Cursor cursor = db.query(tableName, null, decode(158, 164, 3431), new String[]{recordId}, null, null, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            // A failed query is logged and counts as absent, since count stays 0.
            DebugLog.logWarn(e);
        }
        return count > 0;
    }

    @Override
    protected ContentValues toContentValues(CrashRecord entity) {
        ContentValues values = new ContentValues();
        values.put(decode(12, 16, 8927), entity.id);
        values.put(decode(16, 27, 3034), entity.time);
        return values;
    }

    @Override
    public void insert(SQLiteDatabase db, CrashRecord entity) {
        // The duplicate check runs first, so the same id never reaches the base insert twice.
        if (entity != null && !exists(db, entity.id)) {
            super.insert(db, entity);
            try {
                // Joins decoded pieces, the table name twice and the literal 500 into one
                // statement, which runs only after a new record has been inserted.
                String sql = decode(69, 81, 7024) + tableName +
                        decode(81, 88, 2764)
                        + decode(88, 91, 6865) +
                        decode(91, 103, 3699) + decode(103, 106, 997)
                        + decode(106, 112, 2265) +
                        tableName + decode(112, 122, 5267)
                        + decode(122, 133, 2060) +
                        decode(133, 157, 3677) + "500" +
                        decode(157, 158, 2310);
                db.execSQL(sql);
            } catch (Exception e) {
                // A failed follow-up statement is logged; the row already inserted stays.
                DebugLog.logWarn(e);
            }
        }
    }

    public RecordTable() {
        // The table name comes from the first twelve entries of ENCODED and is the same for every
        // instance.
        super(decode(0, 12, 2385));
    }

    // Decodes an XOR-masked slice of ENCODED.
    private static String decode(int start, int end, int key) {
        // Same XOR scheme, with this class's ENCODED array.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
