package com.uc.crashsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.uc.crashsdk.a.CrashDumpManager;
import com.uc.crashsdk.a.CrashFileUtil;
import com.uc.crashsdk.a.LogUtil;
import com.uc.crashsdk.a.ReportCache;

import java.io.File;
import java.util.UUID;

/**
 * Process and device facts for the reports, the crash-in-progress flag, the report server set by
 * the server's answer, and the reactions to foreground and config changes.
 */
public class CrashSdkHelper {
    private static String processName = null;
    private static String uuid = null;
    private static volatile boolean crashing = false;
    private static volatile boolean reportForced = false;
    private static volatile String reportServer = null;
    private static int batteryLevel = -1;
    private static final Object uuidLock = new Object();

    public static String getProcessName() {
        if (processName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= 28) {
                name = Application.getProcessName();
            }
            if (CrashFileUtil.isBlank(name) && CrashFileUtil.getAppContext() != null) {
                name = CrashFileUtil.getAppContext().getApplicationInfo().processName;
            }
            processName = name == null ? "" : name;
        }
        return processName;
    }

    // No build flavor raises the limits; the level is 0.
    public static long getGenericFlavor() {
        return 0L;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getCpuArch() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getSdkInfo() {
        return CrashDumpManager.getVersionString();
    }

    public static String getVersion() {
        return CrashConfig.getVersion();
    }

    /**
     * A random id made once and kept in the tag files folder, so every process and run of the app
     * reports the same one.
     */
    public static String getUuid() {
        synchronized (uuidLock) {
            if (uuid == null) {
                File file = new File(CrashConfig.getTagFilesPath() + "uuid");
                String stored = CrashFileUtil.readFileString(file, 64, false);
                if (CrashFileUtil.isBlank(stored)) {
                    stored = UUID.randomUUID().toString();
                    CrashNativeState.ensureStateDir();
                    CrashFileUtil.writeString(file, stored);
                }
                uuid = stored.trim();
            }
            return uuid;
        }
    }

    public static boolean isCrashing() {
        return crashing;
    }

    static void setCrashing(boolean value) {
        crashing = value;
    }

    public static boolean isReportForced() {
        return reportForced;
    }

    // A process without the app's data folder keeps no state files.
    public static boolean isRestrictedProcess() {
        return CrashFileUtil.getDataDir() == null;
    }

    public static boolean shouldEnableNativeDebug() {
        return CrashConfig.isDebugMode();
    }

    /**
     * The server's setting for this device: a value of 1 forces reports through.
     */
    public static void applyServerConfig(String value) {
        reportForced = value != null && value.trim().equals("1");
    }

    public static void setReportServer(String url) {
        reportServer = url;
    }

    public static void updateRegion() {
        reportServer = null;
    }

    public static void onConfigChanged() {
        if (CrashNativeState.useNativeBridge) {
            CrashLogger.startInfoUpdate(true);
        }
    }

    public static void prepare() {
        CrashNativeState.ensureStateDir();
    }

    public static void startStatReport() {
        ReportCache.scheduleInit();
    }

    public static void onFirstForeground() {
        ReportCache.scheduleInit();
        CrashDumpManager.scheduleCheck();
    }

    public static void onResumeAfterBackground() {
        ReportCache.scheduleQuick();
    }

    public static void onForegroundChanged(boolean foreground) {
        updateBatteryMonitor(foreground);
    }

    /**
     * Reads the battery level from the sticky broadcast while in the foreground, when monitoring is
     * on.
     */
    public static void updateBatteryMonitor(boolean foreground) {
        Context context = CrashFileUtil.getAppContext();
        if (!CrashConfig.isMonitorBattery() || !foreground || context == null) {
            return;
        }
        try {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                if (CrashNativeState.useNativeBridge) {
                    JNIBridge.set(17, batteryLevel);
                }
            }
        } catch (Throwable t) {
            CrashFileUtil.log(t);
        }
    }

    /**
     * Codes 401 to 416 have no sender in this build; they are logged.
     */
    public static void handleMessage(int what, Object[] args) {
        LogUtil.logWarnNative("crashsdk", "unhandled message " + what);
    }

    public static boolean handleSyncMessage(int what, Object[] args) {
        LogUtil.logWarnNative("crashsdk", "unhandled message " + what);
        return false;
    }
}
