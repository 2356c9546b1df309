package com.ss.android.downloadlib;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ss.android.download.api.DownloadConfigurator;
import com.ss.android.download.api.config.AdDepend;
import com.ss.android.download.api.config.AdDownloadCallback;
import com.ss.android.download.api.config.AppDownloadConfig;
import com.ss.android.download.api.config.DownloadCallback;
import com.ss.android.download.api.config.DownloadDepend;
import com.ss.android.download.api.config.DownloadEventConfig;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.model.AdEventModel;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Job 1: the facade's configurator hands the host's settings, permission, event and network
 * parts to the library's holder.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFacadeTest {

    @Test
    public void configuratorHandsHostPartsToHolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final JSONObject settings = new JSONObject().put("host", 1);
        AdDepend adDepend = new AdDepend() {
            @Override
            public boolean hasPermission(Context context, String permission) {
                return true;
            }

            @Override
            public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            }
        };

        DownloadConfigurator configurator = DownloadFacade.getInstance(app).getAppDownloadConfig().getDownloadConfigurator();
        configurator.setSettingsProvider(() -> settings)
                .setAdDepend(adDepend)
                .setDownloadConfig(new AppDownloadConfig() {
                    @Override
                    public void logPrimaryEvent(AdEventModel event) {
                    }

                    @Override
                    public void logSecondaryEvent(AdEventModel event) {
                    }
                })
                .setDownloadDepend(new DownloadDepend() {
                    @Override
                    public void request(String method, String url, HashMap<String, Object> params, DownloadCallback callback) {
                    }

                    @Override
                    public void post(String url, byte[] data, String contentType, int flag, DownloadCallback callback) {
                    }
                })
                .setAdDownloadCallback(new AdDownloadCallback() {
                    @Override
                    public boolean shouldIntercept() {
                        return false;
                    }

                    @Override
                    public boolean isDelegateAvailable() {
                        return false;
                    }
                })
                .setDownloadEventConfig(new DownloadEventConfig() {
                    @Override
                    public byte[] encrypt(byte[] data, int length) {
                        return data;
                    }
                });
        configurator.init();

        assertSame(settings, DownloadConfigHolder.getSettings());
        assertSame(adDepend, DownloadConfigHolder.permissionHandler());
        assertTrue(DownloadConfigHolder.isInitialized());
    }
}
