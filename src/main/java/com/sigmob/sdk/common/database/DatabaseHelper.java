package com.sigmob.sdk.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sigmob.sdk.common.ClientMetadata;

/**
 * The SDK's SQLite database; it holds the tracker rows that wait for a resend.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_TRACKER = "sigmob_tracker";
    private static volatile DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "sigmob.db", null, 1);
    }

    /**
     * Opened with the context the SDK was given (ClientMetadata).
     */
    public static DatabaseHelper getInstance() {
        DatabaseHelper result = instance;
        if (result == null) {
            synchronized (DatabaseHelper.class) {
                result = instance;
                if (result == null) {
                    result = new DatabaseHelper(ClientMetadata.getInstance().getContext());
                    instance = result;
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TRACKER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, event TEXT, url TEXT,"
                + " source TEXT, retries INTEGER, attempts INTEGER, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKER);
        onCreate(db);
    }

    /**
     * Outcome of a database write.
     */
    public interface Callback {
        void onSuccess();

        void onFailed(Throwable error);
    }
}
