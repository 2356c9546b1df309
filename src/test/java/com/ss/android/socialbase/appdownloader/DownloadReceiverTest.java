package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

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

    @Test
    public void bootCompletedRestartsTheFailedDownloads() throws Exception {
        server.failing = true;
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME).retryCount(0));
        support.waitForStatus(id, -1);
        server.failing = false;

        support.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        support.idle();
        Intent restart = null;
        for (Intent started : support.startedServices) {
            if (DownloadHandlerService.class.getName().equals(started.getComponent().getClassName())) {
                restart = started;
            }
        }
        assertEquals(Intent.ACTION_BOOT_COMPLETED, restart.getAction());
        Robolectric.buildService(DownloadHandlerService.class).create().withIntent(restart).startCommand(0, 1);

        support.waitForStatus(id, -3);
        assertEquals(server.apk.length, new File(dir, "app.apk").length());
    }
}
