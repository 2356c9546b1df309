package com.ss.android.socialbase.appdownloader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.socialbase.appdownloader.depend.ConfirmCallback;
import com.ss.android.socialbase.appdownloader.view.AutoStartPermissionFragment;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionHelperTest {

    @Test
    public void allowingOpensTheSettingsAndTheCallerHearsTheAnswer() {
        DownloadSdk.setAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        NotificationPermissionHelper.showPermissionDialog(activity, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(activity.getResources().getIdentifier(
                "tt_appdownloader_notification_request_title", "string", activity.getPackageName())),
                shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoStartPermissionFragment fragment = (AutoStartPermissionFragment)
                activity.getFragmentManager().getFragments().get(0);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(settings);

        // Back from the settings screen with notifications allowed.
        fragment.onActivityResult(1000, Activity.RESULT_OK, null);
        assertEquals(1, answers.size());
        assertTrue(answers.contains("confirm"));
    }
}
