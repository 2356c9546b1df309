package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.segment.SegmentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloaderDownloadTest {
    private LocalFileServer server;
    private byte[] body;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        body = new byte[300 * 1024];
        new Random(7).nextBytes(body);
        server = new LocalFileServer(body);
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getFilesDir(), "dl");
        dir.mkdirs();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static class Recorder extends AbsDownloadListener {
        @Override
        public void onPause(DownloadInfo info) {
            events.add("pause");
        }

        @Override
        public void onCanceled(DownloadInfo info) {
            events.add("cancel");
        }

        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        public volatile BaseException error;

        @Override
        public void onPrepare(DownloadInfo info) {
            events.add("prepare");
        }

        @Override
        public void onStart(DownloadInfo info) {
            events.add("start");
        }

        @Override
        public void onProgress(DownloadInfo info) {
            events.add("progress");
        }

        @Override
        public void onSuccessed(DownloadInfo info) {
            events.add("success");
        }

        @Override
        public void onFailed(DownloadInfo info, BaseException e) {
            error = e;
            events.add("failed");
        }
    }

    public static void waitFor(Recorder recorder, String event) throws InterruptedException {
        long until = System.currentTimeMillis() + 20000;
        while (!recorder.events.contains(event) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void downloadsInChunksChecksMd5AndRenames() throws Exception {
        Recorder recorder = new Recorder();
        int id = Downloader.with(context).url(server.url("/file.bin")).name("file.bin")
                .savePath(dir.getAbsolutePath()).md5(md5(body)).chunkStategy(bytes -> 3)
                .mainThreadListener(recorder).download();

        waitFor(recorder, "success");

        assertTrue(recorder.events.toString(), recorder.events.contains("success"));
        assertTrue(recorder.events.contains("prepare"));
        assertTrue(recorder.events.contains("start"));
        assertTrue(recorder.events.contains("progress"));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "file.bin").toPath()));
        assertTrue("split into chunks", server.gets.get() > 1);
        assertEquals(-3, Downloader.getInstance(context).getStatus(id));
    }

    @Test
    public void notFoundEndsInFailureWithTheEngineErrorCode() throws Exception {
        Recorder recorder = new Recorder();
        Downloader.with(context).url(server.url("/missing.bin")).name("missing.bin")
                .savePath(dir.getAbsolutePath()).mainThreadListener(recorder).download();

        waitFor(recorder, "failed");

        assertTrue(recorder.events.toString(), recorder.events.contains("failed"));
        assertEquals(1002, recorder.error.getErrorCode());
    }

    @Test
    public void unreachableHostEndsInFailureWithAnEngineErrorCode() throws Exception {
        Recorder recorder = new Recorder();
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        Downloader.with(context).url("http://127.0.0.1:" + port + "/file.bin").name("gone.bin")
                .savePath(dir.getAbsolutePath()).mainThreadListener(recorder).download();

        waitFor(recorder, "failed");

        assertTrue(recorder.events.toString(), recorder.events.contains("failed"));
        assertTrue(String.valueOf(recorder.error.getErrorCode()), recorder.error.getErrorCode() >= 1000);
    }

    @Test
    public void monitorEventsReachTheListenerTheHostSets() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        Downloader.initOrCover(new DownloaderBuilder(context)
                .downloadMonitorListener((event, data, category, metric) -> events.add(event)), true);
        Recorder recorder = new Recorder();
        Downloader.with(context).url(server.url("/file-m.bin")).name("m.bin").savePath(dir.getAbsolutePath())
                .needSDKMonitor(true).monitorScene("test_scene").mainThreadListener(recorder).download();

        waitFor(recorder, "success");

        assertTrue(recorder.events.contains("success"));
        assertTrue("events for start and success", events.size() >= 2);
    }

    @Test
    public void segmentSettingsDownloadOverSeveralConnections() throws Exception {
        Recorder recorder = new Recorder();
        Downloader.with(context).url(server.url("/file-s.bin")).name("s.bin").savePath(dir.getAbsolutePath())
                .downloadSetting(new org.json.JSONObject().put("segment_config", new org.json.JSONObject()))
                .chunkStategy(bytes -> 3).mainThreadListener(recorder).download();

        waitFor(recorder, "success");

        assertTrue(recorder.events.toString(), recorder.events.contains("success"));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "s.bin").toPath()));
        assertTrue(server.gets.get() >= 2);
    }

    @Test
    public void aPausedDownloadWhoseSegmentsAreAllReadFinishesOnResume() throws Exception {
        Recorder recorder = new Recorder();
        DownloadTask task = Downloader.with(context).url(server.url("/file-r.bin")).name("r.bin").savePath(dir.getAbsolutePath())
                .downloadSetting(new org.json.JSONObject().put("segment_config", new org.json.JSONObject()))
                .mainThreadListener(recorder);
        // What a run paused after its workers read the last segment leaves: the whole temp file,
        // its chunks and its segments, all read to their ends.
        DownloadInfo info = task.getDownloadInfo();
        Files.write(new File(info.getTempPath(), info.getTempName()).toPath(), body);
        info.setTotalBytes(body.length);
        info.setCurBytes(body.length);
        info.setChunkCount(2);
        info.setStatus(-2);
        DownloadConfig cache = DownloadSdk.getDownloadCache();
        cache.saveInfo(info);
        List<DownloadChunk> chunks = new ArrayList<>();
        Map<Long, SegmentInfo> segments = new HashMap<>();
        for (long start : new long[]{0, body.length / 2}) {
            long end = start + body.length / 2 - 1;
            chunks.add(new DownloadChunk.ChunkBuilder(info.getId()).threadId(chunks.size()).startOffset(start)
                    .downloadedBytes(end + 1).endOffset(end).length(end - start + 1).build());
            SegmentInfo segment = new SegmentInfo(start, end);
            segment.setOffset(end + 1);
            segments.put(start, segment);
        }
        cache.saveChunks(info.getId(), chunks);
        cache.saveChunks(info.getId(), segments);

        task.download();
        waitFor(recorder, "success");

        assertTrue(recorder.events.toString() + recorder.error, recorder.events.contains("success"));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "r.bin").toPath()));
        assertEquals(0, server.gets.get());
    }

    @Test
    public void aWrongMd5FailsTheDownloadAndLeavesNoFile() throws Exception {
        Recorder recorder = new Recorder();
        Downloader.with(context).url(server.url("/file-w.bin")).name("w.bin").savePath(dir.getAbsolutePath())
                .md5("0123456789abcdef0123456789abcdef").mainThreadListener(recorder).download();

        waitFor(recorder, "failed");

        assertTrue(recorder.events.toString(), recorder.events.contains("failed"));
        assertEquals(1034, recorder.error.getErrorCode());
        assertTrue(!new File(dir, "w.bin").exists());
    }

    @Test
    public void aRestartAfterAFailedCheckReadsTheFileAgain() throws Exception {
        Recorder recorder = new Recorder();
        int id = Downloader.with(context).url(server.url("/file-c.bin")).name("c.bin").savePath(dir.getAbsolutePath())
                .downloadSetting(new org.json.JSONObject().put("segment_config", new org.json.JSONObject()))
                .md5("0123456789abcdef0123456789abcdef").chunkStategy(bytes -> 3).mainThreadListener(recorder).download();
        waitFor(recorder, "failed");
        int gets = server.gets.get();
        recorder.events.clear();

        Downloader.getInstance(context).restart(id);
        waitFor(recorder, "failed");

        // The file was read in full once more, so the check failed again on it.
        assertEquals(recorder.events.toString(), 1034, recorder.error.getErrorCode());
        assertEquals(2 * gets, server.gets.get());
    }

    @Test
    public void aWifiOnlyDownloadOnWifiCompletes() throws Exception {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // The writer looks at the network at most once per 100 ms of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Recorder recorder = new Recorder();
        Downloader.with(context).url(server.url("/file-o.bin")).name("o.bin").savePath(dir.getAbsolutePath())
                .downloadSetting(new org.json.JSONObject().put("segment_config", new org.json.JSONObject()))
                .onlyWifi(true).chunkStategy(bytes -> 3).mainThreadListener(recorder).download();

        waitFor(recorder, "success");

        assertTrue(recorder.events.toString() + recorder.error, recorder.events.contains("success"));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "o.bin").toPath()));
    }
}
