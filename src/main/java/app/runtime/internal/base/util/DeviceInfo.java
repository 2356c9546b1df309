package app.runtime.internal.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.List;

import app.runtime2.ProcessUtil;

/**
 * Device and process lookups used while the monitor starts and while it reports.
 */
public final class DeviceInfo {

    /**
     * The monitor does not start in the app's child processes.
     */
    public static boolean shouldSkip(Context context) {
        return ProcessUtil.isChildProcess(context);
    }

    /**
     * Asks the system up to times times, 200 ms apart, for an ANR state of this process; null when
     * there is none.
     */
    public static ActivityManager.ProcessErrorStateInfo getProcessErrorState(Context context, int times) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return null;
        int pid = android.os.Process.myPid();
        for (int i = 0; i < times; i++) {
            try {
                List<ActivityManager.ProcessErrorStateInfo> states = am.getProcessesInErrorState();
                if (states != null) {
                    for (ActivityManager.ProcessErrorStateInfo state : states) {
                        if (state.pid == pid && state.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            return state;
                        }
                    }
                }
            } catch (Throwable e) {
                DebugLog.logWarn(e);
            }
            SystemClock.sleep(200);
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Tablet for large and larger screens, phone otherwise.
     */
    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getPlatformName(Context context) {
        return "android";
    }
}
