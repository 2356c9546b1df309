/*
 * Fans crash events out to listeners: one ICrashClient set through setCrashClient, and up to
 * maxCallbacks Bundle callbacks in each of four lists (main-process log, other-process log, stats,
 * restart). Each notify method first calls the client, if one is set, then walks the matching list
 * while holding that list's own lock. It builds a fresh Bundle for every callback, so one listener
 * cannot change what the next one receives. The add methods create their list lazily under
 * callbackLock and append under the list lock, so registration and dispatch on the same list never
 * overlap. Bundle keys come from decodeString over the shared encoded table.
 */
package com.uc.crashsdk;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.crashsdk.export.ICrashClient;
import com.uc.crashsdk.a.CrashFileUtil;
import com.uc.crashsdk.a.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CrashCallbacks {
    /**
     * Read only through decodeString; each Bundle key is a start/end slice of this table, so every
     * slice used below must stay within its length.
     */
    private static short[] encoded = {6243, 6241, 6268, 6256, 6262, 6240, 6240, 6237, 6258, 6270, 6262, 1614, 1600, 1628, 7833, 7829, 7823, 7828, 7822, 9539, 9538, 9568, 9539, 9547, 9579, 9545, 9538, 9545, 9566, 9549, 9560, 9545, 9544, 9484, 9546, 9541, 9536, 9545, 9484, 9538, 9549, 9537, 9545, 9484, 9541, 9567, 9484, 9538, 9561, 9536, 9536, 9485, 8903, 8918, 8901, 8919, 8908, 8919, 8896, 8911, 893, 882, 887, 894, 843, 890, 879, 883, 853, 890, 886, 894, 353, 355, 382, 370, 372, 354, 354, 351, 368, 380, 372, 4342, 4341, 4349, 4302, 4323, 4330, 4351, 5941, 5935, 5910, 5949, 5930, 5949};

    /**
     * Not volatile and read without a lock; most notifiers copy it to a local first, so a
     * concurrent setCrashClient cannot change it between the null check and the call.
     */
    private static ICrashClient crashClient = null;
    /**
     * Volatile so the double-checked creation in the add methods publishes a fully built list; it
     * stays null until the first registration, and until then the notifier skips it.
     */
    private static volatile List<ValueCallback<Bundle>> logCallbacks = null;
    private static volatile List<ValueCallback<Bundle>> clientLogCallbacks = null;
    private static volatile List<ValueCallback<Bundle>> statsCallbacks = null;
    private static volatile List<ValueCallback<Bundle>> restartCallbacks = null;
    /**
     * Per-list cap: with 3, a fourth add on the same list returns false and stores nothing.
     * Duplicates count toward it, since no add method checks for an existing entry.
     */
    private static int maxCallbacks = 3;
    /**
     * Guards only list creation; adding and dispatching lock the list object itself.
     */
    private static final Object callbackLock = new Object();

    public static void notifyCrashRestarting(boolean needRestart) {
        ICrashClient client = crashClient;
        // 注册的单个的回调，直接回调
        if (client != null) {
            try {
                client.onCrashRestarting(needRestart);
            } catch (Throwable e) {
                CrashFileUtil.log(e);
            }
        }

        // 注册的多个回调
        if (restartCallbacks != null) {
            synchronized (restartCallbacks) {
                for (ValueCallback<Bundle> callback : restartCallbacks) {
                    // A listener that throws is logged and skipped, so the remaining listeners are
                    // still notified.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(decodeString(90, 96, 5980), needRestart);
                        callback.onReceiveValue(bundle);
                    } catch (Throwable e) {
                        CrashFileUtil.log(e);
                    }
                }
            }
        }
    }

    public static void notifyLogGenerated(String crashLogPath, String processName, String tag) {
        // A blank path is logged and dropped before the client or any listener is called.
        if (CrashFileUtil.isBlank(crashLogPath)) {
            LogUtil.logError(decodeString(52, 60, 8868), decodeString(19, 52, 9516), null);
            return;
        }
        // Compares the given name with this process's name; a null processName compares unequal
        // and is handled as another process.
        boolean isMainProcess = CrashSdkHelper.getProcessName().equals(processName);
        // 注册的单个的回调，直接回调
        if (crashClient != null) {
            File logFile = new File(crashLogPath);
            try {
                if (isMainProcess) {
                    crashClient.onLogGenerated(logFile, tag);
                } else {
                    crashClient.onClientProcessLogGenerated(processName, logFile, tag);
                }
            } catch (Throwable e) {
                CrashFileUtil.log(e);
            }
        }

        // 注册的多个回调
        List<ValueCallback<Bundle>> callbackList = (isMainProcess ? logCallbacks : clientLogCallbacks);
        if (callbackList != null) {
            synchronized (callbackList) {
                for (ValueCallback<Bundle> callback : callbackList) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(decodeString(60, 72, 795), crashLogPath);
                        // The process name is added only for other-process events; main-process
                        // bundles carry just the path and the tag.
                        if (!isMainProcess) {
                            bundle.putString(decodeString(72, 83, 273), processName);
                        }
                        bundle.putString(decodeString(83, 90, 4250), tag);
                        callback.onReceiveValue(bundle);
                    } catch (Throwable e) {
                        CrashFileUtil.log(e);
                    }
                }
            }
        }
    }

    public static void dispatchCrashStats(String statsKey, int statsCount, int statsType) {
        ICrashClient client = crashClient;
        // 注册的单个的回调，直接回调
        if (client != null) {
            client.onAddCrashStats(statsKey, statsCount, statsType);
        }

        // 注册的多个回调
        if (statsCallbacks != null) {
            synchronized (statsCallbacks) {
                for (ValueCallback<Bundle> callback : statsCallbacks) {
                    try {
                        Bundle bundle = new Bundle();
                        // Each stats bundle carries the key string plus the count and type as
                        // ints.
                        bundle.putString(decodeString(0, 11, 6163), statsKey);
                        bundle.putInt(decodeString(11, 14, 1573), statsCount);
                        bundle.putInt(decodeString(14, 19, 7930), statsType);
                        callback.onReceiveValue(bundle);
                    } catch (Throwable e) {
                        CrashFileUtil.log(e);
                    }
                }
            }
        }
    }

    /**
     * Lets the client substitute the file to upload; with no client, or if the client throws, the
     * original file is returned.
     */
    public static File filterUploadLog(File file) {
        ICrashClient client = crashClient;
        if (client != null) {
            try {
                return client.onBeforeUploadLog(file);
            } catch (Throwable e) {
                CrashFileUtil.log(e);
            }
        }
        return file;
    }

    /**
     * Returns false once the list holds maxCallbacks entries. For example, with the cap of 3, the
     * first three calls return true and the next returns false.
     */
    public static boolean addLogCallback(ValueCallback<Bundle> callback) {
        if (logCallbacks == null) {
            synchronized (callbackLock) {
                // Second null check inside the lock, so two threads racing here create only one
                // list.
                if (logCallbacks == null) {
                    logCallbacks = new ArrayList<ValueCallback<Bundle>>();
                }
            }
        }
        synchronized (logCallbacks) {
            if (logCallbacks.size() >= maxCallbacks) {
                return false;
            }
            logCallbacks.add(callback);
        }
        return true;
    }

    public static boolean addClientLogCallback(ValueCallback<Bundle> callback) {
        if (clientLogCallbacks == null) {
            synchronized (callbackLock) {
                if (clientLogCallbacks == null) {
                    clientLogCallbacks = new ArrayList<ValueCallback<Bundle>>();
                }
            }
        }
        synchronized (clientLogCallbacks) {
            if (clientLogCallbacks.size() >= maxCallbacks) {
                return false;
            }
            clientLogCallbacks.add(callback);
        }
        return true;
    }

    public static boolean addStatsCallback(ValueCallback<Bundle> callback) {
        if (statsCallbacks == null) {
            synchronized (callbackLock) {
                if (statsCallbacks == null) {
                    statsCallbacks = new ArrayList<ValueCallback<Bundle>>();
                }
            }
        }
        synchronized (statsCallbacks) {
            if (statsCallbacks.size() >= maxCallbacks) {
                return false;
            }
            statsCallbacks.add(callback);
        }
        return true;
    }

    public static boolean addRestartCallback(ValueCallback<Bundle> callback) {
        if (restartCallbacks == null) {
            synchronized (callbackLock) {
                if (restartCallbacks == null) {
                    restartCallbacks = new ArrayList<ValueCallback<Bundle>>();
                }
            }
        }
        synchronized (restartCallbacks) {
            if (restartCallbacks.size() >= maxCallbacks) {
                return false;
            }
            restartCallbacks.add(callback);
        }
        return true;
    }

    /**
     * Replaces any earlier client; passing null stops direct client calls while the list callbacks
     * keep firing.
     */
    public static void setCrashClient(ICrashClient crashClient) {
        CrashCallbacks.crashClient = crashClient;
    }

    /**
     * Returns the client's extra text for a crash report, or an empty string when no client is
     * set.
     */
    public static String getCallbackInfo(String info, boolean isOOM) {
        ICrashClient client = crashClient;
        if (client != null) {
            return client.onGetCallbackInfo(info, isOOM);
        }
        return "";
    }

    // 解码混淆的字符串常量
    private static String decodeString(int start, int end, int key) {
        // The result has end minus start characters; for example, (90, 96, key) yields six, each
        // being encoded[90 + i] XOR key.
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
