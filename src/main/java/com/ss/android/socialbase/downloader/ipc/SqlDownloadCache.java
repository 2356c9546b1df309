/*
 * Stores download records, their chunk rows and per-task segment JSON in SQLite, and serves them
 * through the remote service stub and the task-handler interface. One static database handle is
 * opened lazily by ensureDatabase, which also creates the tables and builds three StatementCache
 * objects; nearly every public method calls it first and does nothing when the handle stays null.
 * Most writes are wrapped in Runnables and queued on the SDK's database pool, so callers return
 * before the row changes, while reads run on the calling thread. Recovery reads every stored info
 * row, repairs or drops records, rewrites changed rows in one transaction through saveBatch, then
 * fills the caller's sparse arrays and hands them to the registered DownloadCallback. Table names,
 * column names and SQL text are produced at runtime by XOR-ing slices of a short array with a
 * per-call key.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.DbConstants;
import com.ss.android.socialbase.downloader.downloader.DownloadIdGenerator;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskHandler;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.SegmentInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the service-side stub and the handler, so each interface method either reads
 * synchronously, queues a pool write, or returns a fixed value without touching the database.
 */
public class SqlDownloadCache extends RemoteDownloadService.Stub implements DownloadTaskHandler {
    /**
     * Shared by every instance and assigned only after the tables and statement caches exist, so a
     * non-null value means setup finished; saveBatch also uses it as the lock that serializes
     * batch rewrites.
     */
    private static volatile SQLiteDatabase database;
    /**
     * Receives the recovered maps in notifyRecovery; while it is null, recovery results reach only
     * the caller's own arrays.
     */
    DownloadCallback listener;
    /**
     * Cache for the table that saveChunks replaces into and deleteLogs deletes from, one row of
     * segment JSON per task id; stays null until ensureDatabase succeeds.
     */
    private StatementCache logStatements;
    /**
     * Cache for the info table, used for inserts, in-place updates and the delete-by-id in
     * isDownloadPaused.
     */
    private StatementCache infoStatements;
    /**
     * Cache for the chunk table; its update statement is also used purely as a lock by the
     * updateChunk helpers.
     */
    private StatementCache chunkStatements;
    /**
     * Turns true only after a recovery that was given a RestoreCallback; isAllCompleted reports it
     * directly.
     */
    private volatile boolean recovered;

    /**
     * Builds an instance that starts no recovery, so the database is not opened until the first
     * method call.
     */
    public SqlDownloadCache() {
        this(false);
    }

    /**
     * With init true, stopAll queues a recovery whose output arrays are discarded; with false the
     * constructor only clears the listener.
     */
    public SqlDownloadCache(boolean init) {
        this.listener = null;
        if (!init) {
            return;
        }
        this.recovered = false;
        stopAll();
    }

