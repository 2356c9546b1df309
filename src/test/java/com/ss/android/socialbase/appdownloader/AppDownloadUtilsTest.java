package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        support.close();
    }

    @Test
    public void aFinishedDownloadStartsTheInstallerWithAFileProviderUri() throws Exception {
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME));
        support.waitForStatus(id, -3);

        // The download installs itself (auto-install is on by default); no click is needed.
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            support.idle();
            install = shadowOf(support.app).getNextStartedActivity();
            Thread.sleep(50);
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
