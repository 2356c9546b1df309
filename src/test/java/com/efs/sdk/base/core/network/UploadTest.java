package com.efs.sdk.base.core.network;

import static com.efs.sdk.EfsTestSupport.cached;
import static com.efs.sdk.EfsTestSupport.okAnswer;
import static com.efs.sdk.EfsTestSupport.openBody;
import static com.efs.sdk.EfsTestSupport.pointAt;
import static com.efs.sdk.EfsTestSupport.text;
import static com.efs.sdk.EfsTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.efs.sdk.EfsTestSupport;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.upload.RemoteConfigClient;
import com.efs.sdk.base.core.upload.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import standin.efs.LocalReportServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    /** The most bytes of this type the flow limits let through now. */
    private static long allowance(String type) {
        long low = 0;
        long high = 16L * 1024 * 1024;
        while (low < high) {
            long mid = (low + high + 1) / 2;
            if (FrequencyLimiter.getInstance().isAllowed(type, mid)) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    @Test
    public void logIsCompressedEncryptedCachedAndUploaded_flowCounted() throws Exception {
        RuntimeEnvironment.getApplication();
        EfsTestSupport.ready();
        try (LocalReportServer server = LocalReportServer.https()) {
            server.answer(200, okAnswer());
            pointAt(server, new HashMap<>());
            byte[] log = "efs pipeline log line".getBytes(StandardCharsets.UTF_8);

            ControllerCenter.getInstance().send(new EfsTestSupport.TestLog("pipe", log));
            waitFor("the cached log", () -> cached("pipe").size() == 1);
            File file = cached("pipe").get(0);
            byte[] stored = Files.readAllBytes(file.toPath());
            assertArrayEquals(log, openBody(file));
            long before = allowance("pipe");

            UploadHandler.getInstance().sendEmptyMessage(0);
            waitFor("the upload", () -> !file.exists());
            assertEquals(1, server.received().size());
            assertEquals("POST", server.received().get(0).method);
            assertTrue(contains(server.received().get(0).body, stored));
            // The upload carries the log header's app id (in the signature), its type as the
            // event id, and goes to the path of its server type.
            LocalReportServer.Received upload = server.received().get(0);
            String sign = upload.headers.get(text(HttpSender.class, 37, 47, 758)).get(0);
            assertTrue(sign.contains(ControllerCenter.getGlobalEnvStruct().getAppid()));
            assertEquals("pipe", upload.headers.get(text(HttpSender.class, 47, 51, 8633)).get(0));
            assertEquals(RemoteConfigClient.buildUrl("", RequestParams.createDefault()), upload.path);
            // The uploaded length now counts against the type's flow limit.
            waitFor("the counted flow", () -> allowance("pipe") == before - stored.length);
        }
    }

    @Test
    public void uploadAnsweredWithErrorKeepsTheLogForTheNextTry() throws Exception {
        RuntimeEnvironment.getApplication();
        EfsTestSupport.ready();
        try (LocalReportServer server = LocalReportServer.https()) {
            server.answer(500, "");
            pointAt(server, new HashMap<>());
            ControllerCenter.getInstance().send(new EfsTestSupport.TestLog("fail", new byte[]{1, 2, 3}));
            waitFor("the cached log", () -> cached("fail").size() == 1);
            File file = cached("fail").get(0);

            UploadHandler.getInstance().sendEmptyMessage(0);
            waitFor("the failed tries", () -> server.received().size() >= 5);
            Thread.sleep(300);
            assertTrue(file.exists());

            server.answer(200, okAnswer());
            UploadHandler.getInstance().sendEmptyMessage(0);
            waitFor("the next try", () -> !file.exists());
            assertFalse(file.exists());
        }
    }

    @Test
    public void logOverTheFlowLimitIsLeftWhileOthersAreSent() throws Exception {
        RuntimeEnvironment.getApplication();
        EfsTestSupport.ready();
        try (LocalReportServer server = LocalReportServer.https()) {
            server.answer(200, okAnswer());
            pointAt(server, new HashMap<>());
            // Random bytes do not compress, so the cached file stays above the 1 MB limit.
            byte[] big = new byte[1200 * 1024];
            new java.util.Random(7).nextBytes(big);
            ControllerCenter.getInstance().send(new EfsTestSupport.TestLog("big", big));
            waitFor("the cached log", () -> cached("big").size() == 1);
            File file = cached("big").get(0);
            ControllerCenter.getInstance().send(new EfsTestSupport.TestLog("small", new byte[]{1}));
            waitFor("the small log", () -> cached("small").size() == 1);
            File small = cached("small").get(0);

            // The same scan sends the small log and leaves the big one.
            UploadHandler.getInstance().sendEmptyMessage(0);
            waitFor("the small upload", () -> !small.exists());
            assertTrue(file.exists());
            assertEquals(1, server.received().size());
        }
    }
}
