package com.ss.android.downloadlib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.JumpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3: opening an installed app by its package gives result 3 and starts its launcher
 * activity; an app that is not installed gives 4/22 and starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJumpHelperTest {

    @Test
    public void installedAppOpensAndMissingAppIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadConfigHolder.setAppContext(app);
        ComponentName launcher = new ComponentName("com.example.target", "com.example.target.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        JumpResult opened = DownloadActionFacade.getPendingAction(app, "com.example.target");
        Intent started = shadowOf(app).getNextStartedActivity();
        JumpResult missing = DownloadActionFacade.getPendingAction(app, "com.example.absent");

        assertEquals(3, opened.getType());
        assertEquals("com.example.target", started.getComponent().getPackageName());
        assertEquals(4, missing.getType());
        assertEquals(22, missing.getSubType());
    }
}
