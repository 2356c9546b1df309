package com.sigmob.sdk.common.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sigmob.Waits;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigResponse;
import com.sigmob.sdk.common.utils.Preconditions;
import com.sigmob.stand.LocalAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The crash handler: registered as the default handler, it reports an SDK crash to the log
 * endpoint and hands the exception on to the handler it replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private LocalAdServer server;
    private Thread.UncaughtExceptionHandler original;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer();
        SDKConfig.sharedInstance().update(new SdkConfigResponse.Builder().log_url(server.url("/log")).build());
        original = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    @Test
    public void sdkCrashIsReportedThenHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));
        CrashHandler.getInstance().register();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Thread crashing = new Thread(() -> Preconditions.ArgChecks.checkNotNull(null));
        crashing.start();
        crashing.join();
        Waits.until("report", () -> !server.requests("/log").isEmpty());
        String body = new String(server.requests("/log").get(0).body, "UTF-8");
        assertTrue(body, body.contains("NullPointerException") && body.contains("Preconditions"));
        assertTrue(handedOn.get() instanceof NullPointerException);
    }
}
