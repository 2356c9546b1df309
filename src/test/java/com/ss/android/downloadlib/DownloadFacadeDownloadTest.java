package com.ss.android.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ss.android.download.api.config.AdDepend;
import com.ss.android.download.api.config.AppDownloadConfig;
import com.ss.android.download.api.config.DefaultDownloadStatusChangeListener;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.AdEventModel;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 2: an ad's download started from its button runs through the app downloader and the
 * downloader against a local server, and the button's listener hears the start and the finish.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFacadeDownloadTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void buttonDownloadRunsToTheEnd() throws Exception {
        final byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The last KiB is sent once the listener has heard everything before it.
        final int rest = apk.length - 1024;
        final CountDownLatch heardAllBefore = new CountDownLatch(1);
        server.createContext("/app.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, apk.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(apk, 0, rest);
                    out.flush();
                    heardAllBefore.await(60, TimeUnit.SECONDS);
                    out.write(apk, rest, apk.length - rest);
                } catch (InterruptedException ignored) {
                }
            }
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";

        Application app = RuntimeEnvironment.getApplication();
        DownloadFacade facade = DownloadFacade.getInstance(app);
        // Robolectric does not run started services; the download service is run by hand.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        configure(facade);
        final boolean[] started = {false};
        final boolean[] activeAtRest = {false};
        final int[] finished = {0};
        AdDownloadModel model = new AdDownloadModel.Builder().setAdId(88L).setIsAd(true).setLogExtra("{}")
                .setPackageName("com.example.served").setDownloadUrl(url).build();

        // The task holds its listeners softly, as a host's ad view would hold them strongly.
        DefaultDownloadStatusChangeListener listener = new DefaultDownloadStatusChangeListener() {
            @Override
            public void onDownloadStart(DownloadModel downloadModel, DownloadController downloadController) {
                started[0] = true;
            }

            @Override
            public void onDownloadActive(DownloadShortInfo shortInfo, int percent) {
                activeAtRest[0] |= shortInfo.currentBytes == rest;
            }

            @Override
            public void onDownloadFinished(DownloadShortInfo shortInfo) {
                finished[0]++;
            }
        };
        facade.startDownload(app, 1, listener, model);
        facade.startDownloadTask(url, 88L, 2, new AdDownloadEventConfig.Builder().build(),
                new AdDownloadController.Builder().build());
        for (int i = 0; i < 400 && (finished[0] == 0 || facade.getDownloadInfo(url).getStatus() != -3); i++) {
            // Released a turn after the listener heard the bytes before the last KiB.
            if (activeAtRest[0]) {
                heardAllBefore.countDown();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listener != null && started[0]);
        assertEquals(1, finished[0]);
        File file = new File(facade.getDownloadInfo(url).getTargetFilePath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /**
     * A click on the running download pauses it, and a click on the paused one resumes it to the
     * end from the saved offset. The first answer stops after half the file and ends there once
     * the download is paused; the server honours a Range.
     */
    @Test
    public void buttonClicksPauseAndResume() throws Exception {
        final byte[] apk = new byte[96 * 1024];
        new Random(5).nextBytes(apk);
        final int half = 48 * 1024;
        final CountDownLatch paused = new CountDownLatch(1);
        final AtomicInteger gets = new AtomicInteger();
        final String[] lastRange = {null};
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/slow.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            lastRange[0] = range;
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            OutputStream out = exchange.getResponseBody();
            if (gets.incrementAndGet() == 1) {
                out.write(apk, 0, half);
                out.flush();
                try {
                    paused.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                // the server drops the connection
                throw new IOException("the first answer ends at half the file");
            }
            out.write(apk, from, apk.length - from);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.apk";

        Application app = RuntimeEnvironment.getApplication();
        DownloadFacade facade = DownloadFacade.getInstance(app);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        configure(facade);
        final int[] calls = new int[3];
        final int[] pausedPercent = {0};
        DefaultDownloadStatusChangeListener listener = new DefaultDownloadStatusChangeListener() {
            @Override
            public void onDownloadActive(DownloadShortInfo shortInfo, int percent) {
                calls[0]++;
            }

            @Override
            public void onDownloadPaused(DownloadShortInfo shortInfo, int percent) {
                calls[1]++;
                pausedPercent[0] = percent;
            }

            @Override
            public void onDownloadFinished(DownloadShortInfo shortInfo) {
                calls[2]++;
            }
        };
        facade.startDownload(app, 1, listener, new AdDownloadModel.Builder().setAdId(89L).setIsAd(true).setLogExtra("{}")
                .setPackageName("com.example.slow").setDownloadUrl(url).build());
        AdDownloadController.Builder controller = new AdDownloadController.Builder();
        for (int click = 0; click < 3; click++) {
            facade.startDownloadTask(url, 89L, 2, new AdDownloadEventConfig.Builder().build(), controller.build());
            int[] before = calls.clone();
            // The first click waits until the first half is written.
            for (int i = 0; i < 800 && (calls[click] == before[click]
                    || click == 0 && facade.getDownloadInfo(url).getCurBytes() < half); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (click == 1 && facade.getDownloadInfo(url).getStatus() == -2) {
                    paused.countDown();
                }
                Thread.sleep(25);
            }
            assertTrue("click " + click, calls[click] > before[click]);
        }
        assertEquals(-3, facade.getDownloadInfo(url).getStatus());
        assertTrue("paused at " + pausedPercent[0] + "%", pausedPercent[0] > 0);
        assertEquals("bytes=" + half + "-", lastRange[0]);
        assertArrayEquals(apk, Files.readAllBytes(new File(facade.getDownloadInfo(url).getTargetFilePath()).toPath()));
    }

    /**
     * A host hands its event parts in through the configurator: a failed ad download's report
     * reaches its log sink once, and its event config hears each ad event once.
     */
    @Test
    public void hostPartsHearAFailedDownloadOnce() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gone.apk", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.apk";
        Application app = RuntimeEnvironment.getApplication();
        DownloadFacade facade = DownloadFacade.getInstance(app);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        configure(facade);
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<Integer> logLevels = new CopyOnWriteArrayList<>();
        facade.getAppDownloadConfig().getDownloadConfigurator()
                .setDownloadConfig(new AppDownloadConfig() {
                    @Override
                    public void logPrimaryEvent(AdEventModel event) {
                        events.add(event.getTag() + "/" + event.getLabel());
                    }

                    @Override
                    public void logSecondaryEvent(AdEventModel event) {
                        events.add(event.getTag() + "/" + event.getLabel());
                    }
                })
                .setPermissionProvider((level, tag, message, extra) -> logLevels.add(level));
        final boolean[] failed = {false};
        DefaultDownloadStatusChangeListener listener = new DefaultDownloadStatusChangeListener() {
            @Override
            public void onDownloadFailed(DownloadShortInfo shortInfo) {
                failed[0] = true;
            }
        };
        facade.startDownload(app, 1, listener, new AdDownloadModel.Builder().setAdId(91L).setIsAd(true).setLogExtra("{}")
                .setPackageName("com.example.gone").setDownloadUrl(url).build());
        facade.startDownloadTask(url, 91L, 2, new AdDownloadEventConfig.Builder().build(), new AdDownloadController.Builder().build());
        for (int i = 0; i < 400 && !failed[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(failed[0]);
        // The failure is logged at the error level (6), once.
        assertEquals(1, Collections.frequency(logLevels, 6));
        assertTrue(events.size() >= 3);
        assertEquals(events.toString(), new HashSet<>(events).size(), events.size());
    }

    /** Empty host settings and a host that grants every permission. */
    static void configure(DownloadFacade facade) {
        facade.getAppDownloadConfig().getDownloadConfigurator()
                .setSettingsProvider(JSONObject::new)
                .setAdDepend(new AdDepend() {
                    @Override
                    public boolean hasPermission(Context context, String permission) {
                        return true;
                    }

                    @Override
                    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
                        callback.onGranted();
                    }

                    @Override
                    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                    }
                });
    }
}
