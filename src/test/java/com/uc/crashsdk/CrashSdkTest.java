package com.uc.crashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.uc.crashsdk.a.FileCodec;
import com.uc.crashsdk.a.TaskDispatcher;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.ICrashClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/** The crash reporter as App's start sets it going. */
@RunWith(RobolectricTestRunner.class)
public class CrashSdkTest {

    static class RecordingClient implements ICrashClient {
        final List<File> logs = new ArrayList<>();
        final List<String> stats = new ArrayList<>();

        public void onLogGenerated(File logFile, String logType) { logs.add(logFile); }
        public void onClientProcessLogGenerated(String processName, File logFile, String logType) { logs.add(logFile); }
        public void onCrashRestarting(boolean isRestarting) { }
        public void onAddCrashStats(String processName, int key, int count) { stats.add(processName + ":" + key + "=" + count); }
        public String onGetCallbackInfo(String category, boolean isOOM) { return "callback-info"; }
        public File onBeforeUploadLog(File logFile) { return logFile; }
    }

    private static CustomInfo with(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else {
            bundle.putString(key, (String) value);
        }
        return CrashConfig.mergeBundleIntoInfo(null, bundle);
    }

    @After
    public void tearDown() {
        CrashCallbacks.setCrashClient(null);
    }

    @Test
    public void initPreparesFoldersAndUpdateChangesSettings() {
        RuntimeEnvironment.getApplication();
        assertTrue(new File(CrashConfig.getTagFilesPath()).isDirectory());
        assertTrue(new File(CrashConfig.getCrashLogsPath()).isDirectory());

        String user = "user-" + System.nanoTime();
        CustomInfo info = with("mUserId", user);
        info.mChannel = "channel-" + System.nanoTime();
        assertEquals(2, CrashConfig.updateCustomInfo(info));
        assertEquals(user, CrashConfig.getUserId());
        assertEquals(0, CrashConfig.updateCustomInfo(new CustomInfo(info)));
    }

    @Test
    public void bundleValueOfWrongTypeIsRejected() {
        Bundle bundle = new Bundle();
        bundle.putString("mZipLog", "yes");
        try {
            CrashConfig.mergeBundleIntoInfo(null, bundle);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void javaCrashIsWrittenAndCallbacksTold() throws Exception {
        RuntimeEnvironment.getApplication();
        CrashConfig.updateCustomInfo(with("mCallJavaDefaultHandler", false));
        RecordingClient client = new RecordingClient();
        CrashCallbacks.setCrashClient(client);
        final List<String> paths = new ArrayList<>();
        CrashCallbacks.addLogCallback(new ValueCallback<Bundle>() {
            public void onReceiveValue(Bundle bundle) {
                paths.addAll(bundle.keySet());
            }
        });

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashLogger);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom-in-test"));

        assertEquals(1, client.logs.size());
        File log = client.logs.get(0);
        assertTrue(log.getPath().startsWith(CrashConfig.getCrashLogsPath()));
        // Zipped in place, as the default settings ask.
        String text = read(new GZIPInputStream(new FileInputStream(log)));
        assertTrue(text.contains("boom-in-test"));
        assertTrue(text.contains("callback-info"));
        assertFalse(paths.isEmpty());
        assertFalse(CrashSdkHelper.isCrashing());
    }

    @Test
    public void omittedJavaCrashWritesNothing() {
        RuntimeEnvironment.getApplication();
        CustomInfo info = with("mOmitJavaCrash", true);
        CrashConfig.updateCustomInfo(info);
        RecordingClient client = new RecordingClient();
        CrashCallbacks.setCrashClient(client);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("x"));
        assertTrue(client.logs.isEmpty());
    }

    @Test
    public void crashStatFileIsCountedAndReported() throws Exception {
        // The counts carry the app's version, which the start hands the crash reporter.
        Application app = RuntimeEnvironment.getApplication();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        RecordingClient client = new RecordingClient();
        CrashCallbacks.setCrashClient(client);
        new File(CrashNativeState.getFlagPath()).delete();

        CrashFileManager.reportCode(3, 1);
        CrashFileManager.reportCode(3, 2);
        assertTrue(CrashFileManager.handleMessage(755, new Object[]{CrashNativeState.getFlagPath()}));
        assertEquals(Arrays.asList(version + ":3=3", version + ":1000000=0"), client.stats);
        // Each count goes out once: a second pass finds the counter at zero.
        assertFalse(CrashFileManager.handleMessage(755, new Object[]{CrashNativeState.getFlagPath()}));

        // Encoded text reads back; a file whose check bytes no longer match reads as null.
        String path = CrashConfig.getTagFilesPath() + "codec-test";
        assertTrue(FileCodec.writeEncodedText(path, "secret-value"));
        assertEquals("secret-value", FileCodec.readEncodedText(path));
        byte[] stored = Files.readAllBytes(new File(path).toPath());
        stored[0] ^= 1;
        Files.write(new File(path).toPath(), stored);
        assertEquals(null, FileCodec.readEncodedText(path));
        // Zipped next to the original under the given suffix.
        String zipped = FileCodec.compressFile(path, ".gz", true);
        assertEquals(path + ".gz", zipped);
        assertNotNull(read(new GZIPInputStream(new FileInputStream(zipped))));
    }

    @Test
    public void activitiesDriveForegroundState() {
        RuntimeEnvironment.getApplication();
        // Activities left resumed by earlier tests in this JVM would keep the app in the foreground.
        synchronized (CrashNativeState.activityStates) {
            CrashNativeState.activityStates.clear();
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(CrashNativeState.isForegroundActive());
        assertFalse(CrashNativeState.getExtraData().isEmpty());
        controller.pause().stop();
        assertFalse(CrashNativeState.isForegroundActive());
        controller.destroy();
        assertTrue(CrashNativeState.isStopped());
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(CrashNativeState.isForegroundActive());
    }

    @Test
    public void dispatcherRunsPostedAndDelayedTasksAndCancels() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        TaskDispatcher.post(1, ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        final int[] runs = new int[2];
        Runnable cancelled = () -> runs[0]++;
        Runnable delayed = () -> runs[1]++;
        TaskDispatcher.postDelayed(2, cancelled, 1000);
        TaskDispatcher.postDelayed(2, delayed, 1000);
        assertTrue(TaskDispatcher.isPending(cancelled));
        TaskDispatcher.cancel(cancelled);
        assertFalse(TaskDispatcher.isPending(cancelled));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, runs[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, runs[0]);
        assertEquals(1, runs[1]);
        assertFalse(TaskDispatcher.isPending(delayed));
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString();
        }
    }
}
