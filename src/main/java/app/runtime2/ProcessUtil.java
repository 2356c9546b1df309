/*
 * Finds the current process name and classifies the process by it. The name is looked up through
 * ActivityManager by matching the pid, with a file read as fallback, and cached in a static field
 * so isMainProcess and isChildProcess reuse it. The markers compared against the name come from an
 * XOR-encoded table.
 */
package app.runtime2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessUtil {
    /**
     * Cache shared by all callers; a null or empty value makes the next call repeat the whole
     * lookup.
     */
    private static String processName;

    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(decodeString(24, 32, 497));
            // A null process list throws inside the try, so control reaches the file fallback just
            // as when no entry matches the pid.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        processName = readProcessNameFromProc();
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        String curProcessName = getProcessName(context);
        // A name containing the decoded marker is never treated as main; otherwise only an exact
        // match with the package name counts.
        if (curProcessName != null && curProcessName.contains(decodeString(32, 33, 7498))) {
            return false;
        } else {
            Boolean flag = curProcessName != null && curProcessName.equals(context.getPackageName());
            return flag;
        }
    }

    /**
     * Reads from a path built from two decoded pieces around the pid, stopping at the first zero
     * char or end of stream since read returns 0 or -1 there; returns null on any error.
     */
    private static String readProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream(decodeString(0, 6, 2484) + android.os.Process.myPid() + decodeString(6, 14, 2555)), decodeString(14, 24, 1913)));
            int c;
            StringBuilder processName = new StringBuilder();
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable e) {
            // ignore
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    public static boolean isChildProcess(Context context) {
        String curProcessName = getProcessName(context);

        // True when the name ends with either of two decoded suffixes; a null name gives false.
        Boolean flag = curProcessName != null && (curProcessName.endsWith(decodeString(33, 38, 6802)) || curProcessName.endsWith(decodeString(38, 50, 4476)));
        return flag;
    }

    private static short[] ENCODED_TABLE = {2459, 2500, 2502, 2523, 2519, 2459, 2516, 2456, 2454, 2463, 2455, 2450, 2453, 2462, 1808, 1802, 1814, 1876, 1857, 1857, 1868, 1856, 1876, 1864, 400, 402, 389, 408, 391, 408, 389, 392, 7536, 6824, 6882, 6887, 6881, 6906, 4422, 4364, 4361, 4367, 4372, 4367, 4377, 4366, 4362, 4373, 4383, 4377};

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            result[i] = (char) (ENCODED_TABLE[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
