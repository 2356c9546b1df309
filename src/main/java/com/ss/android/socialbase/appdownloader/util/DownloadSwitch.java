package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The debug switch of the download stack: on when the host app is a debuggable build.
 */
public class DownloadSwitch {
    private static volatile Boolean debug;

    public static void initialize(Context context) {
        if (context != null) {
            debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isDebugEnabled(Context context) {
        if (debug == null) {
            initialize(context);
        }
        return debug != null && debug;
    }
}
