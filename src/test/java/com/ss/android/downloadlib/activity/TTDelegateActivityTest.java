package com.ss.android.downloadlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.R;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.PauseReserveHelper;
import com.ss.android.downloadlib.addownload.listener.DownloadActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4: the delegate activity does what each start asks: tells the install listener it is up,
 * opens a url, and shows the pause dialog (the select-operation layout) whose confirm reaches the
 * pause callback; each then finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class TTDelegateActivityTest {

    @Test
    public void eachStartIsHandledAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadConfigHolder.setAppContext(app);
        AdDownloadRecord record = new AdDownloadRecord(new AdDownloadModel.Builder().setAdId(9L).setIsAd(true)
                .setLogExtra("{}").setDownloadUrl("http://127.0.0.1/d.apk").build(),
                new AdDownloadEventConfig.Builder().build(), new AdDownloadController.Builder().build(), 0);

        final boolean[] ready = {false};
        TTDelegateActivity.startWithInstallListener(record, () -> ready[0] = true);
        TTDelegateActivity readyActivity = build(app);
        assertTrue(ready[0]);
        assertTrue(readyActivity.isFinishing());

        TTDelegateActivity.startUrlFromModel("https://127.0.0.1/page", record);
        TTDelegateActivity urlActivity = build(app);
        assertEquals("https://127.0.0.1/page", shadowOf(urlActivity).getNextStartedActivity().getDataString());
        assertTrue(urlActivity.isFinishing());

        final boolean[] confirmed = {false};
        PauseReserveHelper.setCallback(new DownloadActionListener() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        TTDelegateActivity.startPendingDownload(record);
        TTDelegateActivity pauseActivity = build(app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertTrue(confirmed[0]);
        assertTrue(pauseActivity.isFinishing());
    }

    private static TTDelegateActivity build(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TTDelegateActivity.class, intent).setup().get();
    }
}
