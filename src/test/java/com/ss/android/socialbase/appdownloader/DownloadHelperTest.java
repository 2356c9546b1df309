package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.socialbase.appdownloader.ui.DownloadNotification;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private ApkServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ApkServer();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        DownloadHelper.getInstance().init(app, null, null, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static DownloadInfo waitForStatus(Application app, int id, int status) throws InterruptedException {
        DownloadInfo info = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            info = Downloader.getInstance(app).getDownloadInfo(id);
            if (info != null && info.getStatus() == status) {
                return info;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("status " + (info == null ? null : info.getStatus()) + ", wanted " + status);
    }

    @Test
    public void addTaskDownloadsTheApkAndShowsItsNotification() throws Exception {
        File dir = new File(app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME));
        assertTrue(id != 0);

        DownloadInfo info = waitForStatus(app, id, -3);
        assertArrayEquals(server.apk, Files.readAllBytes(new File(dir, "app.apk").toPath()));
        NotificationEntry entry = DownloadNotificationManager.getInstance().getNotification(id);
        assertTrue(entry instanceof DownloadNotification);
        assertEquals(info.getTotalBytes(), entry.getTotalBytes());
        assertNotNull(shadowOf((android.app.NotificationManager) app.getSystemService("notification")).getNotification(id));
    }
}
