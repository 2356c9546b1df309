package com.sigmob.sdk.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sigmob.logger.SigmobLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DbExecutor {

    private static final DbExecutor sInstance = new DbExecutor();

    private final ThreadPoolExecutor executor;
    private final Object lock = new Object();


    public static synchronized DbExecutor getInstance () {
        return sInstance;
    }

    /**
     * The core size is 0 and the queue holds 10 tasks. Tasks wait in the queue until it is full,
     * then extra threads are created with no practical limit. Idle threads exit after 1 minute.
     */
    private DbExecutor () {
        int CORE_POOL_SIZE = 0;
        int MAX_POOL_SIZE = Integer.MAX_VALUE;
        int KEEP_ALIVE = 1;


        ArrayBlockingQueue<Runnable> mPoolWorkQueue = new ArrayBlockingQueue<Runnable>(
                CORE_POOL_SIZE + 10);
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE, TimeUnit.MINUTES,
                mPoolWorkQueue);
    }

    public int countRows(String tableName) {
        return countRows(tableName, null);
    }

    /**
     * Returns 0 both for an empty result and for any error, so the two cases cannot be told apart.
     */
    public int countRows(String tableName, String whereClause) {
        Cursor cursor = null;

        try {
            SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getReadableDatabase();

            // Counts rows by loading the full query and reading its cursor count.
            cursor = writableDatabase.query(tableName, null, whereClause, null,
                    null, null, null, null);

            int count = cursor.getCount();

            return count;

        } catch (Throwable throwable) {
            SigmobLog.e(throwable.getMessage());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Query the given table on the executor and pass the rows to the callback.
     *
     * @param table         The table name to compile the query against.
     * @param columns       A list of which columns to return. Passing null will
     *                      return all columns.
     * @param selection     A filter declaring which rows to return, formatted as an SQL
     *                      WHERE clause (excluding the WHERE itself). Passing null will
     *                      return all rows for the given table.
     * @param selectionArgs You may include ?s in selection, which will be replaced by
     *                      the values from selectionArgs, in order that they appear in
     *                      the selection. The values will be bound as Strings.
     * @param groupBy       A filter declaring how to group rows, formatted as an SQL
     *                      GROUP BY clause (excluding the GROUP BY itself). Passing null
     *                      will cause the rows to not be grouped.
     * @param having        A filter declare which row groups to include in the cursor,
     *                      if row grouping is being used, formatted as an SQL HAVING
     *                      clause (excluding the HAVING itself). Passing null will cause
     *                      all row groups to be included, and is required when row
     *                      grouping is not being used.
     * @param orderBy       How to order the rows, formatted as an SQL ORDER BY clause
     *                      (excluding the ORDER BY itself). Passing null will use the
     *                      default sort order, which may be unordered.
     * @param limit         Limits the number of rows returned by the query,
     *                      formatted as LIMIT clause. Passing null denotes no LIMIT clause.
     * @param callback      Receives the rows or the error.
     */
    public void   queryAsync(String table, String[] columns, String selection,
                          String[] selectionArgs, String groupBy, String having,
                          String orderBy, String limit, QueryCallback callback) {



        QueryTask queryTask = new QueryTask(table, columns, selection,selectionArgs, groupBy, having,
                orderBy, limit, callback);


        // The task catches everything itself, so errors reach the callback rather than the
        // returned Future.
        executor.submit(queryTask);
    }



    /**
     * If submission itself throws, the failure is reported to the callback on the calling thread.
     */
    public void deleteAsync(String table, String cond,DatabaseHelper.Callback callback) {
        try {
            DeleteTask deleteTask  = new DeleteTask(table,cond,callback);
            executor.submit(deleteTask);
        }catch(Throwable e) {
            SigmobLog.e(e.getMessage());
            callback.onFailed(e);
        }
    }


    public interface  QueryCallback{
        void onResult(List<Map> rows);
        void onError(Error error);
    }

    private class QueryTask implements Runnable{

        private final String tableName;
        private final String[] columns;
        private final String selection;
        private final String[] selectionArgs;
        private final String groupBy;
        private final String having;
        private final String orderBy;
        private final String limit;

        private final QueryCallback callback;

        @Override
        public void run() {

            Cursor cursor = null;

            try {
                SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getReadableDatabase();
                cursor = writableDatabase.query(tableName, columns, selection,
                        selectionArgs, groupBy, having,
                        orderBy, limit);

                // Runs inside the try, so an exception thrown by onResult is also passed to
                // onError. The cursor is closed only after the callback returns.
                List<Map> result = readRows(cursor);

                if (callback != null){
                    callback.onResult(result);
                }

            } catch (Throwable throwable) {
                if (callback != null){
                    callback.onError(new Error(throwable.getMessage()));
                }
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }


        }

        private List<Map> readRows(Cursor cursor) {
            List<Map> rows = new ArrayList<Map>();
            while (cursor.moveToNext()) {
                String[] columns = cursor.getColumnNames();

                Map row = new HashMap();

                for (String col:columns){
                    Object value = null;
                    // NULL fields fall to the default branch and are left out of the row map, not
                    // stored as null.
                    int fieldType = cursor.getType(cursor.getColumnIndex(col));
                    switch (fieldType) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            value = cursor.getLong(cursor.getColumnIndex(col));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            value = cursor.getDouble(cursor.getColumnIndex(col));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            value = cursor.getBlob(cursor.getColumnIndex(col));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            value = cursor.getString(cursor.getColumnIndex(col));
                            break;
                        default:
                            continue;
                    }

                    row.put(col,value);
                }

                rows.add(row);
            }

            return rows;
        }

        QueryTask(String tableName, String[] columns, String selection,
                  String[] selectionArgs, String groupBy, String having,
                  String orderBy, String limit, QueryCallback callback){
            this.tableName = tableName;
            this.columns = columns;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.groupBy = groupBy;
            this.having = having;
            this.orderBy = orderBy;
            this.limit = limit;
            this.callback = callback;

        }

    }



    private class DeleteTask implements Runnable {

        private final String tableName;
        private final String whereClause;
        private final DatabaseHelper.Callback callback;

        DeleteTask(String tableName, String whereClause,DatabaseHelper.Callback callback) {
            this.tableName = tableName;
            this.whereClause = whereClause;
            this.callback = callback;
        }
        @Override
        public void run() {
            try {
                SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();

                // A null whereClause deletes every row in the table.
                writableDatabase.delete(tableName, whereClause, null);

                if(callback != null){
                    callback.onSuccess();
                }

            }catch (Throwable e){
                if(callback != null){
                    callback.onFailed(e);
                }
            }
        }
    }
}
