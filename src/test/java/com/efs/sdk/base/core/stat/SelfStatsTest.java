package com.efs.sdk.base.core.stat;

import static com.efs.sdk.EfsTestSupport.cached;
import static com.efs.sdk.EfsTestSupport.gunzip;
import static com.efs.sdk.EfsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.efs.sdk.EfsTestSupport;
import com.efs.sdk.base.core.cache.CacheFileManager;
import com.efs.sdk.base.core.cache.StatSender;
import com.efs.sdk.base.core.network.UploadHandler;
import com.efs.sdk.base.core.util.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import standin.efs.LocalReportServer;

@RunWith(RobolectricTestRunner.class)
public class SelfStatsTest {

    @Test
    public void countsAreFlushedCachedAndPostedToTheStatServer() throws Exception {
        RuntimeEnvironment.getApplication();
        EfsTestSupport.ready();
        try (LocalReportServer server = LocalReportServer.http()) {
            StatsFacade facade = StatsFacade.EventReporter.getInstance();
            facade.appInfo.serverUrl = "http://" + server.address();
            String type = facade.createRecord("type", 0).getLogType();
            StatSender append = CacheFileManager.InstanceHolder.get().strategies.getStrategy((byte) 1);
            // Another test may have left a file of this type open; it is finished and set aside first.
            append.scheduleFlush(type);
            Thread.sleep(300);
            for (File file : cached(type)) {
                FileHelper.delete(file);
            }

            facade.counter.countError();
            facade.counter.countRequest();
            facade.counter.flush();
            Thread.sleep(300);
            append.scheduleFlush(type);
            waitFor("the cached stats", () -> cached(type).size() == 1);
            UploadHandler.getInstance().sendEmptyMessage(0);

            waitFor("the posted stats", () -> server.received().size() == 1 && cached(type).isEmpty());
            assertEquals("POST", server.received().get(0).method);
            String body = new String(gunzip(server.received().get(0).body), StandardCharsets.UTF_8);
            assertTrue(body.contains(facade.appInfo.packageName));
        }
    }
}
