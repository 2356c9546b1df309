package com.ss.android.socialbase.downloader.impls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadReceiver;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderDownloadTest;
import com.ss.android.socialbase.downloader.downloader.LocalFileServer;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class NetworkRetrySchedulerTest {

    @Test
    public void aFailedApkDownloadIsRestartedWhenItsRetryComesDue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        File dir = new File(context.getFilesDir(), "retry");
        dir.mkdirs();
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();

        DownloaderDownloadTest.Recorder recorder = new DownloaderDownloadTest.Recorder();
        int id = Downloader.with(context).url("http://127.0.0.1:" + port + "/file-r.apk").name("r.apk")
                .mimeType(DownloadConstants.apkMimeType).savePath(dir.getAbsolutePath())
                .mainThreadListener(recorder).download();
        DownloaderDownloadTest.waitFor(recorder, "failed");
        assertTrue(recorder.events.contains("failed"));

        // The network is back: the scheduler reads it from the application the downloader started with.
        ConnectivityManager cm = (ConnectivityManager) DownloadSdk.getAppContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        byte[] body = new byte[64 * 1024];
        new Random(3).nextBytes(body);
        LocalFileServer server = new LocalFileServer(body, port);
        try {
            NetworkRetryScheduler.getInstance().handleDownloadFailure(Downloader.getInstance(context).getDownloadInfo(id));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            DownloaderDownloadTest.waitFor(recorder, "success");

            assertTrue(recorder.events.toString(), recorder.events.contains("success"));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "r.apk").toPath()));
        } finally {
            server.stop();
        }
    }

    /**
     * A download that failed while there was no network starts again when the connectivity
     * receiver hears that a network is connected.
     */
    @Test
    public void aFailedApkDownloadRestartsWhenTheNetworkConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        File dir = new File(app.getFilesDir(), "reconnect");
        dir.mkdirs();
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        DownloaderDownloadTest.Recorder recorder = new DownloaderDownloadTest.Recorder();
        Downloader.with(app).url("http://127.0.0.1:" + port + "/file-c.apk").name("c.apk")
                .mimeType(DownloadConstants.apkMimeType).savePath(dir.getAbsolutePath())
                .mainThreadListener(recorder).download();
        DownloaderDownloadTest.waitFor(recorder, "failed");
        assertTrue(recorder.events.contains("failed"));

        byte[] body = new byte[48 * 1024];
        new Random(5).nextBytes(body);
        LocalFileServer server = new LocalFileServer(body, port);
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
            // The system hands the broadcast to the receiver and runs the service it starts.
            new DownloadReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (DownloadNotificationService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(DownloadNotificationService.class).create().withIntent(started).startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            DownloaderDownloadTest.waitFor(recorder, "success");

            assertTrue(recorder.events.toString(), recorder.events.contains("success"));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "c.apk").toPath()));
        } finally {
            server.stop();
        }
    }

    /**
     * A download that fails before the CPU pool has handed out its pending status stays failed,
     * which is what its retry checks before restarting it.
     */
    @Test
    public void aFailureIsNotUndoneByTheLatePendingStatus() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        File dir = new File(context.getFilesDir(), "late");
        dir.mkdirs();
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        // Every thread of the CPU pool is busy until the download has failed.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) DownloadSdk.getCpuThreadPool();
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }

        DownloaderDownloadTest.Recorder recorder = new DownloaderDownloadTest.Recorder();
        int id = Downloader.with(context).url("http://127.0.0.1:" + port + "/file-l.apk").name("l.apk")
                .mimeType(DownloadConstants.apkMimeType).savePath(dir.getAbsolutePath())
                .mainThreadListener(recorder).download();
        DownloaderDownloadTest.waitFor(recorder, "failed");
        busy.countDown();
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            Thread.sleep(20);
        }

        assertTrue(recorder.events.contains("failed"));
        assertEquals(-1, Downloader.getInstance(context).getDownloadInfo(id).getStatus());
    }
}
