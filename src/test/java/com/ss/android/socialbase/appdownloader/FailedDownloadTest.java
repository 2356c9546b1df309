package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FailedDownloadTest {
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
    public void aFailedDownloadReachesItsEntryButPostsNothing() throws Exception {
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/broken.apk"))
                .name("broken.apk").title("Broken").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME).retryCount(0));
        support.waitForStatus(id, -1);
        support.advance();

        assertEquals(-1, DownloadNotificationManager.getInstance().getNotification(id).getStatus());
        // The failed state's strings are not in the host app; the entry's own catch drops it.
        NotificationManager manager = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(id));
    }
}
