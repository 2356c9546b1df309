package anr.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.runtime.AnrListener;
import app.runtime.GlobalState;
import sdk.monitor.crash.core.upload.UploadManager;
import standin.CrashUploadServer;

/**
 * Job 2: with the system reporting this process not responding, a trace file yields a report with
 * the main thread's stack and the formatted error state, which is sent and told to the listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnrReportTest.ShadowNotRespondingActivityManager.class)
public class AnrReportTest {

    private static volatile boolean notResponding;

    /** The system's answer: this process is not responding, while notResponding is set. */
    @Implements(ActivityManager.class)
    public static class ShadowNotRespondingActivityManager extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            if (!notResponding) return null;
            ActivityManager.ProcessErrorStateInfo info = new ActivityManager.ProcessErrorStateInfo();
            info.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
            info.pid = android.os.Process.myPid();
            info.processName = RuntimeEnvironment.getApplication().getPackageName();
            info.shortMsg = "ANR in test";
            info.longMsg = "Input dispatching timed out (test)";
            return Collections.singletonList(info);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CrashUploadServer server;
    private final List<String> told = new CopyOnWriteArrayList<>();
    private final AnrListener listener = (type, detail, thread) -> told.add(type.getName() + ":" + detail);

    @Before
    public void pointUploadAtStandIn() throws Exception {
        notResponding = true;
        server = new CrashUploadServer();
        GlobalState.getEngine().getConfigMap().put(UploadManager.UPLOAD_URL_KEY, server.url());
        GlobalState.getRegistry().getStartListeners().add(listener);
    }

    @After
    public void stop() {
        GlobalState.getRegistry().getStartListeners().remove(listener);
        server.stop();
    }

    @Test
    public void traceFileBecomesSentReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File trace = writeTrace(android.os.Process.myPid(), app.getPackageName());

        assertTrue(new AnrReporter(app).report(200, trace.getPath(), 1));

        assertEquals(1, server.bodies().size());
        String body = server.bodies().get(0);
        assertTrue(body.contains("com.example.Stuck.spin"));
        assertTrue(body.contains("Input dispatching timed out (test)"));
        assertTrue(body.contains(Build.MODEL));
        assertEquals(1, told.size());
        assertTrue(told.get(0).startsWith("extra:"));
        assertTrue(told.get(0).contains("ANR in test"));
    }

    @Test
    public void traceOfAnotherProcessFallsBackToLiveMainStack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File trace = writeTrace(android.os.Process.myPid() + 1, app.getPackageName());

        assertTrue(new AnrReporter(app).report(200, trace.getPath(), 1));

        String body = server.bodies().get(0);
        assertFalse(body.contains("com.example.Stuck.spin"));
        assertTrue(body.contains("traceOfAnotherProcessFallsBackToLiveMainStack"));
    }

    @Test
    public void noErrorStateMeansNoReport() {
        notResponding = false;

        assertFalse(new AnrReporter(RuntimeEnvironment.getApplication()).report(100, null, 2));

        assertEquals(0, server.bodies().size());
        assertEquals(0, told.size());
    }

    private File writeTrace(int pid, String packageName) throws Exception {
        File trace = folder.newFile("traces.txt");
        try (FileWriter writer = new FileWriter(trace)) {
            writer.write("\n----- pid " + pid + " at 2024-05-06 07:08:09 -----\n"
                    + "Cmd line: " + packageName + "\n"
                    + "Build fingerprint: 'test'\n\n"
                    + "\"main\" prio=5 tid=1 Sleeping\n"
                    + "  | group=\"main\" sCount=1 dsCount=0 obj=0x7 self=0x8\n"
                    + "  at com.example.Stuck.spin(Stuck.java:7)\n"
                    + "  at android.os.Looper.loop(Looper.java:193)\n\n"
                    + "\"Binder:1_1\" prio=5 tid=8 Native\n"
                    + "  at java.lang.Object.wait(Native method)\n\n"
                    + "----- end " + pid + " -----\n");
        }
        return trace;
    }
}
