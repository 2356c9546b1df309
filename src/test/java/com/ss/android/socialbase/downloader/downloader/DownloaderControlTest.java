package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloaderControlTest {
    private LocalFileServer server;
    private byte[] body;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        body = new byte[400 * 1024];
        new Random(11).nextBytes(body);
        server = new LocalFileServer(body);
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getFilesDir(), "ctl");
        dir.mkdirs();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pauseThenResumeContinuesFromTheSavedOffsetThenClear() throws Exception {
        server.delayPerChunkMs = 40;
        final DownloaderDownloadTest.Recorder recorder = new DownloaderDownloadTest.Recorder();
        final Downloader downloader = Downloader.getInstance(context);
        final int id = Downloader.with(context).url(server.url("/file-p.bin")).name("p.bin")
                .savePath(dir.getAbsolutePath()).mainThreadListener(recorder).download();

        idleUntil(() -> downloader.getDownloadInfo(id) != null && downloader.getDownloadInfo(id).getCurBytes() > 32 * 1024);
        downloader.pause(id);
        idleUntil(() -> downloader.getStatus(id) == -2 && !downloader.isDownloading(id));
        assertEquals(-2, downloader.getStatus(id));
        long pausedAt = downloader.getDownloadInfo(id).getCurBytes();
        assertTrue(pausedAt > 0 && pausedAt < body.length);

        server.delayPerChunkMs = 0;
        downloader.resume(id);
        idleUntil(() -> recorder.events.contains("success"));

        assertTrue(recorder.events.toString(), recorder.events.contains("success"));
        assertTrue("resumed with a range", server.lastRangeStart > 0);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "p.bin").toPath()));

        downloader.clearDownloadData(id);
        idleUntil(() -> !new File(dir, "p.bin").exists());
        assertFalse(new File(dir, "p.bin").exists());
    }

    @Test
    public void cancelEndsTheTaskAsCancelled() throws Exception {
        server.delayPerChunkMs = 40;
        final DownloaderDownloadTest.Recorder recorder = new DownloaderDownloadTest.Recorder();
        final Downloader downloader = Downloader.getInstance(context);
        final int id = Downloader.with(context).url(server.url("/file-c.bin")).name("c.bin")
                .savePath(dir.getAbsolutePath()).mainThreadListener(recorder).download();
        idleUntil(() -> downloader.getDownloadInfo(id) != null && downloader.getDownloadInfo(id).getCurBytes() > 0);

        downloader.cancel(id);
        idleUntil(() -> recorder.events.contains("cancel") && !downloader.isDownloading(id));

        assertTrue(recorder.events.toString(), recorder.events.contains("cancel"));
        assertFalse(recorder.events.contains("success"));
        assertFalse(new File(dir, "c.bin").exists());
    }

    @Test
    public void aNewTaskForAPausedDownloadGoesOnFromItsSavedProgress() throws Exception {
        server.delayPerChunkMs = 40;
        final DownloaderDownloadTest.Recorder first = new DownloaderDownloadTest.Recorder();
        final Downloader downloader = Downloader.getInstance(context);
        final int id = Downloader.with(context).url(server.url("/file-n.bin")).name("n.bin")
                .savePath(dir.getAbsolutePath()).mainThreadListener(first).download();
        idleUntil(() -> downloader.getDownloadInfo(id) != null && downloader.getDownloadInfo(id).getCurBytes() > 32 * 1024);
        downloader.pause(id);
        idleUntil(() -> downloader.getStatus(id) == -2 && !downloader.isDownloading(id));

        server.delayPerChunkMs = 0;
        final DownloaderDownloadTest.Recorder second = new DownloaderDownloadTest.Recorder();
        Downloader.with(context).url(server.url("/file-n.bin")).name("n.bin")
                .savePath(dir.getAbsolutePath()).mainThreadListener(second).download();
        idleUntil(() -> second.events.contains("success") || second.events.contains("failed"));

        assertTrue(second.events.toString(), second.events.contains("success"));
        assertTrue("went on with a range", server.lastRangeStart > 0);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "n.bin").toPath()));
    }
}
