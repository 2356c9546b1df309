package com.ss.android.downloadlib.addownload.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Job 8: an ad record added to the loader is stored and read back from storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AdModelLoaderTest {

    @Test
    public void addedRecordIsStoredAndReadBack() throws Exception {
        DownloadConfigHolder.setAppContext(RuntimeEnvironment.getApplication());
        AdDownloadModel model = new AdDownloadModel.Builder().setAdId(1234L).setIsAd(true).setLogExtra("{}")
                .setDownloadUrl("http://127.0.0.1/a.apk").setPackageName("com.example.stored").build();
        AdDownloadRecord record = new AdDownloadRecord(model, new AdDownloadEventConfig.Builder().build(),
                new AdDownloadController.Builder().build(), 5);

        AdModelLoader.getInstance().addAd(record);

        Map<Long, AdDownloadRecord> stored = null;
        for (int i = 0; i < 50; i++) {
            stored = AdInfoStore.getInstance().loadAll();
            if (stored.containsKey(1234L)) {
                break;
            }
            Thread.sleep(50);
        }
        AdDownloadRecord back = stored.get(1234L);
        assertNotNull(back);
        assertEquals("com.example.stored", back.getPackageName());
        assertEquals("http://127.0.0.1/a.apk", back.getDownloadUrl());
        assertEquals(record, AdModelLoader.getInstance().findByUrl("http://127.0.0.1/a.apk"));
    }
}
