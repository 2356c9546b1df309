package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

/** The downloader's log: everything goes to logcat under one prefix; debug lines only when enabled. */
public class DownloadLogger {
    private static final String PREFIX = "Downloader-";
    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    private static String tag(String tag) {
        return tag == null ? PREFIX : PREFIX + tag;
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        if (debug && msg != null) {
            Log.d(tag(tag), msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (debug && msg != null) {
            Log.v(tag(tag), msg);
        }
    }

    public static void log(String msg) {
        i(null, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (msg != null) {
            Log.i(tag(tag), msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (msg != null) {
            Log.e(tag(tag), msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag(tag), msg, throwable);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
