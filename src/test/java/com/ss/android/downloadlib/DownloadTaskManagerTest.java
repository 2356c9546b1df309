package com.ss.android.downloadlib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ss.android.download.api.config.DefaultDownloadStatusChangeListener;
import com.ss.android.downloadad.api.download.AdDownloadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 10: a model without a download url is refused: no task is made for it, while a model with
 * one gets its task.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    @Test
    public void modelWithoutUrlGetsNoTask() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadFacade facade = DownloadFacade.getInstance(app);
        AdDownloadModel noUrl = new AdDownloadModel.Builder().setAdId(21L).setIsAd(true).setLogExtra("{}").build();
        AdDownloadModel withUrl = new AdDownloadModel.Builder().setAdId(22L).setIsAd(true).setLogExtra("{}")
                .setDownloadUrl("http://127.0.0.1/refused-or-not.apk").build();

        facade.startDownload(app, 1, new DefaultDownloadStatusChangeListener(), noUrl);
        facade.startDownload(app, 1, new DefaultDownloadStatusChangeListener(), withUrl);

        assertNull(DownloadTaskManager.getInstance().getAddDownloadTask(noUrl.getDownloadUrl()));
        assertNotNull(DownloadTaskManager.getInstance().getAddDownloadTask("http://127.0.0.1/refused-or-not.apk"));
    }
}
