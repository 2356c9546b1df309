package com.ss.android.socialbase.downloader.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SqlDownloadCacheTest {

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
    }

    @Test
    public void infoAndChunksAreSavedReadBackUpdatedAndRemoved() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // The app's start reads the saved downloads back first.
        assertTrue(DownloadSdk.getDownloadCache().waitForInit());
        IBinder binder = Robolectric.buildService(SqlDownloadCacheService.class).create().get().onBind(new Intent());
        final RemoteDownloadService store = RemoteDownloadService.Stub.asInterface(binder);

        final DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1/a.bin").name("a.bin").savePath(dir).build();
        info.setTotalBytes(100);
        info.setCurBytes(40);
        info.setChunkCount(2);
        info.setStatus(-2);
        final int id = info.getId();
        // The bytes the info counts are in its temp file; without them the read-back resets it.
        java.nio.file.Files.write(new java.io.File(dir, info.getTempName()).toPath(), new byte[100]);
        store.updateDownloadInfo(info);
        store.insertChunk(new DownloadChunk.ChunkBuilder(id).threadId(1).startOffset(50)
                .downloadedBytes(60).endOffset(99).length(50).build());
        waitUntil(() -> store.queryDownloadInfoById(id) != null && store.getSegments(id).size() == 1);
        assertEquals(1, store.getSegments(id).size());

        // A new cache reads the tables back, as the next start of the app does.
        SparseArray<DownloadInfo> infos = new SparseArray<>();
        SparseArray<List<DownloadChunk>> chunks = new SparseArray<>();
        final CountDownLatch restored = new CountDownLatch(1);
        new SqlDownloadCache().recoverAll(infos, chunks, restored::countDown);
        assertTrue(restored.await(5, TimeUnit.SECONDS));
        DownloadInfo back = infos.get(id);
        assertNotNull(back);
        assertEquals("a.bin", back.getName());
        assertEquals(40, back.getCurBytes());
        DownloadChunk chunk = chunks.get(id).get(0);
        assertEquals(1, chunk.getThreadId());
        assertEquals(60, chunk.getCurrentOffset());
        assertEquals(99, chunk.getEndOffset());

        info.setCurBytes(80);
        store.updateDownloadInfo(info);
        waitUntil(() -> store.queryDownloadInfoById(id).getCurBytes() == 80);
        assertEquals(80, store.queryDownloadInfoById(id).getCurBytes());

        store.isCompleted(id);
        waitUntil(() -> store.queryDownloadInfoById(id) == null && store.getSegments(id).isEmpty());
        assertNull(store.queryDownloadInfoById(id));
        assertTrue(store.getSegments(id).isEmpty());
    }

    /** A task's own settings are read back, after a restart, from the row it was saved in. */
    @Test
    public void aTasksOwnSettingsAreReadBackAfterARestart() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        assertTrue(DownloadSdk.getDownloadCache().waitForInit());
        IBinder binder = Robolectric.buildService(SqlDownloadCacheService.class).create().get().onBind(new Intent());
        final RemoteDownloadService store = RemoteDownloadService.Stub.asInterface(binder);
        final DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1/own-settings.bin").name("s.bin").savePath(dir)
                .downloadSetting(new JSONObject().put("task_key", 5)).build();
        info.setStatus(-2);
        store.updateDownloadInfo(info);
        waitUntil(() -> store.queryDownloadInfoById(info.getId()) != null);

        SparseArray<DownloadInfo> infos = new SparseArray<>();
        final CountDownLatch restored = new CountDownLatch(1);
        new SqlDownloadCache().recoverAll(infos, new SparseArray<>(), restored::countDown);
        assertTrue(restored.await(5, TimeUnit.SECONDS));
        assertEquals(5, DownloadSettings.forDownload(infos.get(info.getId())).getIntOr("task_key", 0));
    }

    /** Rows the read-back drops, here two with no file name, are deleted from the table. */
    @Test
    public void droppedRowsAreDeletedWhenReadBack() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        assertTrue(DownloadSdk.getDownloadCache().waitForInit());
        IBinder binder = Robolectric.buildService(SqlDownloadCacheService.class).create().get().onBind(new Intent());
        final RemoteDownloadService store = RemoteDownloadService.Stub.asInterface(binder);
        final DownloadInfo first = new DownloadInfo.Builder("http://127.0.0.1/drop1.bin").name("").savePath(dir).build();
        final DownloadInfo second = new DownloadInfo.Builder("http://127.0.0.1/drop2.bin").name("").savePath(dir).build();
        first.setStatus(-2);
        second.setStatus(-2);
        store.updateDownloadInfo(first);
        store.updateDownloadInfo(second);
        waitUntil(() -> store.queryDownloadInfoById(first.getId()) != null && store.queryDownloadInfoById(second.getId()) != null);

        final CountDownLatch restored = new CountDownLatch(1);
        new SqlDownloadCache().recoverAll(new SparseArray<>(), new SparseArray<>(), restored::countDown);
        assertTrue(restored.await(5, TimeUnit.SECONDS));
        assertNull(store.queryDownloadInfoById(first.getId()));
        assertNull(store.queryDownloadInfoById(second.getId()));
    }
}
