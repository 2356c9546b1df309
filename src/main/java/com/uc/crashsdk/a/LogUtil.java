/*
 * Wraps android.util.Log in two families. The plain methods write only when
 * CrashConfig.isDebugMode() is true. The Native variants always write, through JNIBridge.nativeLog
 * when CrashNativeState.useNativeBridge is set and through Log otherwise.
 */
package com.uc.crashsdk.a;

import android.util.Log;

import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashNativeState;
import com.uc.crashsdk.JNIBridge;

public final class LogUtil {
    private static short[] encoded = {6803, 6786, 6801, 6787, 6808, 6787, 6804, 6811, 7484, 7469, 7486, 7468, 7479, 7468, 7483, 7476};

    public static void logError(String tag, String msg, Throwable tr) {
        if (CrashConfig.isDebugMode()) {
            if (tr == null) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, msg, tr);
            }
        }
    }

    public static void logErrorNative(String tag, String msg) {
        if (CrashNativeState.useNativeBridge) {
            // Priorities 6, 5 and 4 equal Log.ERROR, Log.WARN and Log.INFO, so both routes log at
            // the same level.
            JNIBridge.nativeLog(6, tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void logWarn(String msg) {
        // The tag comes from a fixed slice of the table and is built even when debug mode is off.
        String tag = decodeString(8, 16, 7519);
        if (CrashConfig.isDebugMode()) {
            Log.w(tag, msg);
        }
    }

    public static void logWarnNative(String tag, String msg) {
        if (CrashNativeState.useNativeBridge) {
            JNIBridge.nativeLog(5, tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (CrashConfig.isDebugMode()) {
            Log.i(tag, msg);
        }
    }

    public static void logInfoNative(String tag, String msg) {
        if (CrashNativeState.useNativeBridge) {
            JNIBridge.nativeLog(4, tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void logDebug(String msg) {
        String tag = decodeString(0, 8, 6896);
        if (CrashConfig.isDebugMode()) {
            Log.d(tag, msg);
        }
    }

    // 解码混淆的字符串常量
    private static String decodeString(int start, int end, int key) {
        // One char per table entry from start up to end, each XORed with key.
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
