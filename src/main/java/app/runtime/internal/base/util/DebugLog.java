/*
 * Writes warnings, info lines and errors through android.util.Log, but only while GlobalState's
 * loader reports debug mode. Tags and fixed messages come from decode, which XORs a slice of
 * encodedStrings with a key.
 */
package app.runtime.internal.base.util;

import android.util.Log;

import app.runtime.GlobalState;

/*
 * 日志输出类
 */
public final class DebugLog {
    public static void logWarn(final Throwable tr) {
        if (GlobalState.getLoader().isDebugEnabled()) {
            Log.w(decode(24, 28, 8581), decode(28, 44, 7041), tr);
        }
    }
    public static void logInfo(final String msg) {
        if (GlobalState.getLoader().isDebugEnabled()) {
            Log.i(decode(0, 4, 3962), msg);
        }
    }
    public static void logError(final Throwable tr) {
        if (GlobalState.getLoader().isDebugEnabled()) {
            Log.e(decode(4, 8, 5591), decode(8, 24, 9832), tr);
        }
    }
    private static short[] encodedStrings = {3860, 3850, 3854, 3858, 5561, 5543, 5539, 5567, 9766, 9784, 9788, 9760, 9800, 9771, 9737, 9756, 9739, 9728, 9800, 9773, 9754, 9754, 9735, 9754, 8683, 8693, 8689, 8685, 7119, 7121, 7125, 7113, 7073, 7106, 7136, 7157, 7138, 7145, 7073, 7108, 7155, 7155, 7150, 7155};
    /**
     * Returns end - start chars, each being encodedStrings[start + i] XOR key, so decode(0, 4, k)
     * always yields a 4-char string.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(out);
    }
}
