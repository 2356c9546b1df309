/*
 * Stores CacheRecord entries, each a key, timestamp and value, in a SQLite database through
 * SQLiteOpenHelper. onCreate runs one decoded SQL statement to build the schema, and a version
 * change throws instead of migrating. put first calls get to see whether the key exists, then
 * updates that row or inserts a new one. get queries by key and maps only the first row back
 * through readRecord. Every table name, column name and SQL string comes from decode, which XORs
 * slices of encodedChars with a key.
 */
package com.sigmob.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sigmob.sdk.core.CacheRecord;
import com.sigmob.sdk.core.Checks;

class SqliteCache extends SQLiteOpenHelper implements Cache {
    // String literals are stored XOR-encoded and decoded on use.
    private static short[] encodedChars = {6676, 6690, 6703, 365, 362, 372, 5288, 5281, 5290, 5283, 5296, 5292, 7687, 7683, 7687,
            7695, 3619, 3596, 3590, 3600, 3597, 3595, 3590, 3636, 3595, 3590, 3591, 3597, 3617, 3587, 3585, 3594, 3591,
            3660, 3590, 3584, 1805, 1802, 1812, 8863, 8854, 8861, 8852, 8839, 8859, 6762, 6766, 6762, 6754, 2567, 2560,
            2590, 6301, 6292, 6303, 6294, 6277, 6297, 664, 668, 664, 656, 3541, 3561, 3571, 3572, 3557, 3555, 3535,
            3560, 3552, 3561, 921, 926, 896, 977, 979, 5578, 5622, 5612, 5611, 5626, 5628, 5584, 5623, 5631, 5622, 5207,
            5200, 5198, 5151, 5149, 9136, 9100, 9110, 9105, 9088, 9094, 9130, 9101, 9093, 9100, 25147, 25130, 25149,
            25145, 25132, 25149, 25176, 25132, 25145, 25146, 25140, 25149, 25176, 25131, 25111, 25101, 25098, 25115,
            25117, 25137, 25110, 25118, 25111, 25176, 25168, 25127, 25105, 25116, 25176, 25137, 25142, 25132, 25149,
            25151, 25149, 25130, 25176, 25128, 25130, 25137, 25141, 25145, 25130, 25121, 25176, 25139, 25149, 25121,
            25176, 25145, 25133, 25132, 25143, 25137, 25142, 25147, 25130, 25149, 25141, 25149, 25142, 25132, 25176,
            25142, 25143, 25132, 25176, 25142, 25133, 25140, 25140, 25172, 25101, 25098, 25108, 25176, 25132, 25149,
            25120, 25132, 25176, 25142, 25143, 25132, 25176, 25142, 25133, 25140, 25140, 25172, 25109, 25105, 25109,
            25117, 25176, 25132, 25149, 25120, 25132, 25172, 25108, 25117, 25110, 25119, 25100, 25104, 25176, 25137,
            25142, 25132, 25149, 25151, 25149, 25130, 25169, 25155, -17142, -17103, -17098, -17108, -17099, -17091,
            -17031, -17097, -17098, -17107, -17031, -17093, -17092, -17031, -17094, -17096, -17099, -17099, -17092,
            -17091, -17033, -17031, -17139, -17103, -17092, -17109, -17092, -17031, -17104, -17110, -17031, -17097,
            -17098, -17031, -17096, -17097, -17120, -17031, -17100, -17104, -17090, -17109, -17096, -17107, -17104,
            -17098, -17097};
    /**
     * Passed to query as the column projection, so these four decoded names are the columns each
     * returned row carries.
     */
    private static final String[] tableNames = new String[]{decode(0, 3, 6731),
            decode(3, 6, 280),
            decode(6, 12, 5316),
            decode(12, 16, 7786)};

    SqliteCache(Context context) {
        // Database version 1 with no cursor factory; the context must be non-null for the helper
        // to open the file.
        super(context, decode(16, 36, 3682), null, 1);
        Checks.checkNotNull(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Checks.checkNotNull(database);
        database.execSQL(decode(102, 218, 25208));
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any upgrade throws, so opening a database whose stored version is older than 1 fails
        // instead of migrating data.
        throw new IllegalStateException(decode(218, 265, -17063));
    }

    @Override
    public void put(String key, CacheRecord record) {
        Checks.checkNotNull(key, record);
        // Existence is decided by a full get, so every put costs one query plus one update or
        // insert.
        boolean exists = this.get(key) != null;
        ContentValues values = this.toValues(record);
        if(exists) {
            // The key passed in is the only bind argument of the update's where clause, while the
            // row values come from toValues.
            this.getWritableDatabase().update(decode(77, 87, 5529), values, decode(87, 92, 5154), new String[]{key});
        } else {
            this.getWritableDatabase().insert(decode(92, 102, 9187), null, values);
        }

    }

    @Override
    public CacheRecord get(String key) {
        Checks.checkNotNull(key);
        Cursor cursor = null;

        CacheRecord record;
        try {
            // The selection takes the key as its single argument, with no grouping, having or
            // ordering, and only the first matching row is read.
            cursor = this.getReadableDatabase().query(decode(62, 72, 3462), tableNames, decode(72, 77, 1004), new String[]{key}, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                record = this.readRecord(cursor);
                return record;
            }

            // No matching row, or a null cursor, yields null, which callers such as put treat as
            // absent.
            record = null;
        } finally {
            // The finally block closes the cursor on every path, including the early return of a
            // found record.
            if(cursor != null) {
                cursor.close();
            }

        }

        return record;
    }

    private ContentValues toValues(CacheRecord record) {
        ContentValues values = new ContentValues();
        values.put(decode(36, 39, 1912), record.key);
        values.put(decode(39, 45, 8947), Long.valueOf(record.timestamp));
        values.put(decode(45, 49, 6663), record.value);
        return values;
    }

    private CacheRecord readRecord(Cursor cursor) {
        // getColumnIndexOrThrow throws if a named column is missing from the cursor, rather than
        // reading a wrong index.
        String key = cursor.getString(cursor.getColumnIndexOrThrow(decode(49, 52, 2674)));
        long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(decode(52, 58, 6385)));
        String value = cursor.getString(cursor.getColumnIndexOrThrow(decode(58, 62, 757)));
        return new CacheRecord(key, timestamp, value);
    }

    /**
     * Output char i is encodedChars[start + i] XOR key; for example slice 0 to 3 yields a
     * 3-character name.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
