package com.efs.sdk.base.core.cache;

import static com.efs.sdk.EfsTestSupport.applyValues;
import static com.efs.sdk.EfsTestSupport.cached;
import static com.efs.sdk.EfsTestSupport.openBody;
import static com.efs.sdk.EfsTestSupport.text;
import static com.efs.sdk.EfsTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.efs.sdk.EfsTestSupport;
import com.efs.sdk.base.core.config.GlobalEnvStruct;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.core.stat.WaStatEvent;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CacheStrategyTest {

    private static File appendDir() {
        GlobalEnvStruct env = ControllerCenter.getGlobalEnvStruct();
        return StorageUtils.getAppendDir(env.mAppContext, env.getAppid());
    }

    @Test
    public void recordLogsAreAppendedThenFlushedIntoOneUploadFile() throws Exception {
        RuntimeEnvironment.getApplication();
        EfsTestSupport.ready();
        StatsFacade facade = StatsFacade.EventReporter.getInstance();
        WaStatEvent first = facade.createRecord("append_one", 1);
        WaStatEvent second = facade.createRecord("append_two", 2);
        String type = first.getLogType();
        StatSender append = CacheFileManager.InstanceHolder.get().strategies.getStrategy((byte) 1);
        // Another test may have left a file of this type open; it is finished and set aside first.
        append.scheduleFlush(type);
        Thread.sleep(300);
        for (File file : cached(type)) {
            FileHelper.delete(file);
        }

        ControllerCenter.getInstance().send(first);
        ControllerCenter.getInstance().send(second);
        waitFor("the appended file", () -> FileHelper.listFiles(appendDir()).size() == 1);
        append.scheduleFlush(type);

        waitFor("the flushed file", () -> cached(type).size() == 1 && FileHelper.listFiles(appendDir()).isEmpty());
        String body = new String(openBody(cached(type).get(0)), StandardCharsets.UTF_8);
        assertTrue(body.contains(first.generateString()));
        assertTrue(body.contains(second.generateString()));
    }

    @Test
    public void overTheSizeLimitNothingIsCached() throws Exception {
        RuntimeEnvironment.getApplication();
        EfsTestSupport.ready();
        String sizeKey = text(CacheSizeMonitor.class, 44, 54, -21601);
        ControllerCenter.getInstance().send(new EfsTestSupport.TestLog("within", new byte[]{1}));
        waitFor("the cached log", () -> cached("within").size() == 1);

        applyValues(Collections.singletonMap(sizeKey, "1"));
        CacheSizeMonitor.getInstance().run();
        assertFalse(CacheSizeMonitor.getInstance().withinLimit);
        ControllerCenter.getInstance().send(new EfsTestSupport.TestLog("over", new byte[]{1}));
        Thread.sleep(300);
        assertTrue(cached("over").isEmpty());

        applyValues(Collections.singletonMap(sizeKey, String.valueOf(100L * 1024 * 1024)));
        CacheSizeMonitor.getInstance().run();
        assertTrue(CacheSizeMonitor.getInstance().withinLimit);
    }

    @Test
    public void unreadableAndExpiredFilesAreDropped() throws Exception {
        RuntimeEnvironment.getApplication();
        GlobalEnvStruct env = ControllerCenter.getGlobalEnvStruct();
        File dir = StorageUtils.getCacheDir(env.mAppContext, env.getAppid());
        File unreadable = new File(dir, "no-header");
        FileHelper.write(unreadable, new byte[]{1});
        File expired = new File(dir, "old_2_1_x_1_" + (System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        FileHelper.write(expired, new byte[]{1});

        assertTrue(new DiscardableFileChecker().shouldDiscard(unreadable));
        assertFalse(unreadable.exists());
        assertNull(CacheFileManager.InstanceHolder.get().loadRecord(expired));
        assertFalse(expired.exists());
    }
}
