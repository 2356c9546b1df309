package com.sigmob.sdk.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.sigmob.sdk.cache.Cache;
import com.sigmob.sdk.cache.CacheFactory;
import com.sigmob.sdk.core.CacheRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SQLite stores: the record cache and the generic database helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class SigmobStoresTest {

    @Before
    public void setUp() {
        DatabaseHelper.getInstance().getWritableDatabase().delete(DatabaseHelper.TABLE_TRACKER, null, null);
    }

    @Test
    public void sqliteCacheStoresAndReplacesRecordsAndNullCacheMisses() {
        Cache cache = CacheFactory.create(RuntimeEnvironment.getApplication());
        assertNull(cache.get("k"));
        cache.put("k", new CacheRecord("k", 1L, "one"));
        cache.put("k", new CacheRecord("k", 2L, "two"));
        CacheRecord record = cache.get("k");
        assertEquals("two", record.value);
        assertEquals(2L, record.timestamp);

        Cache none = CacheFactory.createNoOp();
        none.put("k", record);
        assertNull(none.get("k"));
    }

    @Test
    public void insertStatementRowsAreCountedQueriedAndDeleted() throws Exception {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("type", "TRACKER");
        values.put("url", "http://127.0.0.1/t");
        values.put("attempts", 2);
        SqlHelper.InsertStatement.InsertStatementBuilder builder = new SqlHelper.InsertStatement.InsertStatementBuilder();
        builder.setTableName(DatabaseHelper.TABLE_TRACKER);
        builder.setValues(values);
        SqlHelper.InsertStatement insert = builder.build();
        Object[] args = new Object[insert.columns.size()];
        for (int index = 0; index < args.length; index++) {
            args[index] = insert.args.get(insert.columns.get(index));
        }
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL(insert.sql, args);
        assertEquals(1, DbExecutor.getInstance().countRows(DatabaseHelper.TABLE_TRACKER));
        assertEquals(0, DbExecutor.getInstance().countRows(DatabaseHelper.TABLE_TRACKER, "attempts > 2"));
        assertEquals(0, DbExecutor.getInstance().countRows("no_such_table"));

        AtomicReference<List<Map>> rows = new AtomicReference<>();
        CountDownLatch queried = new CountDownLatch(1);
        DbExecutor.getInstance().queryAsync(DatabaseHelper.TABLE_TRACKER, new String[]{"url", "attempts", "source"}, null, null, null, null, null, null,
                new DbExecutor.QueryCallback() {
                    @Override
                    public void onResult(List<Map> result) {
                        rows.set(result);
                        queried.countDown();
                    }

                    @Override
                    public void onError(Error error) {
                        queried.countDown();
                    }
                });
        assertTrue(queried.await(5, TimeUnit.SECONDS));
        assertEquals("http://127.0.0.1/t", rows.get().get(0).get("url"));
        assertEquals(2L, rows.get().get(0).get("attempts"));
        // A NULL column is left out of the row.
        assertTrue(!rows.get().get(0).containsKey("source"));

        CountDownLatch deleted = new CountDownLatch(1);
        DbExecutor.getInstance().deleteAsync(DatabaseHelper.TABLE_TRACKER, null, new DatabaseHelper.Callback() {
            @Override
            public void onSuccess() {
                deleted.countDown();
            }

            @Override
            public void onFailed(Throwable error) {
            }
        });
        assertTrue(deleted.await(5, TimeUnit.SECONDS));
        assertEquals(0, DbExecutor.getInstance().countRows(DatabaseHelper.TABLE_TRACKER));
    }
}
