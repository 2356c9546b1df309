package com.ss.android.socialbase.appdownloader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ss.android.socialbase.appdownloader.depend.ConfirmCallback;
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
    public void withoutItsStringsTheDialogFailsAndTheCallerHearsCancel() {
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

        // The dialog's title is a string the host app does not have; the helper's own catch
        // resolves the queued caller as cancelled.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, answers.size());
        assertEquals("cancel", answers.get(0));
    }

    @Test
    public void aCallerIsAnsweredOnceThoughALaterDialogFailsToo() {
        DownloadSdk.setAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();
        NotificationPermissionHelper.showPermissionDialog(activity, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                first.add("confirm");
            }

            @Override
            public void onCancel() {
                first.add("cancel");
            }
        });
        NotificationPermissionHelper.showPermissionDialog(activity, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                second.add("confirm");
            }

            @Override
            public void onCancel() {
                second.add("cancel");
            }
        });

        assertEquals(1, first.size());
        assertEquals(1, second.size());
    }
}
