package com.bytedance.pangle.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void baseDirIsMadeUnderAppFiles() {
        Application app = RuntimeEnvironment.getApplication();
        File base = new File(PathManager.getBaseDir(app.getPackageName()));
        assertTrue(base.isDirectory());
        assertEquals(app.getFilesDir(), base.getParentFile());
    }

    @Test
    public void processNameIsTheMainProcess() {
        String name = ProcessUtils.getProcessName();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), name);
        assertEquals(name, ProcessUtils.getProcessName());
    }

    @Test
    public void sharedPoolsRunTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(2);
        ThreadPools.cachedThreadPool.execute(done::countDown);
        ThreadPools.scheduledExecutor.schedule(done::countDown, 10, TimeUnit.MILLISECONDS);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
