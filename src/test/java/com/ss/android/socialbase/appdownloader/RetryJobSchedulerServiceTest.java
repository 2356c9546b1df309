package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RetryJobSchedulerServiceTest {
    private ApkServer server;
    private Support support;

    @Before
    public void setUp() throws Exception {
        server = new ApkServer();
        support = new Support();
    }

    @After
    public void tearDown() {
        server.stop();
        support.close();
    }

    /** The parameters the system hands a started job: only the job id matters here. */
    private static JobParameters paramsFor(int jobId) throws Exception {
        Constructor<?> constructor = null;
        for (Constructor<?> candidate : JobParameters.class.getDeclaredConstructors()) {
            if (constructor == null || candidate.getParameterCount() > constructor.getParameterCount()) {
                constructor = candidate;
            }
        }
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == int.class ? 0 : types[i] == boolean.class ? false : null;
        }
        constructor.setAccessible(true);
        JobParameters params = (JobParameters) constructor.newInstance(args);
        Field field = JobParameters.class.getDeclaredField("jobId");
        field.setAccessible(true);
        field.setInt(params, jobId);
        return params;
    }

    @Test
    public void aRetryIsScheduledAsAJobAndTheJobRetriesTheDownload() throws Exception {
        server.failing = true;
        File dir = new File(support.app.getFilesDir(), "apks");
        int id = DownloadHelper.getInstance().startDownload(new DownloadParams(support.app, server.url("/app.apk"))
                .name("app.apk").savePath(dir.getAbsolutePath()).mimeType(ApkServer.APK_MIME).retryCount(0));
        DownloadInfo failed = support.waitForStatus(id, -1);
        server.failing = false;
        // The retry scheduler keeps a retry for the failure; the job runs it.
        NetworkRetryScheduler.getInstance().handleDownloadFailure(failed);

        RetryJobSchedulerService.scheduleRetry(failed, 5000L, false, 1);

        JobScheduler scheduler = (JobScheduler) support.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(id);
        assertNotNull(job);
        assertEquals(5000L, job.getMinLatencyMillis());
        assertEquals(RetryJobSchedulerService.class.getName(), job.getService().getClassName());

        Robolectric.buildService(RetryJobSchedulerService.class).create().get().onStartJob(paramsFor(id));
        support.waitForStatus(id, -3);
    }
}
