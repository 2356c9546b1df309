package com.ss.android.downloadlib.addownload.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.chain.HandlerChain;
import com.ss.android.downloadlib.addownload.model.ComplianceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: the delegate activity shows an ad's cached compliance info and finishes when it is
 * closed; the pause-time chain lets an action on a download it does not know go on at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplianceDialogTest {

    @Test
    public void complianceInfoIsShownAndChainLetsUnknownDownloadGoOn() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadConfigHolder.setAppContext(app);
        ComplianceInfo info = new ComplianceInfo();
        info.id = 501L;
        info.downloadId = 77L;
        info.caption = "An app by its maker";
        ComplianceInfoCache.getInstance().cacheInfo(info);

        TTDelegateActivity.startComplianceDialog(info.getKey());
        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        dialog.dismiss();

        assertTrue(texts.contains("An app by its maker"));
        assertTrue(activity.isFinishing());

        AdDownloadRecord record = new AdDownloadRecord(new AdDownloadModel.Builder().setAdId(78L).setIsAd(true)
                .setLogExtra("{}").setDownloadUrl("http://127.0.0.1/unknown.apk").build(),
                new AdDownloadEventConfig.Builder().build(), new AdDownloadController.Builder().build(), 0);
        final List<AdDownloadRecord> goneOn = new ArrayList<>();
        HandlerChain.getInstance().dispatch(record, 2, goneOn::add);
        assertEquals(1, goneOn.size());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
