package com.ss.android.downloadlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ss.android.download.api.config.AppDownloadConfig;
import com.ss.android.download.api.model.AdEventModel;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 6: once the ad's package shows up installed, the install check marks its record done and
 * reports the install to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadHelperTest {

    @Test
    public void installedPackageCompletesRecordAndIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadConfigHolder.setAppContext(app);
        final List<AdEventModel> events = new CopyOnWriteArrayList<>();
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
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.versionCode = 3;
        installed.versionName = "3.0";
        shadowOf(app.getPackageManager()).installPackage(installed);
        AdDownloadRecord record = new AdDownloadRecord(new AdDownloadModel.Builder().setAdId(66L).setIsAd(true)
                .setLogExtra("{}").setPackageName("com.example.installed").setVersionCode(3).setVersionName("3.0")
                .setDownloadUrl("http://127.0.0.1/i.apk").build(),
                new AdDownloadEventConfig.Builder().build(), new AdDownloadController.Builder().build(), 0);
        AdModelLoader.getInstance().addAd(record);

        Thread worker = new Thread(() -> AdDownloadHelper.getInstance().handlePackageInstalled("com.example.installed"));
        worker.start();
        worker.join();

        assertTrue(record.completed.get());
        assertTrue(!events.isEmpty());
    }
}
