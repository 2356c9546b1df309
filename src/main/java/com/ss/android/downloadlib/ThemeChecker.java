package com.ss.android.downloadlib;

import android.content.res.Configuration;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

/**
 * Whether the app shows its default (day) theme rather than the night one.
 */
class ThemeChecker {
    static boolean isDefaultTheme() {
        int nightMode = DownloadConfigHolder.getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode != Configuration.UI_MODE_NIGHT_YES;
    }
}
