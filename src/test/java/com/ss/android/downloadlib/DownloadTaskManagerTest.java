package com.ss.android.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.download.api.config.DefaultDownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Job 10: a model without a download url is refused: no task is made for it, while a model with
 * one gets its task.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    @Test
    public void modelWithoutUrlGetsNoTask() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadFacade facade = DownloadFacade.getInstance(app);
        AdDownloadModel noUrl = new AdDownloadModel.Builder().setAdId(21L).setIsAd(true).setLogExtra("{}").build();
        AdDownloadModel withUrl = new AdDownloadModel.Builder().setAdId(22L).setIsAd(true).setLogExtra("{}")
                .setDownloadUrl("http://127.0.0.1/refused-or-not.apk").build();

        facade.startDownload(app, 1, new DefaultDownloadStatusChangeListener(), noUrl);
        facade.startDownload(app, 1, new DefaultDownloadStatusChangeListener(), withUrl);

        assertNull(DownloadTaskManager.getInstance().getAddDownloadTask(noUrl.getDownloadUrl()));
        assertNotNull(DownloadTaskManager.getInstance().getAddDownloadTask("http://127.0.0.1/refused-or-not.apk"));
    }

    /** Pausing a running ad download keeps it and the bytes it has saved, as served. */
    @Test
    public void pausingATaskKeepsItsDownload() throws Exception {
        final byte[] apk = new byte[96 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/paused.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < apk.length && !"HEAD".equals(exchange.getRequestMethod()); i += 1024) {
                    out.write(apk, i, 1024);
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (Exception ignored) {
                // the paused download closed the connection
            }
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/paused.apk";
        try {
            Application app = RuntimeEnvironment.getApplication();
            DownloadFacade facade = DownloadFacade.getInstance(app);
            Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            DownloadFacadeDownloadTest.configure(facade);
            final boolean[] active = {false};
            DefaultDownloadStatusChangeListener listener = new DefaultDownloadStatusChangeListener() {
                @Override
                public void onDownloadActive(DownloadShortInfo shortInfo, int percent) {
                    active[0] = true;
                }
            };
            facade.startDownload(app, 1, listener, new AdDownloadModel.Builder().setAdId(91L).setIsAd(true)
                    .setLogExtra("{}").setPackageName("com.example.paused").setDownloadUrl(url).build());
            facade.startDownloadTask(url, 91L, 2, new AdDownloadEventConfig.Builder().build(),
                    new AdDownloadController.Builder().build());
            for (int i = 0; i < 800 && !active[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertTrue(active[0]);
            int id = facade.getDownloadInfo(url).getId();

            facade.setTaskPaused(url, true);
            Downloader downloader = Downloader.getInstance(app);
            for (int i = 0; i < 800 && (downloader.getStatus(id) != -2 || downloader.isDownloading(id)); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }

            DownloadInfo info = downloader.getDownloadInfo(id);
            assertNotNull(info);
            assertEquals(-2, info.getStatus());
            long saved = info.getCurBytes();
            assertTrue(saved > 0 && saved < apk.length);
            byte[] kept = Files.readAllBytes(new File(info.getTempPath(), info.getTempName()).toPath());
            assertArrayEquals(Arrays.copyOf(apk, (int) saved), Arrays.copyOf(kept, (int) saved));
            downloader.clearDownloadData(id);
        } finally {
            server.stop(0);
        }
    }
}
