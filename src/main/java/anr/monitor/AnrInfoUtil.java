/*
 * Gathers state for a hang report: it captures the main thread's current stack as a small JSON
 * object and fetches the system's error-state record for this process as formatted text. Both
 * helpers are called by the reporter, which merges their results into one upload.
 */
package anr.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import app.runtime.internal.base.util.DeviceInfo;
import app.runtime.internal.base.util.StackTraces;

import org.json.JSONException;
import org.json.JSONObject;

public class AnrInfoUtil {

    private static short[] ENCODED = {9646, 9650, 9640, 9663, 9659, 9662, 9605, 9652, 9647, 9655, 9656, 9663, 9640, 1446,
            1450, 1442, 1445, 1432, 1471, 1450, 1448, 1440, 1421, 1465, 1444, 1446, 1439, 1465, 1450, 1448, 1454};

    public static JSONObject buildMainThreadInfo(boolean dumpAll) throws JSONException {
        StackTraceElement[] stackTraceMain = Looper.getMainLooper().getThread().getStackTrace();
        JSONObject mainStack = new JSONObject();
        // The object holds two entries: a flag fixed at 1 and the stack text rendered by
        // StackTraces, both under keys taken from fixed slices of the table.
        mainStack.put(decode(0, 13, 9690), 1);
        String mainStackStr = StackTraces.stackTraceToString(stackTraceMain);
        mainStack.put(decode(13, 31, 1483), mainStackStr);
        return mainStack;
    }

    static String getAnrErrorState(Context context, int timeout) {
        ActivityManager.ProcessErrorStateInfo stateInfo = DeviceInfo.getProcessErrorState(context, timeout);
        // Returns null when no error-state record is found or when it belongs to another process,
        // so callers can treat null as "no hang recorded for this process".
        if (stateInfo == null || android.os.Process.myPid() != stateInfo.pid) return null;
        return ErrorStateFormatter.format(stateInfo);
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
