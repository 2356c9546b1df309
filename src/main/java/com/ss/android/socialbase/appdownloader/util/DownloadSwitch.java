package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The download library's debug switch: on when the host app is debuggable, once initialized.
 */
public class DownloadSwitch {
    private static volatile boolean debugEnabled;

    public static void initialize(Context context) {
        debugEnabled = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled(Context context) {
        return debugEnabled;
    }
}
