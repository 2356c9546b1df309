package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
    }

    private int id(String name, String type) {
        return support.app.getResources().getIdentifier(name, type, support.app.getPackageName());
    }

    @Test
    public void aFailedDownloadShowsItsFailedState() throws Exception {
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/broken.apk"))
                .name("broken.apk").title("Broken").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME).retryCount(0));
        support.waitForStatus(id, -1);

        NotificationManager manager = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(manager).getNotification(id);
        for (int i = 0; i < 100 && (failed.flags & Notification.FLAG_AUTO_CANCEL) == 0; i++) {
            Thread.sleep(50);
            support.advance();
            failed = shadowOf(manager).getNotification(id);
        }
        View views = failed.contentView.apply(support.app, new FrameLayout(support.app));
        assertEquals(View.VISIBLE, views.findViewById(id("tt_appdownloader_download_success", "id")).getVisibility());
        assertEquals(View.GONE, views.findViewById(id("tt_appdownloader_download_text", "id")).getVisibility());
        assertEquals(support.app.getString(id("tt_appdownloader_notification_download_failed", "string")),
                ((TextView) views.findViewById(id("tt_appdownloader_download_success_status", "id"))).getText().toString());
    }
}
