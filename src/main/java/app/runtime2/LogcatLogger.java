/*
 * Implements the Logger2 printer interface by forwarding error and debug messages straight to
 * Android logcat.
 */
package app.runtime2;

import android.util.Log;

public class LogcatLogger implements Logger2.LogPrinter {

    @Override
    public void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
