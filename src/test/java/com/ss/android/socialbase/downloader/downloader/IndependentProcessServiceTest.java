package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.downloader.DownloaderDownloadTest.Recorder;
import com.ss.android.socialbase.downloader.impls.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.utils.IpcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class IndependentProcessServiceTest {

    @Test
    public void aTaskHandedToTheServiceTellsItsListeners() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself: the system's part, handing the manifest's
        // service's binder to whoever binds it, is done here.
        IBinder binder = Robolectric.buildService(IndependentProcessDownloadService.class).create().get()
                .onBind(new Intent());
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, IndependentProcessDownloadService.class), binder);
        File dir = new File(context.getFilesDir(), "remote");
        dir.mkdirs();

        for (int size : new int[]{64 * 1024, 300 * 1024}) {
            byte[] body = new byte[size];
            new Random(size).nextBytes(body);
            LocalFileServer server = new LocalFileServer(body);
            try {
                Recorder listener = new Recorder();
                DownloadTask task = Downloader.with(context).url(server.url("/file-" + size)).name(size + ".bin")
                        .savePath(dir.getAbsolutePath()).needIndependentProcess(true).mainThreadListener(listener);
                DownloadProcessDispatcher.getHandler(true).submitTask(task);
                DownloaderDownloadTest.waitFor(listener, "success");
                // The engine tells "prepare" from its CPU pool, so it may come after the others.
                DownloaderDownloadTest.waitFor(listener, "prepare");

                String heard = listener.events.toString();
                assertEquals(heard, 1, Collections.frequency(listener.events, "prepare"));
                assertEquals(heard, 1, Collections.frequency(listener.events, "start"));
                assertEquals(heard, 1, Collections.frequency(listener.events, "success"));
                assertTrue(heard, listener.events.indexOf("start") < listener.events.indexOf("progress"));
                assertTrue(heard, listener.events.lastIndexOf("progress") < listener.events.indexOf("success"));
                assertArrayEquals(body, Files.readAllBytes(new File(dir, size + ".bin").toPath()));
            } finally {
                server.stop();
            }
        }

        byte[] body = new byte[200 * 1024];
        new Random(3).nextBytes(body);
        LocalFileServer server = new LocalFileServer(body);
        try {
            Recorder missing = new Recorder();
            DownloadProcessDispatcher.getHandler(true).submitTask(Downloader.with(context).url(server.url("/none"))
                    .name("none.bin").savePath(dir.getAbsolutePath()).needIndependentProcess(true).mainThreadListener(missing));
            DownloaderDownloadTest.waitFor(missing, "failed");
            assertEquals(missing.events.toString(), 1, Collections.frequency(missing.events, "failed"));
            assertTrue(missing.events.toString(), missing.events.contains("start") && !missing.events.contains("success"));
            assertEquals(1002, missing.error.getErrorCode());

            // A listener the service is handed while the task runs hears the rest of it.
            server.delayPerChunkMs = 20;
            Recorder first = new Recorder();
            Recorder second = new Recorder();
            DownloadTask task = Downloader.with(context).url(server.url("/file-late")).name("late.bin")
                    .savePath(dir.getAbsolutePath()).needIndependentProcess(true).mainThreadListener(first);
            DownloadProcessDispatcher.getHandler(true).submitTask(task);
            DownloaderDownloadTest.waitFor(first, "progress");
            DownloaderDownloadTest.waitFor(first, "prepare");
            IDownloadService.DownloadServiceStub.asInterface(binder).registerTaskListener(task.getDownloadId(),
                    second.hashCode(), IpcUtils.toAidlListener(second), ListenerType.MAIN.ordinal(), true);
            DownloaderDownloadTest.waitFor(first, "success");
            assertEquals("success", second.events.get(second.events.size() - 1));
            assertTrue(second.events.toString(), !second.events.contains("prepare") && second.events.contains("progress"));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "late.bin").toPath()));
        } finally {
            server.stop();
        }
    }
    @Test
    public void pausingAMimeTypeOverTheBinderPausesOnlyItsDownloads() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(IndependentProcessDownloadService.class).create().get()
                .onBind(new Intent());
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, IndependentProcessDownloadService.class), binder);
        IDownloadService service = IDownloadService.DownloadServiceStub.asInterface(binder);
        File dir = new File(context.getFilesDir(), "types");
        dir.mkdirs();
        byte[] body = new byte[200 * 1024];
        new Random(5).nextBytes(body);
        LocalFileServer server = new LocalFileServer(body);
        server.delayPerChunkMs = 20;
        try {
            Recorder apk = new Recorder();
            Recorder text = new Recorder();
            DownloadProcessDispatcher.getHandler(true).submitTask(Downloader.with(context).url(server.url("/file-a"))
                    .name("a.apk").savePath(dir.getAbsolutePath()).mimeType("application/vnd.android.package-archive")
                    .needIndependentProcess(true).mainThreadListener(apk));
            DownloadProcessDispatcher.getHandler(true).submitTask(Downloader.with(context).url(server.url("/file-b"))
                    .name("b.txt").savePath(dir.getAbsolutePath()).mimeType("text/plain")
                    .needIndependentProcess(true).mainThreadListener(text));
            DownloaderDownloadTest.waitFor(apk, "progress");
            DownloaderDownloadTest.waitFor(text, "progress");
            assertTrue(service.isServiceBusy());

            service.pauseTasks(Collections.singletonList("text/plain"));
            DownloaderDownloadTest.waitFor(apk, "success");
            DownloaderDownloadTest.waitFor(text, "pause");

            assertTrue(apk.events.toString(), apk.events.contains("success") && !apk.events.contains("pause"));
            assertTrue(text.events.toString(), text.events.contains("pause") && !text.events.contains("success"));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "a.apk").toPath()));
        } finally {
            server.stop();
        }
    }
}
