package com.sigmob.sdk.base.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One tracking URL of an ad event. A failed one is stored as a row and resent later, until it
 * succeeds or runs out of attempts.
 */
public class StrategyItem {
    private static volatile long expiredTime;

    private final Type type;
    private final String event;
    private String url;
    private String source;
    private final int retries;
    private int attempts;
    private Long timestamp;
    private long id = -1;
    private volatile boolean sent;

    public StrategyItem(Type type, String event, String url, int retries) {
        this.type = type;
        this.event = event;
        this.url = url;
        this.retries = retries;
    }

    public Type getType() {
        return type;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True once the item has been sent.
     */
    public boolean isDone() {
        return sent;
    }

    public void markSent() {
        sent = true;
    }

    /**
     * When the row was stored or last retried; null for an item never stored.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public int getRetries() {
        return retries;
    }

    public int getAttempts() {
        return attempts;
    }

    public void incrementAttempts() {
        attempts++;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The URL the row resends: the expanded one that failed.
     */
    public void setRetryUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the row (insert, or update when stored already) and reports the outcome to the
     * callback, which may be null.
     */
    public void setCallback(DatabaseHelper.Callback callback) {
        try {
            timestamp = System.currentTimeMillis();
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", type.name());
            values.put("event", event);
            values.put("url", url);
            values.put("source", source);
            values.put("retries", retries);
            values.put("attempts", attempts);
            values.put("timestamp", timestamp);
            if (id < 0) {
                id = db.insert(DatabaseHelper.TABLE_TRACKER, null, values);
            } else {
                db.update(DatabaseHelper.TABLE_TRACKER, values, "_id = ?", new String[]{String.valueOf(id)});
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    /**
     * Stores the row again with the current time and attempt count, so it waits for the next
     * flush.
     */
    public void scheduleRetry() {
        setCallback(null);
    }

    /**
     * Removes the row, if stored.
     */
    public void delete() {
        if (id < 0) {
            return;
        }
        try {
            DatabaseHelper.getInstance().getWritableDatabase().delete(DatabaseHelper.TABLE_TRACKER, "_id = ?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
        }
    }

    /**
     * Remembers the age after which stored rows are resent, as used by the last flush.
     */
    public static void setExpiredTime(long time) {
        expiredTime = time;
    }

    /**
     * Drops the rows that can no longer be resent: those beyond the newest maxRows, and those
     * older than the configured number of resend intervals (as last set by setExpiredTime).
     */
    public static void deleteExpired(long maxRows) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            db.delete(DatabaseHelper.TABLE_TRACKER, "_id NOT IN (SELECT _id FROM " + DatabaseHelper.TABLE_TRACKER
                    + " ORDER BY timestamp DESC LIMIT ?)", new String[]{String.valueOf(maxRows)});
            if (expiredTime > 0) {
                long oldest = System.currentTimeMillis() - expiredTime * Math.max(1, SDKConfig.sharedInstance().getAdTrackerMaxRetryNum());
                db.delete(DatabaseHelper.TABLE_TRACKER, "timestamp < ?", new String[]{String.valueOf(oldest)});
            }
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
        }
    }

    /**
     * Up to limit stored rows that have waited at least expiredTime ms, oldest first.
     */
    public static List<StrategyItem> findExpired(int limit, long expiredTime) {
        List<StrategyItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            long due = System.currentTimeMillis() - expiredTime;
            cursor = DatabaseHelper.getInstance().getReadableDatabase().query(DatabaseHelper.TABLE_TRACKER, null, "timestamp <= ?",
                    new String[]{String.valueOf(due)}, null, null, "timestamp ASC", String.valueOf(limit));
            while (cursor.moveToNext()) {
                StrategyItem item = new StrategyItem(Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type"))),
                        cursor.getString(cursor.getColumnIndexOrThrow("event")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("retries")));
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                item.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
                item.attempts = cursor.getInt(cursor.getColumnIndexOrThrow("attempts"));
                item.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                items.add(item);
            }
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public enum Type {
        TRACKER
    }
}
