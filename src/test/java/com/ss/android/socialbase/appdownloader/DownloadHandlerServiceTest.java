package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        support.close();
    }

    /**
     * The notification that carries the clicks is never posted (its layout and strings are not in
     * the host app), so the status dispatch the service runs for a click is called directly.
     */
    @Test
    public void aClickOnARunningDownloadPausesItAndASecondResumesIt() throws Exception {
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME));
        DownloadInfo running = support.waitForStatus(id, 4);

        DownloadHandlerService.dispatchByStatus(support.app, running, null, null);
        DownloadInfo paused = support.waitForStatus(id, -2);
        DownloadHandlerService.dispatchByStatus(support.app, paused, null, null);
        support.idle();

        assertNotEquals(-2, Downloader.getInstance(support.app).getDownloadInfo(id).getStatus());
    }

    /** The status dispatch of a finished download deletes it: its record and its file. */
    @Test
    public void theDispatchOfAFinishedDownloadDeletesIt() throws Exception {
        server.delayPerBlockMs = 0;
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("done.apk").title("Done").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME));
        DownloadInfo finished = support.waitForStatus(id, -3);
        File file = new File(dir, "done.apk");
        assertTrue(file.exists());

        DownloadHandlerService.dispatchByStatus(support.app, finished, null, null);
        for (int i = 0; i < 200 && (file.exists() || Downloader.getInstance(support.app).getDownloadInfo(id) != null); i++) {
            support.idle();
            Thread.sleep(50);
        }

        assertFalse(file.exists());
        assertNull(Downloader.getInstance(support.app).getDownloadInfo(id));
    }
}
