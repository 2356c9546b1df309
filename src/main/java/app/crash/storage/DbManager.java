/*
 * Process-wide singleton that owns the writable crash database and the record table; init must run
 * first, because exists returns false and save does nothing while the table is null.
 */
package app.crash.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.runtime.internal.base.util.DebugLog;
import sdk.monitor.crash.core.db.model.CrashRecord;
import app.crash.storage.table.RecordTable;

public class DbManager {
    private static volatile DbManager instance;
    private SQLiteDatabase database;
    private RecordTable table;

    public synchronized boolean exists(String recordId) {
        if (table != null) {
            return table.exists(database, recordId);
        }
        return false;
    }

    /**
     * If opening fails, the warning is logged but the table is still set, so later calls pass a
     * null database, for which exists returns false.
     */
    public void init(Context context) {
        try {
            DbHelper dbHelper = new DbHelper(context);
            database = dbHelper.getWritableDatabase();
        } catch (Throwable e) {
            DebugLog.logWarn(e);
        }
        table = new RecordTable();
    }

    /**
     * Synchronized like exists, so one instance never runs a check and an insert at the same time.
     */
    public synchronized void save(CrashRecord record) {
        if (table != null) {
            table.insert(database, record);
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static DbManager getInstance() {
        if (instance == null) {
            synchronized(DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }

        return instance;
    }

    private DbManager() {
    }
}
