package com.uc.crashsdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashSdkHelper;
import com.uc.crashsdk.stand.LocalReportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Crash-file upload and the stats cache, against the local report server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uploadRetriesAfterAFailedPost() throws Exception {
        File file = File.createTempFile("crash", ".log");
        Files.write(file.toPath(), "crash-body".getBytes());
        try (LocalReportServer server = new LocalReportServer(500)) {
            assertTrue(CrashReportUploader.uploadWithRetry(file, "crash.log", server.url("/upload")));
            assertEquals(2, server.requests().size());
            String body = new String(server.requests().get(1).body);
            assertTrue(body.contains("crash-body"));
            assertTrue(body.contains("crash.log"));
        }
        try (LocalReportServer server = new LocalReportServer(500, 503, 500)) {
            assertFalse(CrashReportUploader.uploadWithRetry(file, "crash.log", server.url("/upload")));
            assertEquals(2, server.requests().size());
        }
    }

    @Test
    public void statsAreRecordedCachedAndSent() throws Exception {
        RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putBoolean("mEnableStatReport", true);
        CrashConfig.updateCustomInfo(CrashConfig.mergeBundleIntoInfo(null, bundle));
        try (LocalReportServer server = new LocalReportServer()) {
            ReportCache.setHeader(server.url("/stat"));
            assertTrue(ReportCache.cacheEntry("build flavor", "beta"));
            assertTrue(ReportCache.queueRecord("title", "description", false, false));
            ReportCache.scheduleSave(true);

            assertEquals(1, server.requests().size());
            LocalReportServer.Request request = server.requests().get(0);
            assertEquals("POST", request.method);
            assertTrue(request.uri.startsWith("/stat"));
            assertTrue(request.uri.contains(CrashSdkHelper.getUuid()));
            assertTrue(request.body.length > 0);
            // The server's answer lacks the success marker, so the records stay for the next try.
            ReportCache.scheduleSave(true);
            assertEquals(2, server.requests().size());
            assertEquals(request.body.length, server.requests().get(1).body.length);
            ReportCache.resetHeader();
        }
    }
}
