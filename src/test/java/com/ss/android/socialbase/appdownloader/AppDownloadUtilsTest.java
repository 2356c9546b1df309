package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadUtilsTest {
    private static final String AUTHORITY = "com.example.adtesttool.fileprovider";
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

    @Test
    public void aClickOnTheFinishedDownloadStartsTheInstallerWithAFileProviderUri() throws Exception {
        DownloadHelper.getInstance().setSavePath(AUTHORITY);
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME));
        support.waitForStatus(id, -3);
        shadowOf(support.app).clearNextStartedActivities();

        // The finished state is posted a moment later; it is the one that cancels itself on a click.
        NotificationManager manager = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(manager).getNotification(id);
        for (int i = 0; i < 100 && (done.flags & Notification.FLAG_AUTO_CANCEL) == 0; i++) {
            Thread.sleep(50);
            support.advance();
            done = shadowOf(manager).getNotification(id);
        }
        Robolectric.buildService(DownloadHandlerService.class).create()
                .withIntent(shadowOf(done.contentIntent).getSavedIntent()).startCommand(0, 1);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            support.idle();
            install = shadowOf(support.app).getNextStartedActivity();
        }

        assertNotNull(install);
        assertEquals(ApkServer.APK_MIME, install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = support.app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("app.apk", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(server.apk.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
