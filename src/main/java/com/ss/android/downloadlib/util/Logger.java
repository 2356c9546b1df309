package com.ss.android.downloadlib.util;

import android.util.Log;

/**
 * Debug logging of the download library.
 */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.i(tag, String.valueOf(message), throwable);
    }
}
