package com.bytedance.msdk.adapter.util;

import android.util.Log;

/**
 * Log output of the mediation core. Debug, info and warning lines are written only after
 * openDebugMode(); errors always go out.
 */
public class Logger {
    private static final String TAG = "msdk";
    private static volatile boolean debug = false;

    public static void openDebugMode() {
        debug = true;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * An error line under the core's own tag.
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