    /**
     * Writes a long into one chunk column of the row matched by task id, chunk index and host
     * chunk index, passed as three where arguments in that order.
     */
    private void updateChunkTotal(int id, int chunkIndex, int hostChunkIndex, long value, SQLiteStatement statement) {
        try {
            // The cached statement is never executed here; locking on it only serializes this
            // write with other users of the same chunk update statement.
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(decode(72, 81, 6524), Long.valueOf(value));
                database.update(decode(81, 94, 608), values,
                        decode(94, 143, 961),
                        new String[]{
                                Integer.toString(id),
                                Integer.toString(chunkIndex),
                                Integer.toString(hostChunkIndex)});
            }
        } catch (Throwable e) {
            // The exception is printed and dropped, so a failed write on the pool thread leaves
            // the row unchanged with no signal to the caller.
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as updateChunkTotal, but the where clause takes only the task id and chunk
     * index, so every row with that pair is updated.
     */
    private void updateChunkLong(int id, int chunkIndex, long value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(decode(143, 152, 8541), Long.valueOf(value));
                database.update(decode(152, 165, 2862),
                        values, decode(165, 191, 8065),
                        new String[]{
                                Integer.toString(id),
                                Integer.toString(chunkIndex)});
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Same three-key match as updateChunkTotal, storing an int instead of a long.
     */
    private void updateChunkValue(int id, int chunkIndex, int hostChunkIndex, int value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(decode(0, 10, 5980), Integer.valueOf(value));
                database.update(decode(10, 23, 6012),
                        values,
                        decode(23, 72, 4448),
                        new String[]{
                                Integer.toString(id),
                                Integer.toString(chunkIndex),
                                Integer.toString(hostChunkIndex)});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites recovered records in one transaction: list and list1 describe the dropped tasks
     * (objects and their ids), updatedInfos maps the id a row is stored under to the info that
     * replaces it, and infos/chunks are outputs filled with chunk trees. Any exception skips the
     * success mark, so none of the deletes or inserts stick.
     */
    private void saveBatch(final List<DownloadInfo> list,
                                   final List<Integer> list1,
                                   final SparseArray<DownloadInfo> updatedInfos,
                                   final SparseArray<DownloadInfo> infos,
                                   final SparseArray<List<DownloadChunk>> chunks) {

        int size = updatedInfos.size();
        // Without an open handle nothing is deleted and chunks is left unfilled.
        if (size < 0 || database == null) {
            return;
        }
        List<DownloadChunk> chunkCopy;
        // Holding the shared handle's monitor keeps two batches from interleaving their
        // transactions.
        synchronized (database) {
            try {
                beginTransaction();

                int i;
                DownloadInfo downloadInfo;
                if (!list.isEmpty()) {
                    // Each path binds every id as its own "?" argument. The placeholder text is
                    // built from size() - 1 empty chars, so three ids give two separators.
                    if (DownloadSettings.defaultInstance().isEnabled(decode(209, 233, 7131))) {
                        // recoverAll fills list and list1 with the same ids in the same order, so
                        // both branches of the settings switch delete the same tasks.
                        String[] whereArgs = new String[list.size()];
                        for (i = 0; i < list.size(); ++i) {
                            whereArgs[i] = String.valueOf(list.get(i).getId());
                        }
                        String idsWhere = decode(233, 255, 5565) + (new String(new char[list.size() - 1])).replace(decode(255, 256, 7470), decode(256, 258, 629)) + decode(258, 260, 1448);
                        // The same where clause and arguments are applied to two tables, removing
                        // both kinds of rows for each dropped id.
                        database.delete(decode(260, 270, 3746), idsWhere, whereArgs);
                        database.delete(decode(270, 283, 664), idsWhere, whereArgs);
                    } else {
                        String[] idArgs = new String[list1.size()];
                        for (i = 0; i < list1.size(); ++i) {
                            idArgs[i] = String.valueOf(list1.get(i));
                        }
                        String idsWhere = decode(233, 255, 5565) + (new String(new char[list1.size() - 1])).replace(decode(255, 256, 7470), decode(256, 258, 629)) + decode(258, 260, 1448);
                        database.delete(decode(285, 295, 1434), idsWhere, idArgs);
                        database.delete(decode(305, 318, 3318), idsWhere, idArgs);
                    }
                }

                // Each entry deletes the row stored under its key and inserts the info's current
                // values, so a re-keyed task is moved rather than duplicated. Example: stored id
                // 7, generator returns 12 → row 7 deleted, row carrying id 12 inserted.
                for (i = 0; i < size; ++i) {
                    int key = updatedInfos.keyAt(i);
                    downloadInfo = updatedInfos.get(key);
                    database.delete(decode(328, 338, 9040), decode(338, 345, 3494), new String[]{String.valueOf(key)});
                    database.insert(decode(345, 355, 430), null, downloadInfo.toContentValues());

                    List<DownloadChunk> chunkList;
                    // Only multi-chunk tasks have their chunk rows moved: rows still filed under
                    // the old key are read, deleted and reinserted after setIndex stamps them with
                    // the info's current id.
                    if (downloadInfo.getChunkCount() > 1) {
                        chunkList = getSegments(key);
                        if (chunkList.size() > 0) {
                            database.delete(decode(355, 368, 1344), decode(368, 375, 8331), new String[]{String.valueOf(key)});
                            Iterator<DownloadChunk> iterator = chunkList.iterator();
                            DownloadChunk chunk;
                            while (iterator.hasNext()) {
                                chunk = iterator.next();
                                chunk.setIndex(downloadInfo.getId());
                                database.insert(decode(375, 388, 9941), null, chunk.toContentValues());
                            }
                        }
                    }
                }

                // Runs after the rewrites and inside the same transaction on this thread, so
                // getSegments already sees the reinserted chunk rows.
                if (infos != null && chunks != null) {
                    int infoCount = infos.size();

                    for (i = 0; i < infoCount; ++i) {
                        DownloadInfo info = infos.valueAt(i);
                        int id = info.getId();
                        List<DownloadChunk> byId = getSegments(id);
                        chunkCopy = DownloadUtils.buildChunkTree(byId);
                        // Only non-empty trees are stored, so a missing key in chunks means the
                        // task had no usable chunk rows.
                        boolean hasChunks = chunkCopy != null && chunkCopy.size() > 0;
                        if (hasChunks) {
                            chunks.put(id, chunkCopy);
                        }
                    }
                }

                // Marks the transaction for commit; endTransaction in the finally block then
                // commits it.
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
                // The return still runs the finally block, which ends the transaction without the
                // success mark and so rolls it back.
                return;
            } finally {
                endTransaction();
            }

        }

    }

    /**
     * Double-checked locking on the class: the outer null check skips the lock once the handle
     * exists, and the inner one stops two threads from both creating tables. On failure database
     * stays null and the next call tries again.
     */
    private void ensureDatabase() {
        if (database == null) {
            synchronized (SqlDownloadCache.class) {
                if (database == null) {
                    try {
                        SQLiteDatabase db = DownloadDbHelper.getInstance().getWritableDatabase();
                        // The same three (begin, end, key) slices name the tables here and in the
                        // StatementCache constructors below, so each cache targets a table that
                        // was just created.
                        DownloadDbHelper.createTables(db, decode(388, 398, 9945), decode(398, 411, 3582), decode(411, 419, 4416));
                        infoStatements = new StatementCache(db, decode(388, 398, 9945), DbConstants.INFO_COLUMNS, DbConstants.INFO_KEYS);
                        chunkStatements = new StatementCache(db, decode(398, 411, 3582), DbConstants.CHUNK_COLUMNS, DbConstants.CHUNK_KEYS);
                        logStatements = new StatementCache(db, decode(411, 419, 4416), DbConstants.SEGMENT_COLUMNS, DbConstants.SEGMENT_KEYS);
                        // Assigned last so that no thread sees a non-null handle before the
                        // statement caches exist.
                        database = db;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

            }

        }

    }

    /**
     * Queues updateValues and returns at once; the caller gets no report of whether a row matched
     * or the write failed.
     */
    private void update(final int id, final ContentValues values) {
        this.ensureDatabase();
        if (database != null) {
            DownloadSdk.runOnDbPool(new Runnable() {
                public void run() {
                    SqlDownloadCache.this.updateValues(id, values);
                }
            });
        }

    }

    /**
     * Applies the given column values to the info row whose id matches, on the pool thread.
     */
    private void updateValues(int id, ContentValues values) {

        try {
            // 当前线程持有数据库锁时稍作等待，最多 10 次
            int retry = 10;
            // Ten waits of 5 ms bound the delay near 50 ms; the update is attempted afterwards
            // even if the lock is still held.
            while (database.isDbLockedByCurrentThread() && --retry >= 0) {
                try {
                    Thread.sleep(5L);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            try {
                // A single id argument fills the where clause; when no row matches, update changes
                // nothing and raises no error.
                database.update(decode(191, 201, 8120), values, decode(201, 209, 6523), new String[]{String.valueOf(id)});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Has no null check, so it may only be called after the caller has confirmed the handle is
     * open.
     */
    private void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * The inTransaction check lets finally blocks call this even when beginTransaction threw,
     * without ending a transaction that was never started.
     */
    private void endTransaction() {
        try {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Binding and executing happen under the statement's lock because the cached statement is
     * shared by pool threads; interleaved binds from two tasks would mix their values.
     */
    private void bindInsertInfo(DownloadInfo info, SQLiteStatement statement) {
        if (info != null) {
            if (statement != null) {
                try {
                    synchronized (statement) {
                        info.bindValue(statement);
                        statement.executeInsert();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Queues an insert through the info cache's insert statement; it is skipped when the database
     * or the cache is missing.
     */
    private void insertInfo(final DownloadInfo info) {
        this.ensureDatabase();
        if (database != null) {

            if (infoStatements != null) {
                DownloadSdk.runOnDbPool(new Runnable() {
                    public void run() {
                        try {
                            SQLiteStatement statement = infoStatements.getInsertStatement();
                            SqlDownloadCache.this.bindInsertInfo(info, statement);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Binds every info column, then the id in the slot after the last one as the where parameter.
     * Example: with getBindValueCount returning 30, the id goes into slot 31.
     */
    private void updateInfoStatement(DownloadInfo info, SQLiteStatement statement) {
        if (info != null) {
            if (statement != null) {
                try {
                    synchronized (statement) {
                        info.bindValue(statement);
                        statement.bindLong(info.getBindValueCount() + 1, (long) info.getId());
                        statement.execute();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Chooses between a queued insert and a direct update: isTaskRunning is true whenever a row
     * with this id can be read, so an existing row is updated in place on the current thread and
     * an absent one is inserted by a second pool task.
     */
    private void saveOrUpdateInfo(final DownloadInfo info) {
        synchronized (this) {
            if (info != null) {
                try {
                    if (!this.isTaskRunning(info.getId())) {
                        this.insertInfo(info);
                    } else if (this.infoStatements != null) {
                        try {
                            SQLiteStatement statement = this.infoStatements.getUpdateStatement();
                            this.updateInfoStatement(info, statement);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Binds and inserts one chunk under the statement lock, for the same reason as bindInsertInfo.
     */
    private void insertChunk(DownloadChunk chunk, SQLiteStatement statement) {
        if (chunk != null) {
            if (statement != null) {
                try {
                    synchronized (statement) {
                        chunk.bindStatement(statement);
                        statement.executeInsert();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Generic delete-by-id: every cache's delete statement passed here takes the task id as its
     * only parameter, so the same helper serves the info, chunk and segment tables.
     */
    private void deleteChunksWith(int id, SQLiteStatement statement) {
        if (statement != null) {
            try {
                synchronized (statement) {
                    statement.bindLong(1, (long) id);
                    statement.execute();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Empties two tables in one transaction with null where clauses; an exception leaves both
     * untouched.
     */
    private void clearAll2() {
        synchronized (this) {
            try {
                this.beginTransaction();
                database.delete(decode(419, 429, 9623), null,
                        null);
                database.delete(decode(429, 442, 5135), null,
                        null);
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                this.endTransaction();
            }

        }
    }

    /**
     * Queues clearAll2 and returns immediately.
     */
    @Override
    public void clearAll() {
        this.ensureDatabase();
        if (database != null) {
            DownloadSdk.runOnDbPool(new Runnable() {
                public void run() {
                    clearAll2();
                }
            });
        }
    }

    /**
     * Converts both sparse arrays to maps before calling the listener; any exception, including
     * one thrown by the listener, is swallowed without a trace.
     */
    public void notifyRecovery(SparseArray<DownloadInfo> downloadInfoList, SparseArray<List<DownloadChunk>> downloadChunkList) {
        try {
            HashMap infoMap = DownloadUtils.sparseToHashMap(downloadInfoList);
            HashMap downloadChunkMap = DownloadUtils.sparseToHashMap(downloadChunkList);
            if (this.listener != null) {
                this.listener.onRecovered(infoMap, downloadChunkMap);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns true as soon as the write is queued, not when it is stored; false only when info is
     * null or the database cannot be opened.
     */
    @Override
    public boolean updateDownloadInfo(final DownloadInfo info) {
        this.ensureDatabase();
        if (info != null && database != null) {
            DownloadSdk.runOnDbPool(new Runnable() {
                public void run() {
                    SqlDownloadCache.this.saveOrUpdateInfo(info);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads synchronously on the caller's thread, formatting the query from two slices and binding
     * the id; returns the first matching row, or null when there is none, the database is closed,
     * or the query fails.
     */
    @Override
    public DownloadInfo queryDownloadInfoById(int id) {
        this.ensureDatabase();
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(String.format(decode(607, 636, 3485),
                        decode(636, 646, 384), decode(646, 649, 4755)), new String[]{Integer.toString(id)});
                if (cursor.moveToNext()) {
                    DownloadInfo info = new DownloadInfo(cursor);
                    return info;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DownloadUtils.closeQuietly(new Cursor[]{cursor});
            }

        }
        return null;
    }

    /**
     * Returns null without querying, so callers must handle null rather than an empty list.
     */
    @Override
    public List<DownloadInfo> queryDownloadInfosByName(String name) {
        return null;
    }

    /**
     * moveToNext is checked once, so the list holds at most the first matching row; an empty list
     * covers no match, no database and query failure alike.
     */
    @Override
    public List<DownloadInfo> queryDownloadInfosByUrl(String url) {
        this.ensureDatabase();
        List<DownloadInfo> result = new ArrayList<>();
        if (database != null) {
            Cursor cursor = null;

            try {
                cursor = database.rawQuery(String.format(decode(508, 537, 978), decode(537, 547, 9059),
                        decode(547, 550, 9303)), new String[]{url});
                if (cursor.moveToNext()) {
                    result.add(new DownloadInfo(cursor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DownloadUtils.closeQuietly(new Cursor[]{cursor});
            }

        }
        return result;
    }

    @Override
    public List<DownloadInfo> queryDownloadInfosByTag(String tag) {
        return null;
    }

    @Override
    public List<DownloadInfo> queryDownloadInfosByDir(String dir) {
        return null;
    }

    /**
     * Reports true whenever a row with this id exists, whatever its status; a read failure counts
     * as false.
     */
    @Override
    public boolean isTaskRunning(int i) {
        boolean running = false;

        try {
            DownloadInfo info = this.queryDownloadInfoById(i);
            if (info != null) {
                running = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return running;
    }

    @Override
    public List<DownloadInfo> queryAllDownloadInfos() {
        return null;
    }

    /**
     * Always false, whatever is stored.
     */
    @Override
    public boolean hasRunningTasks() {
        return false;
    }

    /**
     * Queues a recovery into fresh arrays no caller holds and with no callback, so its visible
     * effects are the saveBatch rewrites and the listener notification.
     */
    @Override
    public void stopAll() {
        this.recoverAll(new SparseArray<DownloadInfo>(),
                new SparseArray<List<DownloadChunk>>(), null);
    }

    /**
     * Reflects only whether a recovery with a callback has finished.
     */
    @Override
    public boolean isAllCompleted() {
        return this.recovered;
    }

    @Override
    public DownloadInfo queryDownloadInfoByStatus(int i) {
        return null;
    }

    /**
     * Puts -2 and the given long into two columns and queues an update of row id; it performs no
     * read and always returns null, a pattern the following query methods share with different
     * values.
     */
    @Override
    public DownloadInfo queryPendingDownloadInfo(int id, long value) {
        ContentValues values = new ContentValues();
        values.put(decode(766, 772, 5093), Integer.valueOf(-2));
        values.put(decode(772, 780, 6919), Long.valueOf(value));
        this.update(id, values);
        return null;
    }

    @Override
    public DownloadInfo queryFailedDownloadInfo(int id, long value) {
        ContentValues values = new ContentValues();
        values.put(decode(780, 786, 6850), Integer.valueOf(-4));
        values.put(decode(786, 794, 9764), Long.valueOf(value));
        this.update(id, values);
        return null;
    }

    /**
     * Beyond the fixed value and the long, two more columns are zeroed in the same update.
     */
    @Override
    public DownloadInfo queryCompletedDownloadInfo(int id, long value) {
        ContentValues values = new ContentValues();
        values.put(decode(678, 684, 7229), Integer.valueOf(-3));
        values.put(decode(684, 692, 5273), Long.valueOf(value));
        values.put(decode(692, 707, 3264), Integer.valueOf(0));
        values.put(decode(707, 721, 1709), Integer.valueOf(0));
        this.update(id, values);
        return null;
    }

    /**
     * Writes -1 and the long; the third column is zeroed only for a positive value, so 0 or a
     * negative value leaves it untouched.
     */
    @Override
    public DownloadInfo queryLatestDownloadInfo(int id, long value) {
        ContentValues values = new ContentValues();
        values.put(decode(649, 655, 5056), Integer.valueOf(-1));
        values.put(decode(655, 663, 1650), Long.valueOf(value));
        if (value > 0L) {
            values.put(decode(663, 678, 9753), Integer.valueOf(0));
        }

        this.update(id, values);
        return null;
    }

    /**
     * Writes 5 into one column and 0 into another, with no long argument.
     */
    @Override
    public DownloadInfo queryLastDownloadInfo(int id) {
        ContentValues values = new ContentValues();
        values.put(decode(794, 800, 2671), Integer.valueOf(5));
        values.put(decode(800, 815, 2295), Integer.valueOf(0));
        this.update(id, values);
        return null;
    }

    /**
     * A single-column write of 1 to row id.
     */
    @Override
    public DownloadInfo queryDownloadInfoByGroup(int id) {
        ContentValues values = new ContentValues();
        values.put(decode(815, 821, 4012), Integer.valueOf(1));
        this.update(id, values);
        return null;
    }

    /**
     * A single-column write of -7 to row id.
     */
    @Override
    public DownloadInfo queryDownloadInfoByState(int id) {
        ContentValues values = new ContentValues();
        values.put(decode(821, 827, 8443), Integer.valueOf(-7));
        this.update(id, values);
        return null;
    }

    /**
     * Writes 4 and the given long to row id.
     */
    @Override
    public DownloadInfo queryDownloadInfoByTime(int id, long value) {
        ContentValues values = new ContentValues();
        values.put(decode(470, 476, 85), Integer.valueOf(4));
        values.put(decode(476, 484, 8690), Long.valueOf(value));
        this.update(id, values);
        return null;
    }

    /**
     * Writes 3, the long and text; TextUtils.isEmpty also covers null, so a null or empty
     * optionalText leaves its column untouched.
     */
    @Override
    public DownloadInfo queryDownloadInfoByFile(int id, long value, String text, String optionalText) {
        ContentValues values = new ContentValues();
        values.put(decode(484, 490, 6955), Integer.valueOf(3));
        values.put(decode(490, 500, 3609), Long.valueOf(value));
        values.put(decode(500, 504, 7617), text);
        if (!TextUtils.isEmpty(optionalText)) {
            values.put(decode(504, 508, 9259), optionalText);
        }

        this.update(id, values);
        return null;
    }

    /**
     * Does nothing; info rows are written only through updateDownloadInfo.
     */
    @Override
    public void saveDownloadInfo(DownloadInfo info) {
    }

    /**
     * Queues the insert of one chunk row through the chunk cache; nothing happens when the
     * database or cache is missing.
     */
    @Override
    public void insertChunk(final DownloadChunk chunk) {
        this.ensureDatabase();
        if (database != null) {
            if (this.chunkStatements != null) {
                DownloadSdk.runOnDbPool(new Runnable() {
                    public void run() {
                        try {
                            SQLiteStatement statement = SqlDownloadCache.this.chunkStatements.getInsertStatement();
                            SqlDownloadCache.this.insertChunk(chunk, statement);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Does nothing; chunk lists are written through updateSegments.
     */
    @Override
    public void saveSegments(int id, List<DownloadChunk> chunks) {
    }

    /**
     * Queues a delete of every chunk row for the id, using the chunk cache's delete statement.
     */
    @Override
    public void removeDownloadInfo(final int id) {
        this.ensureDatabase();
        if (database != null) {
            if (this.chunkStatements != null) {
                DownloadSdk.runOnDbPool(new Runnable() {
                    public void run() {
                        try {
                            SQLiteStatement statement = SqlDownloadCache.this.chunkStatements.getDeleteStatement();
                            SqlDownloadCache.this.deleteChunksWith(id, statement);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Reads synchronously and returns every matching chunk row in cursor order; the list is empty
     * when nothing matches or the query fails.
     */
    @Override
    public List<DownloadChunk> getSegments(int id) {
        List<DownloadChunk> result = new ArrayList<>();
        this.ensureDatabase();
        if (database != null) {
            Cursor cursor = null;

            try {
                cursor = database.rawQuery(String.format(decode(721, 750, 5396),
                        decode(750, 763, 3779), decode(763, 766, 8124)), new String[]{Integer.toString(id)});

                while (cursor.moveToNext()) {
                    result.add(new DownloadChunk(cursor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DownloadUtils.closeQuietly(new Cursor[]{cursor});
            }

        }
        return result;
    }

    /**
     * Delegates to loadChunkList, so the list holds SegmentInfo objects, or is null when none are
     * stored.
     */
    @Override
    public List getChunkList(int i) {
        return this.loadChunkList(i);
    }

    /**
     * Updates one column of the info row with chunkCount synchronously on the caller's thread,
     * after the same bounded lock wait as updateValues; it always returns null.
     */
    @Override
    public DownloadInfo queryDownloadInfo(int id, int chunkCount) {
        this.ensureDatabase();
        if (database == null) {
            return null;
        }
        try {
            // 当前线程持有数据库锁时稍作等待，最多 10 次
            int retry = 10;
            while (database.isDbLockedByCurrentThread() && --retry >= 0) {
                try {
                    Thread.sleep(5L);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            ContentValues values = new ContentValues();
            values.put(decode(442, 452, 670), Integer.valueOf(chunkCount));
            database.update(decode(452, 462, 7967), values, decode(462, 470, 8295), new String[]{Integer.toString(id)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queues the chunk delete before the inserts; whether it runs first depends on the pool's
     * ordering. Null entries are skipped, and a null list leaves only the delete.
     */
    @Override
    public void updateSegments(int id, List<DownloadChunk> chunks) {
        try {
            this.removeDownloadInfo(id);
            if (chunks != null) {
                Iterator<DownloadChunk> iterator = chunks.iterator();

                while (iterator.hasNext()) {
                    DownloadChunk chunk = iterator.next();
                    if (chunk == null) {
                        continue;
                    }

                    this.insertChunk(chunk);
                    // Sub-chunks are flattened: each one becomes its own row alongside its parent.
                    if (chunk.hasSubChunks()) {
                        Iterator<DownloadChunk> subIterator = chunk.getSubChunks().iterator();

                        while (subIterator.hasNext()) {
                            DownloadChunk subChunk = subIterator.next();
                            this.insertChunk(subChunk);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateRecordBytes(final int id, final int chunkIndex, final long value) {
        this.ensureDatabase();
        // Invalid arguments are dropped silently; for example a value of -1 or an id of 0 queues
        // nothing.
        if (id != 0 && chunkIndex >= 0 && value >= 0L && (database != null) && this.chunkStatements != null) {
            DownloadSdk.runOnDbPool(new Runnable() {
                public void run() {
                    try {
                        SQLiteStatement statement = SqlDownloadCache.this.chunkStatements.getUpdateStatement();
                        SqlDownloadCache.this.updateChunkLong(id, chunkIndex, value, statement);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void updateRecordProgress(final int id, final int chunkIndex, final int hostChunkIndex, final long value) {
        this.ensureDatabase();
        // Like updateRecordBytes, but hostChunkIndex must also be non-negative before anything is
        // queued.
        if (id != 0 && chunkIndex >= 0 && hostChunkIndex >= 0 && value >= 0L && (database != null) && this.chunkStatements != null) {
            DownloadSdk.runOnDbPool(new Runnable() {
                public void run() {
                    try {
                        SQLiteStatement statement = SqlDownloadCache.this.chunkStatements.getUpdateStatement();
                        SqlDownloadCache.this.updateChunkTotal(id, chunkIndex, hostChunkIndex, value, statement);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void updateRecordState(final int id, final int chunkIndex, final int hostChunkIndex, final int value) {
        this.ensureDatabase();
        // Queued only when id is nonzero, hostChunkIndex and value are non-negative and value
        // differs from chunkIndex; for example chunkIndex 2 with value 2 is dropped.
        if (id != 0 && hostChunkIndex >= 0 && value != chunkIndex && value >= 0 && (database != null) && this.chunkStatements != null) {
            DownloadSdk.runOnDbPool(new Runnable() {
                public void run() {
                    try {
                        SQLiteStatement statement = SqlDownloadCache.this.chunkStatements.getUpdateStatement();
                        SqlDownloadCache.this.updateChunkValue(id, chunkIndex, hostChunkIndex, value, statement);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Reads the first row for the id, takes one text column and parses it as a JSON array of
     * SegmentInfo objects keyed by start; returns null when no row exists or parsing fails.
     */
    @Override
    public Map<Long, SegmentInfo> getChunkMap(int id) {

        this.ensureDatabase();
        if (database == null) {
            return null;
        } else {
            Cursor cursor = null;

            try {
                cursor = database.rawQuery(String.format(decode(827, 856, 4113), decode(856, 864, 4124), decode(864, 867, 4681)),
                                                        new String[]{Integer.toString(id)});
                if (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(decode(867, 871, 8262));
                    String json = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    Map<Long, SegmentInfo> segmentMap = new HashMap<>();
                    JSONArray array = new JSONArray(json);

                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        SegmentInfo segmentInfo = new SegmentInfo(jsonObject);
                        // Entries with the same start overwrite each other, so only the last one
                        // in the array survives.
                        segmentMap.put(segmentInfo.getStart(), segmentInfo);
                    }

                    return segmentMap;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                DownloadUtils.closeQuietly(new Cursor[]{cursor});
            }

            return null;
        }
    }

    /**
     * HashMap iteration order is unspecified, so the returned list is not sorted by segment start;
     * null covers both a missing and an empty map.
     */
    public ArrayList<SegmentInfo> loadChunkList(int id) {
        Map<Long, SegmentInfo> segmentMap = this.getChunkMap(id);
        return segmentMap != null && !segmentMap.isEmpty() ? new ArrayList<>(segmentMap.values()) : null;
    }

    /**
     * Serializes every SegmentInfo in the map's iteration order and writes them as one JSON string
     * synchronously on the caller's thread; both paths return false.
     */
    @Override
    public boolean saveChunks(final int id,
                                final Map<Long, SegmentInfo> segmentInfoMap) {
        long startTime = System.currentTimeMillis();
        this.ensureDatabase();
        if (database == null) {
            return false;
        } else {
            JSONArray array = new JSONArray();

            try {
                // A failure partway through keeps the entries already added, and that partial
                // array is still written.
                Iterator<Long> iterator = segmentInfoMap.keySet().iterator();

                while (iterator.hasNext()) {
                    Long key = iterator.next();
                    SegmentInfo segmentInfo = segmentInfoMap.get(key);
                    array.put(segmentInfo.toJson());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            Log.d(decode(550, 566, 4753), decode(566, 571, 1768) + array);

            // The replace statement takes the id in slot 1 and the JSON in slot 2, so each id
            // keeps one row and a new save overwrites the earlier one.
            SQLiteStatement statement = this.logStatements.getReplaceStatement();
            synchronized (statement) {
                // Clearing first drops any values left from the statement's previous use before
                // the two new binds.
                statement.clearBindings();
                statement.bindLong(1, (long) id);
                statement.bindString(2, array.toString());
                statement.execute();
            }

            // Logs the time elapsed since startTime, measured across both serialization and the
            // write.
            DownloadLogger.debug(decode(571, 587, 3622), decode(587, 607, 8040)
                    + DownloadUtils.elapsedSince(startTime));
            return false;
        }
    }

    /**
     * Runs the info cache's delete-by-id synchronously; true means only that the call returned,
     * false that the database or cache was missing or an exception escaped.
     */
    @Override
    public boolean isDownloadPaused(final int id) {
        this.ensureDatabase();
        if (database != null) {
            StatementCache statements = this.infoStatements;
            if (statements != null) {
                try {
                    this.deleteChunksWith(id, statements.getDeleteStatement());
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Queues one task that deletes the id from the info, chunk and segment tables and returns true
     * at once; the chunk delete is queued again from inside that task, so it runs later still.
     */
    @Override
    public boolean isCompleted(final int id) {
        DownloadSdk.runOnDbPool(new Runnable() {
            public void run() {
                SqlDownloadCache.this.isDownloadPaused(id);

                SqlDownloadCache.this.removeDownloadInfo(id);

                SqlDownloadCache.this.deleteLogs(id);
            }
        });
        return true;
    }

    /**
     * Deletes the segment row for the id synchronously on the caller's thread.
     */
    @Override
    public void deleteLogs(int id) {
        this.ensureDatabase();
        if (database == null) return;
        try {
            SQLiteStatement statement = this.logStatements.getDeleteStatement();
            this.deleteChunksWith(id, statement);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Delegates to the queued public insertChunk, so the chunk is not stored when this returns.
     */
    @Override
    public void saveChunk(DownloadChunk chunk) {
        this.insertChunk(chunk);
    }

    /**
     * Replaces any earlier callback; passing null stops recovery notifications.
     */
    @Override
    public void registerCallback(DownloadCallback callback) {
        this.listener = callback;
    }

    /**
     * For dropped records whose save path was redirected, clears the redirected directories;
     * errors are ignored without logging.
     */
    private void cleanRedirectedInfos(List<DownloadInfo> infos) {
        if (infos == null) {
            return;
        }

        try {
            Iterator<DownloadInfo> iterator = infos.iterator();

            while (iterator.hasNext()) {
                DownloadInfo info = iterator.next();
                if (info != null && info.isSavePathRedirected()) {
                    DownloadUtils.cleanRedirectDirs(info);
                }
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Builds the recovery task and posts it to the database pool; results appear in the caller's
     * arrays only after it runs, so they should be read from the callback or listener, not right
     * after this returns.
     */
    @Override
    public void recoverAll(final SparseArray<DownloadInfo> infos,
                           final SparseArray<List<DownloadChunk>> chunks,
                           final RestoreCallback configInfo) {
        try {
            Runnable recoverTask = new Runnable() {
                // Text for this task is kept in its own table and read through decodeRecovery,
                // using the same XOR scheme as decode.
                private final short[] recoveryChars = {
                        -17702, -17716, -17723, -17716, -17718, -17699, -17751, -17757, -17751, -17713, -17701, -17722,
                        -17724, -17751, -17683, -17690, -17666, -17689, -17691, -17690, -17688, -17683, -17684, -17669,
                        -17442, -17447, -17460, -17447, -17448, -17442, -17422, -17469, -17470, -17447, -17422, -17448,
                        -17443, -17463, -17460, -17447, -17464, -17422, -17447, -17470, -17422, -17463, -17457
                };

                public void run() {
                    ensureDatabase();
                    if (database == null) {
                        return;
                    }

                    // 1. try recover DownloadInfo
                    DownloadIdGenerator idGenerator = DownloadSdk.getIdGenerator();
                    // needUpdate is keyed by the id a row is currently stored under; removeIds and
                    // recoverInfos are kept in parallel for dropped records.
                    SparseArray<DownloadInfo> needUpdate = new SparseArray<>();
                    List<Integer> removeIds = new ArrayList<>();
                    List<DownloadInfo> recoverInfos = new ArrayList<>();
                    Cursor cursor = null;
                    try {
                        // Runs with no arguments, so every row the query selects is visited.
                        cursor = database.rawQuery(decodeRecovery(0, 24, -17783), null);
                        DownloadInfo info;
                        boolean isFailed;
                        while (cursor.moveToNext()) {
                            info = new DownloadInfo(cursor);
                            // Saves the status read from storage before any of the changes below
                            // alter it.
                            info.setStatusAtDbInit(info.getRealStatus());
                            if (info.isCanResumeFromBreakPointStatus()) {
                                info.setStatus(-5);
                                // Resumable records become -5 in memory, but are queued for
                                // rewrite only when this settings switch is on; it defaults to
                                // true.
                                if (DownloadSettings.defaultInstance().getBooleanOr(decodeRecovery(24, 47, -17491), true)) {
                                    needUpdate.put(info.getId(), info);
                                }
                            }
                            isFailed = false;

                            // A record lacking a save path or a name is always dropped.
                            if (TextUtils.isEmpty(info.getSavePath()) || TextUtils.isEmpty(info.getName())) {
                                isFailed = true;
                            }

                            if (!isFailed) {
                                // Status 1 with no bytes written is dropped; any status other than
                                // -3 or 11 whose file data fails validation is reset but kept.
                                if (info.getStatus() == 1 && info.getCurBytes() <= 0L) {
                                    isFailed = true;
                                } else if (info.getStatus() != -3 && info.getStatus() != 11 && !info.isFileDataValid()) {
                                    info.reset();
                                }

                                // Status 11 is folded into -5 after the validity check, so 11
                                // escapes the reset above.
                                if (info.getStatus() == 11) {
                                    info.setStatus(-5);
                                }

                                // When the file the status points to is missing, the tested flag
                                // bit decides: set means the record is dropped, clear means
                                // erase() clears it and it stays.
                                if (DownloadUtils.isDownloadedFileMissing(info.getStatus(), info.getSavePath(), info.getName())) {
                                    if (DownloadFlags.hasFlag(33554432)) {
                                        isFailed = true;
                                    } else {
                                        info.erase();
                                    }
                                }
                            }

                            if (isFailed) {
                                // Both lists grow together, which keeps saveBatch's two delete
                                // branches aligned.
                                recoverInfos.add(info);
                                removeIds.add(info.getId());
                            } else {
                                int beforeID = info.getId();
                                int newId = 0;
                                if (idGenerator != null) {
                                    // The id is recomputed from url and save path; when it
                                    // differs, the info takes the new id and is queued under the
                                    // old one so saveBatch can move the row. If the record was
                                    // already queued under this key, the same object is stored
                                    // again.
                                    newId = idGenerator.generateId(info.getUrl(), info.getSavePath());
                                }
                                if (newId != beforeID) {
                                    info.setId(newId);
                                    needUpdate.put(beforeID, info);
                                }
                                // Filed under its current id; two rows mapping to the same id
                                // leave only the later one in infos.
                                infos.put(info.getId(), info);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        DownloadUtils.closeQuietly(new Cursor[]{cursor});
                    }
                    // Redirected directories are cleaned before saveBatch deletes the rows that
                    // name them.
                    cleanRedirectedInfos(recoverInfos);

                    saveBatch(recoverInfos,
                            removeIds,
                            needUpdate,
                            infos,
                            chunks);

                    // 移除分片断点不可用的任务
                    try {
                        // Ids are collected first and removed afterwards, because removing from a
                        // SparseArray while walking it by index would shift the positions still to
                        // be visited.
                        List<Integer> needRemove = new ArrayList<>();
                        if (infos != null) {
                            for (int i = 0; i < infos.size(); ++i) {
                                int id = infos.keyAt(i);
                                if (id != 0) {
                                    DownloadInfo downloadInfo = infos.get(id);
                                    // With the flag bit set, completed (-3) tasks are kept even
                                    // without a chunk breakpoint; with it clear, every task
                                    // lacking one is removed. Keys of 0 are skipped, and only the
                                    // in-memory arrays change, not the stored rows.
                                    if (DownloadFlags.hasFlag(8192)) {
                                        if (downloadInfo != null && !downloadInfo.isChunkBreakpointAvailable() && downloadInfo.getStatus() != -3) {
                                            needRemove.add(downloadInfo.getId());
                                            chunks.remove(downloadInfo.getId());
                                        }
                                    } else {
                                        if (downloadInfo != null && !downloadInfo.isChunkBreakpointAvailable()) {
                                            needRemove.add(downloadInfo.getId());
                                            chunks.remove(downloadInfo.getId());
                                        }
                                    }
                                }
                            }

                            for (Integer removeId : needRemove) {
                                infos.remove(removeId);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // recovered becomes true only when a RestoreCallback is given; stopAll passes null,
                    // so it never sets the flag itself.
                    RestoreCallback callback = configInfo;
                    // The callback runs on the pool thread before the flag is set and before the
                    // listener hears of the results.
                    if (callback != null) {
                        callback.onRestored();
                        recovered = true;
                    }
                    // The listener is told in every run, whether or not a callback was given.
                    notifyRecovery(infos, chunks);

                }

                // Half-open range: each output char is the table value XOR key, so a range of 0 to
                // 24 yields 24 chars.
                private String decodeRecovery(int begin, int end, int key) {
                    char[] buffer = new char[end - begin];
                    for (int i = 0; i < end - begin; i++) {
                        buffer[i] = (char) (recoveryChars[begin + i] ^ key);
                    }
                    return new String(buffer);
                }

            };

            // Without an executor the task is never run, so no callback fires and recovered stays
            // false.
            Executor executor = DownloadSdk.getDbThreadPool();
            if (executor != null) {
                executor.execute(recoverTask);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call site names a half-open range and a key; identical (begin, end, key) triples give
     * identical text, as with the placeholder pieces shared by both delete branches and the table
     * names shared by createTables and the statement caches.
     */
    private static short[] encodedChars = {
            5951, 5940, 5929, 5938, 5943, 5909, 5938, 5944, 5945, 5924, 5912, 5907, 5899, 5906,
            5904, 5907, 5917, 5912, 5951, 5908, 5897, 5906, 5911, 4415, 4361, 4356, 4416, 4445, 4416, 4447, 4416, 4385,
            4398, 4388, 4416, 4355, 4360, 4373, 4366, 4363, 4393, 4366, 4356, 4357, 4376, 4416, 4445, 4416, 4447, 4416,
            4385, 4398, 4388, 4416, 4360, 4367, 4371, 4372, 4387, 4360, 4373, 4366, 4363, 4393, 4366, 4356, 4357, 4376,
            4416, 4445, 4416, 4447, 6431, 6409, 6414, 6451, 6426, 6426, 6415, 6425, 6408, 516, 527, 535, 526, 524, 527,
            513, 516, 547, 520, 533, 526, 523, 926, 936, 933, 993, 1020, 993, 1022, 993, 896, 911, 901, 993, 930, 937,
            948, 943, 938, 904, 943, 933, 932, 953, 993, 1020, 993, 1022, 993, 896, 911, 901, 993, 937, 942, 946, 949,
            898, 937, 948, 943, 938, 904, 943, 933, 932, 953, 993, 1020, 993, 1022, 8510, 8488, 8495, 8466, 8507, 8507,
            8494, 8504, 8489, 2890, 2881, 2905, 2880, 2882, 2881, 2895, 2890, 2925, 2886, 2907, 2880, 2885, 8158, 8168,
            8165, 8097, 8124, 8097, 8126, 8097, 8128, 8143, 8133, 8097, 8162, 8169, 8180, 8175, 8170, 8136, 8175, 8165,
            8164, 8185, 8097, 8124, 8097, 8126, 8156, 8151, 8143, 8150, 8148, 8151, 8153, 8156, 8157, 8138, 6436, 6418,
            6431, 6491, 6470, 6491, 6468, 6491, 7096, 7095, 7102, 7098, 7081, 7044, 7090, 7093, 7085, 7098, 7095, 7090,
            7103, 7044, 7087, 7098, 7080, 7088, 7044, 7102, 7081, 7081, 7092, 7081, 5630, 5628, 5614, 5609, 5525, 5602,
            5588, 5593, 5533, 5628, 5614, 5533, 5609, 5624, 5605, 5609, 5524, 5533, 5620, 5619, 5533, 5525, 7470, 586,
            601, 1431, 1409, 3782, 3789, 3797, 3788, 3790, 3789, 3779, 3782, 3783, 3792, 764, 759, 751, 758, 756, 759,
            761, 764, 731, 752, 749, 758, 755, 510, 498, 1534, 1525, 1517, 1524, 1526, 1525, 1531, 1534, 1535, 1512,
            1943, 1953, 1964, 2024, 1921, 1926, 2024, 2016, 2039, 2017, 3218, 3225, 3201, 3224, 3226, 3225, 3223, 3218,
            3253, 3230, 3203, 3224, 3229, 58, 12, 1, 69, 44, 43, 69, 77, 90, 76, 9012, 9023, 8999, 9022, 9020, 9023,
            9009, 9012, 9013, 8994, 3577, 3535, 3522, 3462, 3483, 3462, 3481, 458, 449, 473, 448, 450, 449, 463, 458,
            459, 476, 1316, 1327, 1335, 1326, 1324, 1327, 1313, 1316, 1283, 1320, 1333, 1326, 1323, 8404, 8418, 8431,
            8363, 8374, 8363, 8372, 9905, 9914, 9890, 9915, 9913, 9914, 9908, 9905, 9878, 9917, 9888, 9915, 9918, 9917,
            9910, 9902, 9911, 9909, 9910, 9912, 9917, 9916, 9899, 3482, 3473, 3465, 3472, 3474, 3473, 3487, 3482, 3517,
            3478, 3467, 3472, 3477, 4403, 4389, 4391, 4397, 4389, 4398, 4404, 4403, 9715, 9720, 9696, 9721, 9723, 9720,
            9718, 9715, 9714, 9701, 5227, 5216, 5240, 5217, 5219, 5216, 5230, 5227, 5196, 5223, 5242, 5217, 5220, 765,
            758, 747, 752, 757, 733, 753, 747, 752, 746, 8059, 8048, 8040, 8049, 8051, 8048, 8062, 8059, 8058, 8045,
            8248, 8206, 8195, 8263, 8282, 8263, 8280, 8263, 38, 33, 52, 33, 32, 38, 8593, 8583, 8576, 8624, 8587, 8582,
            8599, 8577, 7000, 7007, 6986, 7007, 7006, 7000, 3693, 3702, 3693, 3704, 3701, 3675, 3680, 3693, 3708, 3690,
            7588, 7573, 7584, 7590, 9285, 9290, 9286, 9294, 897, 919, 926, 919, 913, 902, 1010, 1016, 1010, 916, 896,
            925, 927, 1010, 1015, 929, 1010, 901, 922, 919, 896, 919, 1010, 1015, 929, 1010, 1007, 1010, 1005, 8967,
            8972, 8980, 8973, 8975, 8972, 8962, 8967, 8966, 8977, 9250, 9253, 9275, 4802, 4832, 4861, 4821, 4862, 4838,
            4863, 4861, 4862, 4848, 4853, 4818, 4848, 4850, 4857, 4852, 1666, 1691, 1671, 1670, 1749, 3701, 3671, 3658,
            3682, 3657, 3665, 3656, 3658, 3657, 3655, 3650, 3685, 3655, 3653, 3662, 3651, 7965, 7960, 7948, 7945, 7964,
            7949, 7995, 7949, 7951, 7941, 7949, 7942, 7964, 7963, 8008, 7947, 7943, 7963, 7964, 8021, 3534, 3544, 3537,
            3544, 3550, 3529, 3517, 3511, 3517, 3547, 3535, 3538, 3536, 3517, 3512, 3566, 3517, 3530, 3541, 3544, 3535,
            3544, 3517, 3512, 3566, 3517, 3488, 3517, 3490, 484, 495, 503, 494, 492, 495, 481, 484, 485, 498, 4812,
            4858, 4855, 5043, 5044, 5025, 5044, 5045, 5043, 1553, 1543, 1536, 1584, 1547, 1542, 1559, 1537, 9840, 9834,
            9823, 9840, 9835, 9834, 9837, 9821, 9846, 9838, 9847, 9845, 9846, 9848, 9853, 7246, 7241, 7260, 7241, 7240,
            7246, 5370, 5356, 5355, 5339, 5344, 5357, 5372, 5354, 3241, 3251, 3206, 3241, 3250, 3251, 3252, 3204, 3247,
            3255, 3246, 3244, 3247, 3233, 3236, 1732, 1758, 1771, 1732, 1759, 1758, 1753, 1790, 1752, 1742, 1742, 1736,
            1758, 1758, 5447, 5457, 5464, 5457, 5463, 5440, 5428, 5438, 5428, 5458, 5446, 5467, 5465, 5428, 5425, 5479,
            5428, 5443, 5468, 5457, 5446, 5457, 5428, 5425, 5479, 5428, 5417, 5428, 5419, 3751, 3756, 3764, 3757, 3759,
            3756, 3746, 3751, 3712, 3755, 3766, 3757, 3752, 8163, 8149, 8152, 5014, 5009, 4996, 5009, 5008, 5014, 7012,
            7026, 7029, 6981, 7038, 7027, 7010, 7028, 6833, 6838, 6819, 6838, 6839, 6833, 9799, 9809, 9814, 9830, 9821,
            9808, 9793, 9815, 2588, 2587, 2574, 2587, 2586, 2588, 2206, 2180, 2225, 2206, 2181, 2180, 2179, 2227, 2200,
            2176, 2201, 2203, 2200, 2198, 2195, 4063, 4056, 4045, 4056, 4057, 4063, 8328, 8335, 8346, 8335, 8334, 8328,
            4162, 4180, 4189, 4180, 4178, 4165, 4145, 4155, 4145, 4183, 4163, 4190, 4188, 4145, 4148, 4194, 4145, 4166,
            4185, 4180, 4163, 4180, 4145, 4148, 4194, 4145, 4140, 4145, 4142, 4207, 4217, 4219, 4209, 4217, 4210, 4200,
            4207, 4630, 4640, 4653, 8239, 8232, 8224, 8233
    };

    /**
     * Builds end - begin chars, each the low 16 bits of the table value XOR key; for example the
     * range 255 to 256 gives one char, and a range outside the table throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int begin, int end, int key) {
        char[] buffer = new char[end - begin];
        for (int i = 0; i < end - begin; i++) {
            buffer[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(buffer);
    }

}
