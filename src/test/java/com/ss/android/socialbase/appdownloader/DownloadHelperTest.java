package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.socialbase.appdownloader.ui.DownloadNotification;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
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
    public void addTaskDownloadsTheApkAndKeepsItsNotificationEntry() throws Exception {
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME));

        support.waitForStatus(id, -3);

        assertArrayEquals(server.apk, Files.readAllBytes(new File(dir, "app.apk").toPath()));
        NotificationEntry entry = DownloadNotificationManager.getInstance().getNotification(id);
        assertTrue(entry instanceof DownloadNotification);
        assertEquals(server.apk.length, entry.getTotalBytes());
        // The host app has none of the notification's own strings, so building it fails in the
        // entry's own catch and nothing is posted.
        assertNull(shadowOf((NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id));
    }
}
