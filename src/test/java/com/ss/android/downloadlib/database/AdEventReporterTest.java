package com.ss.android.downloadlib.database;

import static org.junit.Assert.assertEquals;

import com.ss.android.download.api.config.AppDownloadConfig;
import com.ss.android.download.api.model.AdEventModel;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 7: an ad event reaches the host's event config; an incomplete entry sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {

    @Test
    public void adEventReachesHostConfigAndIncompleteEntryIsDropped() {
        DownloadConfigHolder.setAppContext(RuntimeEnvironment.getApplication());
        final List<AdEventModel> events = new ArrayList<>();
        DownloadConfigHolder.setDownloadConfig(new AppDownloadConfig() {
            @Override
            public void logPrimaryEvent(AdEventModel event) {
                events.add(event);
            }

            @Override
            public void logSecondaryEvent(AdEventModel event) {
                events.add(event);
            }
        });
        AdDownloadModel model = new AdDownloadModel.Builder().setAdId(7L).setIsAd(true).setLogExtra("{}")
                .setDownloadUrl("http://127.0.0.1/app.apk").setPackageName("com.example.ad").build();
        DownloadEntry entry = new DownloadEntry(7L, model, new AdDownloadEventConfig.Builder().build(),
                new AdDownloadController.Builder().build());

        AdEventReporter.getInstance().sendEventWithLabel("tag", "label", entry);
        AdEventReporter.getInstance().sendEventWithLabel("tag", "label", new DownloadEntry());

        assertEquals(1, events.size());
        assertEquals("label", events.get(0).getLabel());
    }
}
