/*
 * Tells whether the running process is the app's main process. It compares the package name,
 * ignoring case, with this process's name, which it finds in the activity manager's list of
 * running processes. Any error, or an empty package name, gives false.
 */
package mediation.sdk.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessChecker {

    /**
     * 返回当前的进程名
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        // The service name comes from decode, and the result is cast to ActivityManager. Returns
        // "" when no entry matches this pid. A null process list makes the loop throw, which
        // isMainProcess catches.
        ActivityManager manager = (ActivityManager) context.getSystemService(decode(0, 8, 6676));
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * Description:检测是主进程还是其他进程
     */
    public static boolean isMainProcess(Context context) {
        try {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                String processName = getCurrentProcessName(context);
                // On Android the main process is named after the package by default, so the app's
                // other processes have different names.
                return packageName.equalsIgnoreCase(processName);
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static short[] encoded;

    static {
        short[] sArr = new short[8];
        sArr[0] = 6773;
        sArr[1] = 6775;
        sArr[2] = 6752;
        sArr[3] = 6781;
        sArr[4] = 6754;
        sArr[5] = 6781;
        sArr[6] = 6752;
        sArr[7] = 6765;
        encoded = sArr;
    }

    private static String decode(int start, int end, int key) {
        int i = 0;
        final char[] strChars1 = new char[end - start];
        while (start < end) {
            strChars1[i++] = (char) (encoded[start] ^ key);
            start++;
        }
        return new String(strChars1);
    }
}
