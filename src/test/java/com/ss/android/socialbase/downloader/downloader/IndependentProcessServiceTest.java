package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.utils.IpcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class IndependentProcessServiceTest {

    @Test
    public void theServiceBinderRunsATaskHandedToIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] body = new byte[50 * 1024];
        new Random(5).nextBytes(body);
        LocalFileServer server = new LocalFileServer(body);
        try {
            IBinder binder = Robolectric.buildService(IndependentProcessDownloadService.class).create().get()
                    .onBind(new Intent());
            IDownloadService service = IDownloadService.DownloadServiceStub.asInterface(binder);
            assertNotNull(service);

            File dir = new File(context.getFilesDir(), "remote");
            dir.mkdirs();
            DownloadTask task = Downloader.with(context).url(server.url("/file-i.bin")).name("i.bin")
                    .savePath(dir.getAbsolutePath());
            DownloadInfo info = task.getDownloadInfo();
            service.registerTaskMonitor(IpcUtils.toAidlTask(task));

            long until = System.currentTimeMillis() + 20000;
            while (service.getTaskState(info.getId()) != -3 && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(-3, service.getTaskState(info.getId()));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "i.bin").toPath()));
        } finally {
            server.stop();
        }
    }
}
