package app.crash.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.runtime.Bootstrap;
import app.runtime.GlobalState;
import app.runtime.monitor.core.collect.CacheManager;
import app.runtime.monitor.core.collect.ThreadProvider;
import sdk.monitor.crash.core.upload.UploadManager;
import standin.CrashUploadServer;

/**
 * Job 1: the start installs CrashHandler; an uncaught exception becomes a sent report, without
 * the upload address, and is then handed on to the handler that was installed before; one the
 * filter turns down is only handed on; one whose upload fails is sent again by CacheManager.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so the start runs afresh after this class has set its handler.
@Config(instrumentedPackages = "app.crash.capturetest")
public class CrashCaptureTest {
    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void installPreviousHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    @Test
    public void uncaughtExceptionIsStoredSentAndHandedOn() throws Exception {
        // The start's own pass of CacheManager (posted on the monitor's thread) is over first.
        CountDownLatch idle = new CountDownLatch(1);
        ThreadProvider.getHandler().post(idle::countDown);
        assertTrue(idle.await(20, TimeUnit.SECONDS));
        CrashUploadServer server = new CrashUploadServer();
        String url = server.url();
        String address = URI.create(url).getAuthority();
        try {
            GlobalState.getEngine().getConfigMap().put(UploadManager.UPLOAD_URL_KEY, url);
            Bootstrap.addExtras(Collections.singletonMap("build_flavor", "qa-flavor"));
            List<String> told = new CopyOnWriteArrayList<>();
            GlobalState.getRegistry().getStartListeners().add((type, detail, thread) -> told.add(type.getName() + "@" + thread.getName()));
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

            // CrashHandler drops a crash within 20 s of uptime of the previous one (none yet: -1).
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom-42");
            }, "worker-1");
            worker.start();
            worker.join(20000);

            assertEquals(1, handedOn.size());
            assertEquals("boom-42", handedOn.get(0).getMessage());
            assertEquals(Collections.singletonList("default@worker-1"), told);
            assertEquals(1, server.bodies().size());
            String body = server.bodies().get(0);
            new JSONObject(body);
            assertTrue(body.contains("IllegalStateException: boom-42"));
            assertTrue(body.contains(Build.MODEL));
            assertTrue(body.contains("AdTestTool"));
            assertTrue(body.contains("qa-flavor"));
            assertFalse(body.contains(address));

            // A crash the filter turns down is not reported, but still handed on.
            Bootstrap.setListener((e, thread) -> !(e instanceof UnsupportedOperationException));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
            Thread second = new Thread(() -> {
                throw new UnsupportedOperationException("filtered-7");
            }, "worker-2");
            second.start();
            second.join(20000);
            assertEquals(2, handedOn.size());
            assertEquals("filtered-7", handedOn.get(1).getMessage());
            assertEquals(1, told.size());
            assertEquals(1, server.bodies().size());

            // A crash while the server is down is kept; CacheManager sends it, and only it, once
            // the server is up again, and does not send it twice.
            server.stop();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
            Thread third = new Thread(() -> {
                throw new IllegalStateException("offline-9");
            }, "worker-3");
            third.start();
            third.join(20000);
            assertEquals(3, handedOn.size());
            server = new CrashUploadServer(URI.create(url).getPort());
            new CacheManager(RuntimeEnvironment.getApplication()).execute(true);
            new CacheManager(RuntimeEnvironment.getApplication()).execute(true);
            assertEquals(1, server.bodies().size());
            String resent = server.bodies().get(0);
            assertTrue(resent.contains("IllegalStateException: offline-9"));
            assertTrue(resent.contains("worker-3"));
            assertFalse(resent.contains(address));
        } finally {
            server.stop();
        }
    }
}
