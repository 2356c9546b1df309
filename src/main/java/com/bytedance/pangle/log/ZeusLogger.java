package com.bytedance.pangle.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.bytedance.pangle.Zeus;

/**
 * Log output of the plugin host.
 */
public final class ZeusLogger {

    /**
     * Debug output is on in a debuggable app.
     */
    public static boolean isDebug() {
        Context context = Zeus.getAppApplication();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
