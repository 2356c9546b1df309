/*
 * Polls the global engine for a source key until it is usable. A run that finds an empty key, or
 * one equal to a fixed one-character value, logs and posts itself again after the interval. The
 * first usable key is stored through the global helper and logged. Polling then stops, because
 * that branch makes no further post.
 */
package app.timer;

import android.os.Handler;
import android.text.TextUtils;

import app.runtime.GlobalState;
import app.runtime.internal.base.util.DebugLog;

public class PollingTask extends DelayedTask {

    PollingTask(Handler handler, long delay, long interval) {
        super(handler, delay, interval);
    }

    // Reschedules itself after the interval until a usable value is available.
    @Override
    public void run() {
        String vn = GlobalState.getEngine().getSourceKey();
        // TextUtils.isEmpty treats null like an empty string, so a null key also leads to a retry.
        if (TextUtils.isEmpty(vn) || decode(0, 1, -24142).equals(vn)) {
            start(getInterval());
            DebugLog.logInfo(decode(23, 66, -20361));
        } else {
            GlobalState.getHelper().storeId(vn);
            DebugLog.logInfo(decode(1, 23, -25387) + vn);
        }
    }
    private static short[] encodedStrings = {-24190, -25458, -25455, -25424, -25437, -25412, -25418, -25424, -25444, -25423, -25471, -25420, -25434, -25410, -25464, -25355, -25423, -25412, -25423, -25355, -25412, -25434, -25355, -20436, -20429, -20462, -20479, -20450, -20460, -20462, -20418, -20461, -20445, -20458, -20476, -20452, -20438, -20393, -20461, -20450, -20461, -20393, -20450, -20476, -20393, -20455, -20478, -20453, -20453, -20389, -20393, -20460, -20456, -20455, -20477, -20450, -20455, -20478, -20462, -20393, -20460, -20449, -20462, -20460, -20452, -20391};

    /**
     * Each char is the encodedStrings entry XOR xorVal; xorVal is negative, as are the stored
     * shorts.
     */
    private static String decode(int start, int end, int xorVal) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encodedStrings[start + i] ^ xorVal);
        }
        return new String(codes);
    }
}
