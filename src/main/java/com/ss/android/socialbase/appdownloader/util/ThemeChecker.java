package com.ss.android.socialbase.appdownloader.util;

import android.content.res.Configuration;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;

/**
 * Whether the app shows its default (day) theme rather than the night one.
 */
public class ThemeChecker {
    public static boolean isDefaultTheme() {
        int nightMode = DownloadSdk.getAppContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode != Configuration.UI_MODE_NIGHT_YES;
    }
}
