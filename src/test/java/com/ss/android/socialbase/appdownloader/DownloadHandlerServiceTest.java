package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerServiceTest {
    private ApkServer server;
    private Support support;

    @Before
    public void setUp() throws Exception {
        server = new ApkServer();
        server.delayPerBlockMs = 1500;
        support = new Support();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Notification shown(int id) {
        return shadowOf((NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Clicks the notification's button and hands what it started to the service, as the system would. */
    private void clickButton(int id) {
        View views = shown(id).contentView.apply(support.app, new FrameLayout(support.app));
        int buttonId = support.app.getResources().getIdentifier("tt_appdownloader_action", "id", support.app.getPackageName());
        assertTrue(views.findViewById(buttonId).performClick());
        support.idle();
        for (Intent intent : support.startedServices) {
            Robolectric.buildService(DownloadHandlerService.class).create().withIntent(intent).startCommand(0, 1);
        }
        support.startedServices.clear();
    }

    @Test
    public void theNotificationPausesResumesAndDeletesAfterAsking() throws Exception {
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME));
        support.waitForStatus(id, 4);

        clickButton(id);
        support.waitForStatus(id, -2);
        clickButton(id);
        support.idle();
        assertTrue(Downloader.getInstance(support.app).getDownloadInfo(id).getStatus() != -2);

        // A click on the notification itself asks whether to delete the download.
        Robolectric.buildService(DownloadHandlerService.class).create()
                .withIntent(shadowOf(shown(id).contentIntent).getSavedIntent()).startCommand(0, 1);
        Intent ask = shadowOf(support.app).getNextStartedActivity();
        assertEquals(DownloadTaskDeleteActivity.class.getName(), ask.getComponent().getClassName());
        ActivityController<DownloadTaskDeleteActivity> controller =
                Robolectric.buildActivity(DownloadTaskDeleteActivity.class, ask).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        support.idle();

        assertTrue(controller.get().isFinishing());
        DownloadInfo info = Downloader.getInstance(support.app).getDownloadInfo(id);
        assertTrue(info == null || info.getStatus() == -4 || info.getStatus() == 0);
        assertFalse(new File(dir, "app.apk").exists());
    }
}
