package com.ss.android.socialbase.downloader.ipc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.socialbase.downloader.constants.DbConstants;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * The downloader's SQLite database. Its three tables (tasks, chunks, segments) are created under
 * the names the cache opens them with, with the columns of DbConstants; a row with the key of an
 * existing one replaces it.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "downloader.db";
    private static final int DB_VERSION = 1;
    private static volatile DownloadDbHelper instance;

    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DownloadDbHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    instance = new DownloadDbHelper(DownloadSdk.getAppContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the three tables when they are missing. A task table made before a column was added
     * (the task's own settings) gets that column.
     */
    public static void createTables(SQLiteDatabase db, String infoTable, String chunkTable, String segmentTable) {
        db.execSQL(createStatement(infoTable, DbConstants.INFO_COLUMNS, true, false));
        db.execSQL(createStatement(chunkTable, DbConstants.CHUNK_COLUMNS, false, true));
        db.execSQL(createStatement(segmentTable, DbConstants.SEGMENT_COLUMNS, true, false));
        addMissingColumns(db, infoTable, DbConstants.INFO_COLUMNS);
    }

    private static void addMissingColumns(SQLiteDatabase db, String table, String[] columns) {
        Set<String> present = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        for (String column : columns) {
            if (!present.contains(column)) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\"");
            }
        }
    }

    /**
     * Integer columns compare equal to the string arguments the cache's queries bind; the chunk
     * table's columns are all numbers.
     */
    private static String createStatement(String table, String[] columns, boolean keyed, boolean allInteger) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('"').append(columns[i]).append('"');
            if (i == 0 && keyed) {
                sb.append(" INTEGER PRIMARY KEY ON CONFLICT REPLACE");
            } else if (allInteger) {
                sb.append(" INTEGER");
            }
        }
        return sb.append(')').toString();
    }
}
