/*
 * A Runnable that carries an integer code and an optional argument array, and routes work to
 * handler methods across the SDK. run sends asynchronous codes to their owners, for example 500 to
 * CrashDumpManager.onCheckTask and 10 to TaskDispatcher.runTask, which unwraps and runs the real
 * Runnable. dispatchForResult routes a separate set of codes to handlers that return a boolean. An
 * unknown code is logged with toString and throws AssertionError only when assertions are enabled.
 */
package com.uc.crashsdk.a;

import com.uc.crashsdk.CrashFileManager;
import com.uc.crashsdk.CrashLogger;
import com.uc.crashsdk.CrashNativeState;
import com.uc.crashsdk.CrashSdkHelper;

public class MessageTask implements Runnable {

    /**
     * Fixed at construction; it picks the handler in run or dispatchForResult and is passed on so
     * each owner can branch further.
     */
    private final int what;
    /**
     * Null when the one-argument constructor is used. Code 10 requires args[0] to be the Runnable
     * to execute.
     */
    private final Object[] args;

    @Override
    public void run() {
        switch (what) {
            case 500:
                CrashDumpManager.onCheckTask(what);
                break;

            case 10:
                TaskDispatcher.runTask(what, args);
                break;

            case 201:
            case 202:
                CrashLogger.handleMessage(what);
                break;

            case 800:
                CrashFileUtil.runTask(what);
                break;

            case 700:
                CrashFileManager.onTimeout(what);
                break;

            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                CrashNativeState.handleAction(what);
                break;

            case 301:
            case 302:
            case 303:
                ReportCache.runTask(what, args);
                break;

            case 401:
            case 402:
            case 403:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
            case 415:
            case 416:
                CrashSdkHelper.handleMessage(what, args);
                break;

            default:
                // With assertions disabled, an unknown code is only logged and run returns
                // normally.
                LogUtil.logErrorNative(decrypt(31, 39, -25697), decrypt(39, 63, -21664) + toString());
                if (!assertionsDisabled) throw new AssertionError();
        }
    }

    /**
     * Same XOR scheme as the other classes; negative keys work because the cast to char keeps only
     * the low 16 bits.
     */
    private static String decrypt(int i, int j, int k) {
        char[] chars = new char[j - i];
        for (int idx = 0; idx < j - i; ++idx) {
            chars[idx] = (char)(encryptedStrings[i + idx] ^ k);
        }
        return new String(chars);
    }

    /**
     * Handles codes 351-354, 451-452 and 751-756 and returns the owner's result. Any other code is
     * logged and yields false when assertions are disabled.
     */
    public final boolean dispatchForResult() {
        switch (what) {
            case 351:
            case 352:
            case 353:
            case 354:
                return ReportCache.runResultTask(what, args);

            case 451:
            case 452:
                return CrashSdkHelper.handleSyncMessage(what, args);

            case 751:
            case 752:
            case 753:
            case 754:
            case 755:
            case 756:
                return CrashFileManager.handleMessage(what, args);

            default:
                LogUtil.logErrorNative(decrypt(0, 8, 2858), decrypt(8, 31, 9877) + toString());
                if (!assertionsDisabled) throw new AssertionError();
        }
        return false;
    }

    @Override
    public String toString() {
        // Appends a label and the code so the log lines for unknown codes show which code failed.
        return super.toString() + decrypt(63, 71, 29948) + what;
    }

    private static short[] encryptedStrings = new short[]{
            (short)2889, (short)2904, (short)2891, (short)2905, (short)2882, (short)2905, (short)2894, (short)2881,
            (short)9920, (short)9979, (short)9982, (short)9979, (short)9978, (short)9954, (short)9979, (short)9909, (short)9958, (short)9964, (short)9979, (short)9974, (short)9909, (short)9959, (short)9952, (short)9979, (short)9979, (short)9972, (short)9975, (short)9977, (short)9968, (short)9903,
            (short)9909,
            (short)-25604, (short)-25619, (short)-25602, (short)-25620, (short)-25609, (short)-25620, (short)-25605, (short)-25612,
            (short)-21707, (short)-21746, (short)-21749, (short)-21746, (short)-21745, (short)-21737, (short)-21746, (short)-21696, (short)-21759, (short)-21741, (short)-21735, (short)-21746, (short)-21757, (short)-21696, (short)-21742, (short)-21739, (short)-21746, (short)-21746, (short)-21759, (short)-21758, (short)-21748, (short)-21755, (short)-21670,
            (short)-21696,
            (short)29884, (short)29853, (short)29855, (short)29832, (short)29845, (short)29843, (short)29842, (short)29859
    };
    private static final boolean assertionsDisabled = !MessageTask.class.desiredAssertionStatus();

    /**
     * Used for codes that need no arguments, such as 500 from CrashDumpManager.scheduleCheck.
     */
    public MessageTask(int i) {
        what = i;
        args = null;
    }

    public MessageTask(int what, Object[] args) {
        this.what = what;
        this.args = args;
    }
}
