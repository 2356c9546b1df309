package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
    private ApkServer server;
    private Support support;

    @Before
    public void setUp() throws Exception {
        server = new ApkServer();
        support = new Support();
    }

    @After
    public void tearDown() {
        server.stop();
        support.close();
    }

    /**
     * The boot broadcast reaches the service without a download id; the service stops at the
     * unknown download, so a failed download stays as it is.
     */
    @Test
    public void theServiceStopsAtTheBootBroadcastsMissingDownload() throws Exception {
        server.failing = true;
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME).retryCount(0));
        support.waitForStatus(id, -1);
        server.failing = false;

        support.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        support.idle();
        Intent boot = null;
        for (Intent started : support.startedServices) {
            if (DownloadHandlerService.class.getName().equals(started.getComponent().getClassName())) {
                boot = started;
            }
        }
        assertEquals(Intent.ACTION_BOOT_COMPLETED, boot.getAction());
        Robolectric.buildService(DownloadHandlerService.class).create().withIntent(boot).startCommand(0, 1);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) DownloadSdk.getCpuThreadPool();
        for (int i = 0; i < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        support.idle();

        assertTrue(pool.getQueue().isEmpty());
        assertEquals(-1, Downloader.getInstance(support.app).getDownloadInfo(id).getStatus());
    }
}
