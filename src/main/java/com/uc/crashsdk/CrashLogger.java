package com.uc.crashsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import com.uc.crashsdk.a.CrashFileUtil;
import com.uc.crashsdk.a.FileCodec;
import com.uc.crashsdk.a.LogUtil;
import com.uc.crashsdk.a.MessageTask;
import com.uc.crashsdk.a.TaskDispatcher;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Catches Java crashes, writes each one as a log file under the crash logs folder and tells the
 * client callbacks. It also holds the app's identity strings that other parts report.
 */
public class CrashLogger implements Thread.UncaughtExceptionHandler {
    public static String appInfo = "";
    public static String boundLibInfo = "";
    public static String buildType = Build.TYPE;
    public static String extraNativeInfo = "";
    // Name of the main process; CrashNativeState.isProcessPaused compares the current one to it.
    public static String logTag = "";
    public static String versionName = "";
    private static final long startTime = System.currentTimeMillis();
    private static volatile boolean flag = false;
    private static Thread.UncaughtExceptionHandler previousHandler = null;
    private static final Runnable infoUpdateTask = new MessageTask(201);

    /**
     * Reads the app's identity and becomes the default handler for uncaught exceptions, keeping
     * the previous one to chain to.
     */
    public static void install(Context context) {
        appInfo = context.getPackageName();
        logTag = context.getApplicationInfo().processName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appInfo, 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (Throwable t) {
            CrashFileUtil.log(t);
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashLogger)) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(new CrashLogger());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashSdkHelper.setCrashing(true);
        try {
            if (!CrashConfig.isOmitJavaCrash()) {
                writeJavaCrashLog(thread, throwable);
            }
        } catch (Throwable t) {
            CrashFileUtil.log(t);
        }
        if (CrashConfig.isCallJavaDefaultHandler() && previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            // The process goes on, so the crash is over once it is written.
            CrashSdkHelper.setCrashing(false);
        }
    }

    /**
     * Writes the crash log, zips it as configured and tells the callbacks. Returns the path of the
     * file the callbacks got, or null when nothing was written.
     */
    static String writeJavaCrashLog(Thread thread, Throwable throwable) {
        String name = CrashConfig.getJavaCrashLogFileName();
        if (CrashFileUtil.isBlank(name)) {
            name = CrashNativeState.buildFileName(String.format(Locale.US, "%s_%d_java.log",
                    CrashNativeState.getProcessTag(), System.currentTimeMillis()));
        }
        CrashNativeState.ensureVersionDir();
        String path = CrashConfig.getCrashLogsPath() + name;
        StringWriter stack = new StringWriter();
        PrintWriter writer = new PrintWriter(stack);
        writer.println("Process: " + CrashSdkHelper.getProcessName() + " (pid " + Process.myPid() + ")");
        writer.println("Thread: " + thread.getName());
        writer.println("Version: " + CrashConfig.getVersion() + " " + getBuildInfo());
        writer.println("Time: " + System.currentTimeMillis());
        throwable.printStackTrace(writer);
        String info = CrashCallbacks.getCallbackInfo(CrashSdkHelper.getProcessName(), throwable instanceof OutOfMemoryError);
        if (!CrashFileUtil.isBlank(info)) {
            writer.println(info);
        }
        writer.flush();
        if (!CrashFileUtil.writeString(new File(path), stack.toString())) {
            LogUtil.logErrorNative("crashsdk", "cannot write " + path);
            return null;
        }
        if (CrashConfig.isPrintStackInfos()) {
            LogUtil.logErrorNative("crashsdk", stack.toString());
        }
        path = FileCodec.compressFile(path, CrashConfig.getZippedLogExtension(), CrashConfig.isZipLog());
        CrashCallbacks.notifyLogGenerated(path, CrashSdkHelper.getProcessName(), "java");
        return path;
    }

    public static String getBuildInfo() {
        return Build.DISPLAY;
    }

    /**
     * Used when the host gives no version: the package's version name.
     */
    public static String getDefaultVersion() {
        return versionName;
    }

    // Fourth 4-byte segment of the 16-byte payload keys, zero like the other fixed segments.
    public static byte[] getKeyPart() {
        return new byte[]{0, 0, 0, 0};
    }

    public static String getStartupInfo() {
        return String.valueOf(startTime);
    }

    public static String getVersionInfo() {
        return CrashConfig.getVersion() + "_" + CrashConfig.getSubVersion();
    }

    /**
     * 201 refreshes the info pushed to native code and repeats after the configured interval.
     * 202 pushes the host's infos again.
     */
    public static void handleMessage(int what) {
        switch (what) {
            case 201:
                extraNativeInfo = getVersionInfo();
                if (CrashNativeState.useNativeBridge) {
                    JNIBridge.set(113, extraNativeInfo);
                }
                if (CrashConfig.getInfoUpdateInterval() > 0) {
                    TaskDispatcher.postDelayed(0, infoUpdateTask, CrashConfig.getInfoUpdateInterval() * 1000L);
                }
                break;
            case 202:
                syncCustomInfos();
                syncCallbackInfos();
                break;
            default:
                assert false;
                break;
        }
    }

    /**
     * The flag is cleared when the app comes back to the foreground; it is pushed to native code.
     */
    public static void setFlag(boolean value) {
        flag = value;
        if (CrashNativeState.useNativeBridge) {
            JNIBridge.set(25, value);
        }
    }

    public static void startInfoUpdate(boolean immediate) {
        TaskDispatcher.cancel(infoUpdateTask);
        TaskDispatcher.postDelayed(0, infoUpdateTask, immediate ? 0L : CrashConfig.getInfoUpdateInterval() * 1000L);
    }

    public static void syncCustomInfos() {
        JNIBridge.set(125, CrashConfig.getUserId());
        JNIBridge.set(126, CrashConfig.getChannel());
    }

    public static void syncCallbackInfos() {
        JNIBridge.set(127, CrashCallbacks.getCallbackInfo(CrashSdkHelper.getProcessName(), false));
    }

    public static void syncDumpInfos() {
        JNIBridge.set(128, CrashConfig.getCrashLogsPath());
    }

    public static void syncLogInfos() {
        JNIBridge.set(130, CrashConfig.isEncryptLog());
    }
}
