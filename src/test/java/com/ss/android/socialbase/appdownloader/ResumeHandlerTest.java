package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.socialbase.appdownloader.resume.ResumeHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ResumeHandlerTest {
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

    @Test
    public void aDownloadPausedForWifiResumesOnceWifiIsThere() throws Exception {
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").title("App").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME));
        support.waitForStatus(id, 4);
        Downloader.getInstance(support.app).pause(id);
        DownloadInfo paused = support.waitForStatus(id, -2);
        paused.startPauseReserveOnWifi();
        server.delayPerBlockMs = 0;
        ConnectivityManager connectivity = (ConnectivityManager) support.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The downloader hands the downloads it holds back to the launch handler the app registered.
        assertTrue(DownloadSdk.getDownloadLaunchHandler() instanceof ResumeHandler);
        DownloadSdk.getDownloadLaunchHandler().resumeTasks(Collections.singletonList(paused), 3);

        support.waitForStatus(id, -3);
        assertTrue(new File(dir, "app.apk").length() == server.apk.length);
    }
}
