/*
 * Records, in small files and in a native layer, whether this process was in the foreground, in
 * the background or stopped, so a later run can classify how the previous one ended. Paths under
 * CrashConfig.getTagFilesPath() are built lazily and cached in static fields, most of them
 * prefixed with a tag derived from the process name. ensureStateLoaded reads the previous run's
 * state string and marker files once, before cleanStateFiles deletes them, and getCrashType and
 * getCrashMode turn those flags into numeric codes. Foreground changes, for example from
 * handleAction(100), go through onForegroundChanged to buildState and updateState; a write that
 * cannot happen at once is retried through the queued checkTask. Literal strings come from the
 * ENCODED table through decode.
 */
package com.uc.crashsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.a.CrashFileUtil;
import com.uc.crashsdk.a.LogUtil;
import com.uc.crashsdk.a.MessageTask;
import com.uc.crashsdk.a.ReportCache;
import com.uc.crashsdk.a.TaskDispatcher;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class CrashNativeState {
    /**
     * Each string used by this class is a slice [start, end) of this table, XORed entry by entry
     * with a per-call key in decode; the slices are addressed only by the index ranges passed at
     * the call sites.
     */
    private static short[] ENCODED = {6107, 6104, 9203, 9156, 9170, 9173, 9152, 9171, 9173, 9089, 9160, 9167, 9173, 9156,
            9167, 9173, 9089, 9160, 9170, 9089, 9167, 9172, 9165, 9165, 9088, 8993, 9014, 8992, 8999, 9010, 8993, 8999,
            9018, 9021, 9012, 9075, 9085, 9085, 9085, 3081, 3096, 3083, 3097, 3074, 3097, 3086, 3073, 6640, 6653, 6640,
            6627, 6652, 7221, 7221, 2186, 2205, 2183, 9044, 9027, 9046, 2487, 7678, 9298, 9298, 9291, 9296, 2850, 2943,
            2936, 1825, 1916, 1915, 9234, 9295, 9288, 9311, 9310, 8121, 8085, 8119, 8096, 8125, 8098, 8125, 8096, 8125,
            8113, 8103, 5857, 5859, 5876, 5865, 5878, 5865, 5876, 5881, 7540, 7525, 7537, 7543, 7521, 7520, 8375, 8368,
            8363, 8372, 8372, 8353, 8352, 5801, 5816, 5803, 5817, 5794, 5817, 5806, 5793, 1080, 1053, 1033, 1036, 1049,
            1032, 1101, 1054, 1049, 1036, 1049, 1032, 1101, 1034, 1032, 1027, 1032, 1055, 1036, 1049, 1028, 1026, 1027,
            1101, 1096, 1033, 1089, 1101, 1025, 1036, 1054, 1049, 1101, 1028, 1054, 1111, 1101, 1096, 1033, 193, 196,
            223, 194, 211, 150, 197, 194, 215, 194, 211, 150, 208, 215, 223, 218, 211, 210, 140, 150, 2257, 2260, 3304,
            3274, 3269, 3211, 3269, 3268, 3295, 3211, 3268, 3291, 3278, 3269, 3211, 3277, 3266, 3271, 3278, 3217, 3211,
            4941, 4956, 4943, 4957, 4934, 4957, 4938, 4933, 4939, 4942, 1718, 3053, 817, 12199, 12166, 12197, 12203,
            12206, 12207, 12206, 12171, 12218, 12193, 1150, 1106, 1136, 1127, 1146, 1125, 1146, 1127, 1130, 1095, 1147,
            1121, 1142, 1138, 1143, 5098, 5093, 5103, 5113, 5092, 5090, 5103, 5029, 5098, 5115, 5115, 5029, 5066, 5096,
            5119, 5090, 5117, 5090, 5119, 5106, 5087, 5091, 5113, 5102, 5098, 5103, 6269, 6251, 6252, 6252, 6267, 6256,
            6250, 6239, 6269, 6250, 6263, 6248, 6263, 6250, 6247, 6218, 6262, 6252, 6267, 6271, 6266, 6182, 6265, 6267,
            6246, 6250, 6182, 6266, 6252, 6245, 6255, 6182, 6250, 6254, 6267, 6246, 6268, 6265, 11928, 11989, 11984,
            12008, 11993, 11992, 11993, 12008, 11998, 11993, 11971, 11986, 11973, 11990, 11988, 11971, 11998, 11969,
            11986, 3055, 2978, 2977, 2979, 2987, 2983, 2994, 2991, 2997, 2990, 2980, 7530, 7536, 7498, 7536, 7532, 7535,
            7522, 7543, 7526, 7527, 6847, 6824, 6838, 5481, 5480, 5487, 5496, 5482, 5411, 5486, 5503, 5502, 5411, 6038,
            6049, 6071, 6064, 6053, 6070, 6064, 6116, 6021, 6036, 6036, 3490, 3492, 9963, 9958, 9972, 9971, 9939, 9966,
            9962, 9954, 9917, 9895, 2654, 2642, 2577, 2567, 2560, 2560, 2583, 2588, 2566, 2598, 2587, 2591, 2583, 2632,
            2642, 631, 635, 565, 574, 574, 575, 521, 574, 552, 559, 570, 553, 559, 609, 635, 7678, 7656, 7673, 7627,
            7650, 7679, 7656, 7658, 7679, 7650, 7672, 7651, 7657, 7585, 7597, 7679, 7656, 7678, 7656, 7673, 7597, 7678,
            7624, 7669, 7652, 7673, 7656, 7657, 7597, 7673, 7650, 7597, 7659, 7660, 7649, 7678, 7656, 7596, 7596, 7596,
            5606, 5623, 5604, 5622, 5613, 5622, 5601, 5614, 2291, 2292, 4860, 7039, 6946, 6949, 1794, 1797, 1810, 1811,
            832, 881, 866, 880, 875, 803, 879, 876, 868, 803, 871, 874, 881, 870, 864, 887, 876, 881, 890, 803, 884,
            866, 880, 803, 883, 879, 866, 864, 870, 871, 803, 865, 890, 803, 866, 803, 869, 874, 879, 870, 802, 3328,
            3345, 3330, 3344, 3339, 3344, 3335, 3336, 916, 969, 974, 985, 984, 2936, 2939, 2926, 2931, 3206, 3210, 3228,
            2882, 2887, 3851, 3871, 3870, 3842, 3871, 3038, 3033, 3020, 3033, 3032, 2826, 2837, 2838, 2835, 9654, 9637,
            9650, 4748, 4760, 4763, 50, 48, 39, 7017, 6964, 6963, 2955, 3026, 3012, 4554, 4487, 4485, 4488, 4488, 4486,
            4485, 4487, 4495, 4233, 4292, 4307, 4297, 7025, 6972, 6955, 6965, 2247, 2186, 2205, 2184, 5722, 5639, 5661,
            5651, 5658, 5653, 5656, 4553, 4556, 7339, 7359, 7358, 7330, 7359, 4332, 4331, 4350, 4331, 4330, 4336, 4335,
            4332, 4329, 4079, 4078, 4071, 4078, 4095, 4078, 4011, 4077, 4066, 4071, 4078, 4017, 4011, 2298, 2283, 2296,
            2282, 2289, 2282, 2301, 2290};
    /**
     * One reused task instance, so scheduleCheck can ask TaskDispatcher.isPending whether a state
     * check is already queued and cancel or repost that same object.
     */
    private static Runnable checkTask;
    /**
     * Set by ensureStateLoaded from readPendingFlag, and only when neither of the two marker files
     * existed and the state string matched one of the two known values.
     */
    private static boolean hasPendingCrash;
    /**
     * True when the file at getCrashFlagPath existed when state was loaded; isPendingFlagSet
     * returns it.
     */
    private static boolean hasBackupFile;
    /**
     * True when either marker file existed, or, failing that, when the pending flag was set;
     * isNormalMode returns it.
     */
    private static boolean hasAnyState;
    /**
     * True when the previous run's state string equalled the second known value; hasNormalState
     * returns it and it is checked before isSystemProcess.
     */
    private static boolean isNormalState;
    /**
     * True when the file at getBackupPath existed when state was loaded; isMarkerSet returns it.
     */
    private static boolean hasStateFile;
    /**
     * True when the previous run's state string equalled the first known value; isBackgroundState
     * returns it.
     */
    private static boolean isSystemProcess;
    /**
     * Cached path strings, each filled on first use by its getter and never recomputed, so later
     * changes to the configured tag files path are not picked up.
     */
    private static String nativeDirPath;
    private static String stateBackupPath;
    private static String crashFlagPath;
    private static String pendingPath;
    private static String logPath;
    private static String sessionPath;
    private static String timestampPath;
    private static String reportDirPath;
    private static String rootDirPath;
    private static String dumpDirPath;
    private static String processPath;
    private static String versionPath;
    private static String flagPath;
    private static String statePath;
    public static boolean isEnabled;
    public static boolean isReporting;
    private static boolean isStopped;
    public static boolean isPaused;
    /**
     * Selects the JNIBridge path instead of plain Java file access for locking, state writes, the
     * pending-file check and every flag sync in this class.
     */
    public static boolean useNativeBridge;
    public static final Object stateLock;
    public static boolean isRecording;
    public static boolean isFlagEnabled;
    public static boolean isUploading;
    /**
     * Set by cleanOldFiles; once true, ensureStateLoaded returns without reading anything, so
     * every previous-run flag stays false.
     */
    private static boolean isInitDone;
    /**
     * Double-checked under stateSyncLock; volatile so the fast-path read outside the lock sees the
     * flags written inside it.
     */
    private static volatile boolean isStatePrepared;
    private static final Object stateSyncLock;
    /**
     * Cached result of getProcessTag, computed once per process.
     */
    private static String processTag;
    /**
     * Bit mask tested by isActionEnabled and pushed to native code by applyActionMask.
     */
    private static int actionMask;
    private static boolean isPendingChecked;
    /**
     * Cached answer of readPendingFlag, valid once isPendingChecked is true.
     */
    private static boolean hasPendingFile;
    private static boolean isLogEnabled;
    /**
     * Open handle for the state file on the Java path, kept across writes so each update rewrites
     * from offset 0 rather than reopening.
     */
    private static RandomAccessFile stateFile;
    /**
     * True when the state file was found missing; makes updateState reopen the Java handle, or is
     * passed to nativeChangeState, and is cleared after either.
     */
    private static boolean isStateDirty;
    /**
     * Serialises updateState so the sequence check and the write happen as one step.
     */
    private static final Object fileLock;
    /**
     * Last state string written; cleanStateFiles skips an immediate write when the new state
     * equals it.
     */
    private static String lastState;
    /**
     * Set when cleanStateFiles defers a write; makes action 101 write even if the state file
     * already exists.
     */
    private static boolean hasPendingWrite;
    /**
     * The state being written right now, set before updateState takes fileLock and cleared after;
     * scheduleCheck compares against it.
     */
    private static volatile Object[] pendingState;
    /**
     * Makes the deletions in cleanStateFiles happen at most once per process.
     */
    private static boolean isCleaned;
    /**
     * Highest sequence number written; updateState drops anything older.
     */
    private static long lastVersion;
    /**
     * Guards the sequence counter incremented by buildState.
     */
    private static final Object versionLock;
    private static long sequence;
    /**
     * Set on the first foreground report; used to skip the long-background check on the first
     * start and by shouldCleanup.
     */
    private static boolean isForegroundSeen;
    private static boolean isForeground;
    private static boolean isLaunchChecked;
    /**
     * Time of the most recent onForegroundChanged call of any kind, in milliseconds.
     */
    private static long lastForegroundTime;
    /**
     * Weak keys let finished activities be collected; handleAction(100) stores 1 when both
     * reflected booleans of an activity record are false and 2 otherwise.
     */
    static final WeakHashMap<Activity, Integer> activityStates;
    static boolean isHooked;
    static String extraData;
    private static boolean isProcessRunningChecked;
    /**
     * Result of isProcessPaused, computed once.
     */
    private static boolean isFlagged;
    private static boolean isAnrFlag;
    private static boolean isBackgroundProc;
    /**
     * Cached answer of checkSystemUidRange, filled under bgLock.
     */
    private static boolean isBgChecked;
    private static final Object bgLock;
    /**
     * Built once by prepareRestart and fired by scheduleRestart; null means restart is
     * unavailable.
     */
    private static PendingIntent restartIntent;
    
    static {
        // Every field is reset explicitly; only isFlagEnabled and isLogEnabled start true, and
        // checkTask is created here once so the same instance is reused for all checks.
        CrashNativeState.statePath = null;
        CrashNativeState.stateBackupPath = null;
        CrashNativeState.crashFlagPath = null;
        CrashNativeState.pendingPath = null;
        CrashNativeState.logPath = null;
        CrashNativeState.sessionPath = null;
        CrashNativeState.timestampPath = null;
        CrashNativeState.reportDirPath = null;
        CrashNativeState.rootDirPath = null;
        CrashNativeState.dumpDirPath = null;
        CrashNativeState.nativeDirPath = null;
        CrashNativeState.processPath = null;
        CrashNativeState.versionPath = null;
        CrashNativeState.flagPath = null;
        CrashNativeState.isEnabled = false;
        CrashNativeState.isReporting = false;
        CrashNativeState.isPaused = false;
        CrashNativeState.useNativeBridge = false;
        stateLock = new Object();
        CrashNativeState.isRecording = false;
        CrashNativeState.isFlagEnabled = true;
        CrashNativeState.isUploading = false;
        CrashNativeState.isStopped = false;
        CrashNativeState.isInitDone = false;
        CrashNativeState.isStatePrepared = false;
        CrashNativeState.isSystemProcess = false;
        CrashNativeState.isNormalState = false;
        CrashNativeState.hasAnyState = false;
        CrashNativeState.hasStateFile = false;
        CrashNativeState.hasBackupFile = false;
        CrashNativeState.hasPendingCrash = false;
        stateSyncLock = new Object();
        CrashNativeState.processTag = null;
        CrashNativeState.actionMask = 0;
        CrashNativeState.isPendingChecked = false;
        CrashNativeState.hasPendingFile = false;
        CrashNativeState.isLogEnabled = true;
        CrashNativeState.stateFile = null;
        CrashNativeState.isStateDirty = false;
        fileLock = new Object();
        CrashNativeState.lastState = null;
        CrashNativeState.hasPendingWrite = false;
        CrashNativeState.pendingState = null;
        CrashNativeState.checkTask = new MessageTask(101);
        CrashNativeState.isCleaned = false;
        CrashNativeState.lastVersion = 0L;
        versionLock = new Object();
        CrashNativeState.sequence = 0L;
        CrashNativeState.isForegroundSeen = false;
        CrashNativeState.isForeground = false;
        CrashNativeState.isLaunchChecked = false;
        CrashNativeState.lastForegroundTime = 0L;
        activityStates = new WeakHashMap<Activity, Integer>();
        CrashNativeState.isHooked = false;
        CrashNativeState.extraData = null;
        CrashNativeState.isProcessRunningChecked = false;
        CrashNativeState.isFlagged = false;
        CrashNativeState.isAnrFlag = false;
        CrashNativeState.isBackgroundProc = false;
        CrashNativeState.isBgChecked = false;
        bgLock = new Object();
        CrashNativeState.restartIntent = null;
    }
    
    // Builds a file-name-safe tag from the process name, written in reverse order.
    static String getProcessTag() {
        // Cached after the first call, so the process name is read once.
        if (CrashNativeState.processTag != null) {
            return CrashNativeState.processTag;
        }
        final String procName = CrashSdkHelper.getProcessName();
        if (CrashFileUtil.isBlank(procName)) {
            // A blank process name falls back to one fixed decoded tag.
            CrashNativeState.processTag = decode(62, 66, 9246);
        }
        else {
            int excess = 0;
            String name = procName;
            // Only the first 48 characters are kept; the number dropped is appended at the end, so
            // a 50-character name gives its first 48 characters reversed followed by "2".
            if (procName.length() > 48) {
                excess = procName.length() - 48;
                name = procName.substring(0, 48);
            }
            final StringBuilder builder = new StringBuilder();
            // getBytes uses the platform charset; bytes outside ASCII letters, digits, '.' and ':'
            // (including negative bytes of multi-byte characters) all become '2'.
            final byte[] bytes = name.getBytes();
            // Walks the bytes backwards: '.' becomes '0', ':' becomes '1', lower-case letters are
            // upper-cased, upper-case letters and digits are kept, so "com.app:push" becomes
            // "HSUP1PPA0MOC".
            for (int i = bytes.length - 1; i >= 0; --i) {
                final int ch = bytes[i];
                if (ch == 46) {
                    builder.append('0');
                }
                else if (ch == 58) {
                    builder.append('1');
                }
                else if (ch >= 97 && ch <= 122) {
                    builder.append((char)('A' + (ch - 97)));
                }
                else if (ch >= 65 && ch <= 90) {
                    builder.append((char)ch);
                }
                else if (ch >= 48 && ch <= 57) {
                    builder.append((char)ch);
                }
                else {
                    builder.append('2');
                }
            }
            if (excess > 0) {
                builder.append(String.valueOf(excess));
            }
            CrashNativeState.processTag = builder.toString();
        }
        return CrashNativeState.processTag;
    }
    
    public static String getRootDir() {
        // Appends a fixed decoded suffix to the tag files path once and caches it.
        if (CrashNativeState.rootDirPath == null) {
            CrashNativeState.rootDirPath = String.valueOf(CrashConfig.getTagFilesPath()) + decode(526, 531, 3946);
        }
        return CrashNativeState.rootDirPath;
    }
    
    private static Object[] buildState() {
        // The sequence is taken under versionLock so each state gets a unique, increasing number
        // that updateState uses to reject out-of-order writes.
        synchronized (CrashNativeState.versionLock) {
            final long n = CrashNativeState.sequence + 1L;
            CrashNativeState.sequence = n;
            // Stopped wins over foreground, then foreground, then the third decoded state; the
            // second slot is the sequence number just taken.
            if (CrashNativeState.isStopped) {
                return new Object[] { decode(207, 208, 1747), n };
            }
            if (isForegroundActive()) {
                return new Object[] { decode(208, 209, 2955), n };
            }
            return new Object[] { decode(209, 210, 851), n };
        }
    }
    
    /**
     * Classifies the previous run; all three flags come from ensureStateLoaded. A normal state
     * gives 12, 14, 16 or 98, a background state 11, 13, 15 or 97, anything else 1. Within a
     * branch the backup-path file beats the crash-flag file, which beats the pending flag; since
     * hasPendingCrash is only set when neither file existed, a normal state with only the pending
     * flag yields 16.
     */
    public static int getCrashType() {
        final boolean marker = isMarkerSet();
        final boolean pending = isPendingFlagSet();
        final boolean flagged = isFlaggedState();
        if (hasNormalState()) {
            if (marker) {
                return 12;
            }
            if (pending) {
                return 14;
            }
            if (flagged) {
                return 16;
            }
            return 98;
        }
        else {
            if (isBackgroundState()) {
                if (marker) {
                    return 11;
                }
                if (pending) {
                    return 13;
                }
                if (flagged) {
                    return 15;
                }
                return 97;
            }
            else {
                return 1;
            }
        }
    }
    
    static String getBackupPath() {
        // Lazily builds the per-process path for one decoded file name and caches it.
        if (CrashNativeState.stateBackupPath == null) {
            CrashNativeState.stateBackupPath = buildPath(decode(339, 342, 6876));
        }
        return CrashNativeState.stateBackupPath;
    }
    
    // Runs the task while holding an exclusive lock on the given file.
    public static boolean runWithFileLock(final Object o, final String pathname, final MessageTask task) {
        // Synchronising on o orders callers in this process, while the file lock orders other
        // processes using the same path; the task's boolean result is returned.
        synchronized (o) {
            if (CrashNativeState.useNativeBridge) {
                final int nativeOpenFile = JNIBridge.nativeOpenFile(pathname);
                // If the native open fails, the task is not run and false is returned.
                if (nativeOpenFile < 0) {
                    LogUtil.logError(decode(197, 205, 4910), decode(178, 197, 3243) + pathname, null);
                    return false;
                }
                try {
                    // The task runs even if locking fails; the unlock is attempted only when the
                    // lock was taken, and the descriptor is closed in every case.
                    final boolean nativeLockFile = JNIBridge.nativeLockFile(nativeOpenFile, true);
                    try {
                        return task.dispatchForResult();
                    }
                    finally {
                        if (nativeLockFile) {
                            JNIBridge.nativeLockFile(nativeOpenFile, false);
                        }
                    }
                }
                finally {
                    JNIBridge.nativeCloseFile(nativeOpenFile);
                }
            }
            final File file = new File(pathname);
            // On the Java path a missing lock file is created first; a creation failure is only
            // logged.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                }
                catch (Exception ex3) {
                    CrashFileUtil.log(ex3);
                }
            }
            boolean result = false;
            FileChannel channel = null;
            try {
                try {
                    // If opening the channel or taking the lock fails, the task still runs, just
                    // without the cross-process lock.
                    channel = new RandomAccessFile(file, decode(205, 207, 4921)).getChannel();
                }
                catch (Exception obj) {
                    CrashFileUtil.log(obj);
                }
                FileLock lock = null;
                if (channel != null) {
                    try {
                        lock = channel.lock();
                    }
                    catch (Exception ex) {
                        CrashFileUtil.log(ex);
                    }
                }
                try {
                    // Any exception from the task or the lock release is logged and leaves result
                    // false.
                    result = task.dispatchForResult();
                }
                finally {
                    if (lock != null) {
                        try {
                            lock.release();
                        }
                        catch (Exception ex2) {
                            CrashFileUtil.log(ex2);
                        }
                    }
                }
            }
            catch (Exception ex) {
                CrashFileUtil.log(ex);
            }
            finally {
                CrashFileUtil.closeQuietly(channel);
            }
            return result;
        }
    }
    
    /**
     * Lazily builds and caches the per-process path for another decoded file name.
     */
    static String getFlagPath() {
        if (CrashNativeState.flagPath == null) {
            CrashNativeState.flagPath = buildPath(decode(521, 524, 3310));
        }
        return CrashNativeState.flagPath;
    }
    
    /**
     * Returns null for null or empty input and for input that does not end with the first decoded
     * suffix.
     */
    static String stripSuffix(String substring) {
        if (substring == null || substring.length() <= 0) {
            return null;
        }
        if (!substring.endsWith(decode(66, 69, 2828))) {
            return null;
        }
        // Cuts at the last occurrence of a second decoded marker and replaces everything from
        // there with a third decoded string; if nothing would remain before the marker, null is
        // returned instead.
        final int lastIndex = substring.lastIndexOf(decode(69, 72, 1807));
        assert lastIndex >= 0;
        substring = substring.substring(0, lastIndex);
        if (substring.length() <= 0) {
            return null;
        }
        return String.valueOf(substring) + decode(72, 77, 9276);
    }
    
    /**
     * Finds an object by reflection: first a field on the Application class of the app context,
     * then a field on that object; the cast to Application is outside the try, so getAppContext
     * must return an Application.
     */
    private static Object findActivityManager() {
        final Object fieldValue = getFieldValue((Application) CrashFileUtil.getAppContext(), Application.class, decode(210, 220, 12234));
        if (fieldValue != null) {
            final Object fieldValue2 = getFieldValue(fieldValue, null, decode(220, 235, 1043));
            if (fieldValue2 != null) {
                return fieldValue2;
            }
        }
        // Fallback when either field is missing: calls a static no-argument method of a class
        // loaded by name; any failure is logged and gives null.
        try {
            final Class<?> forName = Class.forName(decode(235, 261, 5003));
            if (forName != null) {
                final Method declaredMethod = forName.getDeclaredMethod(decode(261, 282, 6174), (Class<?>[])new Class[0]);
                if (declaredMethod != null) {
                    declaredMethod.setAccessible(true);
                    return declaredMethod.invoke(null, new Object[0]);
                }
            }
        }
        catch (Throwable t) {
            CrashFileUtil.log(t);
        }
        return null;
    }
    
    /**
     * Prefixes the given suffix with a fixed decoded string.
     */
    public static String buildFileName(final String suffix) {
        return decode(342, 352, 5389) + suffix;
    }
    
    private static String buildPath(final String s) {
        // Puts the process tag and a one-character decoded separator in front of the name, so each
        // process keeps its own set of files in the shared tag files directory.
        return String.valueOf(CrashConfig.getTagFilesPath()) + getProcessTag() + decode(455, 456, 4818) + s;
    }
    
    /**
     * Does the work for codes 100 to 104, the same numbers this class gives to MessageTask.
     */
    public static void handleAction(final int n) {
        switch (n) {
            case 100: {
                // Code 100 rebuilds foreground state from the activity records held in a map
                // reached by reflection; any missing link returns quietly.
                final Object activityManager = findActivityManager();
                if (activityManager == null) {
                    return;
                }
                final Object fieldValue = getFieldValue(activityManager, null, decode(77, 88, 8148));
                if (fieldValue == null) {
                    return;
                }
                try {
                    final Iterator<? extends Map.Entry<?, ?>> iterator = ((Map<?, ?>)fieldValue).entrySet().iterator();
                    boolean b = false;
                    int n2 = 0;
                    while (iterator.hasNext()) {
                        // Each record's activity and two boolean fields are read by reflection; a
                        // null boolean fails the unboxing, which the catch below logs, ending the
                        // scan.
                        final Object value = iterator.next().getValue();
                        if (value != null) {
                            final Activity activity = (Activity)getFieldValue(value, null, decode(88, 96, 5760));
                            if (activity != null) {
                                final boolean booleanValue = (boolean)getFieldValue(value, null, decode(96, 102, 7428));
                                final boolean booleanValue2 = (boolean)getFieldValue(value, null, decode(102, 109, 8388));
                                synchronized (CrashNativeState.activityStates) {
                                    int n3;
                                    if (!booleanValue && !booleanValue2) {
                                        n3 = 1;
                                        b = true;
                                    }
                                    else {
                                        n3 = 2;
                                    }
                                    CrashNativeState.activityStates.put(activity, n3);
                                }
                            }
                        }
                        // Set for every entry, even one with a null value, so any non-empty map
                        // triggers onForegroundChanged, with true when at least one activity got
                        // state 1.
                        n2 = 1;
                    }
                    if (n2 != 0) {
                        onForegroundChanged(b);
                    }
                    return;
                }
                catch (Throwable t) {
                    CrashFileUtil.log(t);
                    return;
                }
            }
            case 101: {
                try {
                    // Code 101: a missing state file marks the state dirty so the next write
                    // recreates it; otherwise a write only happens if one was deferred.
                    final boolean not = !new File(getStatePath()).exists();
                    CrashNativeState.isStateDirty = not;
                    if (!not && !CrashNativeState.hasPendingWrite) {
                        return;
                    }
                    updateState(buildState());
                    CrashNativeState.hasPendingWrite = false;
                    return;
                }
                catch (Throwable t2) {
                    CrashFileUtil.log(t2);
                    return;
                }
            }
            case 102: {
                // Code 102 does not delete inline; it queues code 103 on dispatcher queue 1.
                TaskDispatcher.post(1, new MessageTask(103));
                return;
            }
            case 103: {
                try {
                    // Code 103 removes the pending file or directory recursively; failures are
                    // only logged.
                    CrashFileUtil.deleteRecursive(new File(getPendingPath()));
                }
                catch (Throwable t3) {
                    CrashFileUtil.log(t3);
                    return;
                }
                break;
            }
            case 104: {
                // Code 104 follows a long stay in the background: retries cached reports, queues
                // the pending-file deletion, and if isProcessPaused is true notifies the helper.
                ReportCache.scheduleRetry();
                handleAction(102);
                if (isProcessPaused()) {
                    CrashSdkHelper.onResumeAfterBackground();
                    return;
                }
                break;
            }
            default: {
                // Fails only when assertions are enabled; otherwise an unknown code does nothing.
                assert false;
                break;
            }
        }
    }
    
    static boolean ensureVersionDir() {
        return ensureDirectory(CrashConfig.getCrashLogsPath());
    }
    
    private static boolean hasCrashMarker() {
        // Reads a fixed decoded path with a limit of 512 and reports whether it contains either of
        // two decoded strings; a missing or blank file gives false.
        final String fileString = CrashFileUtil.readFileString(new File(decode(282, 299, 6153)), 512, false);
        if (CrashFileUtil.isBlank(fileString)) {
            return false;
        }
        final boolean contains = fileString.contains(decode(299, 318, 11959));
        if (contains) {
            return contains;
        }
        return fileString.contains(decode(318, 329, 3008));
    }
    
    public static void onForegroundChanged(final boolean b) {
        // Ignored entirely while a crash is being handled.
        if (CrashSdkHelper.isCrashing()) {
            return;
        }
        // Coming to the foreground cancels a stop, and the native layer is told the stop flag is
        // off again.
        if (b && CrashNativeState.isStopped) {
            if (CrashConfig.isDebugMode()) {
                Log.v(decode(445, 453, 5509), decode(405, 445, 7565));
            }
            CrashNativeState.isStopped = false;
            syncNativeFlag();
        }
        boolean b2 = true;
        // b2 is true for restricted processes or the checked UID range; such processes record the
        // foreground value and tell native code but write no state files.
        if (!CrashSdkHelper.isRestrictedProcess() && !isSystemUidRange()) {
            b2 = false;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Back in the foreground after more than half an hour in the background.
        if (CrashNativeState.isForegroundSeen && !CrashNativeState.isForeground && b && CrashNativeState.lastForegroundTime != 0L && !b2 && currentTimeMillis - CrashNativeState.lastForegroundTime > 1800000L) {
            TaskDispatcher.postDelayed(1, new MessageTask(104), 1000L);
        }
        CrashNativeState.lastForegroundTime = currentTimeMillis;
        CrashNativeState.isForeground = b;
        if (b) {
            CrashNativeState.isForegroundSeen = true;
        }
        if (CrashNativeState.useNativeBridge) {
            JNIBridge.nativeSetForeground(b);
        }
        // Can only still be stopped here when b is false, since a foreground report cleared it
        // above.
        if (CrashNativeState.isStopped) {
            return;
        }
        if (b2) {
            return;
        }
        // State must be loaded first: cleanStateFiles deletes the marker files that
        // ensureStateLoaded reads, so the reverse order would lose the previous run's result.
        ensureStateLoaded();
        cleanStateFiles();
        if (b) {
            CrashLogger.setFlag(false);
            // The first-foreground callback runs once per process.
            if (!CrashNativeState.isLaunchChecked) {
                CrashSdkHelper.onFirstForeground();
                CrashNativeState.isLaunchChecked = true;
            }
        }
        // When the state file was found missing, no check is queued from here.
        if (!CrashNativeState.isStateDirty) {
            scheduleCheck();
        }
        CrashSdkHelper.onForegroundChanged(b);
    }
    
    private static void ensureStateLoaded() {
        // Skipped after cleanOldFiles, which sets isInitDone, leaving every previous-run flag
        // false.
        if (CrashNativeState.isStatePrepared || CrashNativeState.isInitDone) {
            return;
        }
        synchronized (CrashNativeState.stateSyncLock) {
            if (CrashNativeState.isStatePrepared) {
                return;
            }
            ensureDirectory(CrashConfig.getTagFilesPath());
            // The state file is read with a limit of 8, and its exact content decides
            // isSystemProcess or isNormalState.
            final String stateFile = readStateFile();
            final File file = new File(getBackupPath());
            final File file2 = new File(getCrashFlagPath());
            CrashNativeState.isSystemProcess = decode(60, 61, 2513).equals(stateFile);
            CrashNativeState.isNormalState = decode(61, 62, 7580).equals(stateFile);
            CrashNativeState.hasStateFile = file.exists();
            CrashNativeState.hasBackupFile = file2.exists();
            CrashNativeState.hasAnyState = (CrashNativeState.hasStateFile || CrashNativeState.hasBackupFile);
            // The pending flag is consulted only when neither marker file exists and the state
            // matched one of the two known values.
            if (!CrashNativeState.hasAnyState && (CrashNativeState.isSystemProcess || CrashNativeState.isNormalState)) {
                CrashNativeState.hasAnyState = (CrashNativeState.hasPendingCrash = readPendingFlag());
            }
            try {
                // Cleanup runs inside the lock, so no caller sees isStatePrepared true before the
                // old files are handled; cleanup errors are logged without blocking the flag.
                if (shouldCleanup()) {
                    cleanStateFiles();
                }
            }
            catch (Throwable t) {
                CrashFileUtil.log(t);
            }
            // Set last, so concurrent callers block on stateSyncLock until every flag above is
            // filled.
            CrashNativeState.isStatePrepared = true;
        }
    }
    
    public static String getDumpDir() {
        // Lazily appends a decoded suffix to the tag files path and caches it.
        if (CrashNativeState.dumpDirPath == null) {
            CrashNativeState.dumpDirPath = String.valueOf(CrashConfig.getTagFilesPath()) + decode(531, 536, 2989);
        }
        return CrashNativeState.dumpDirPath;
    }
    
    /**
     * Decides whether to restart the app after a crash, limited by an interval in seconds; a null
     * context does nothing.
     */
    static void checkPendingCrash(final Context context) {
        LogUtil.logDebug(decode(352, 363, 6084));
        if (context == null) {
            return;
        }
        if (CrashNativeState.timestampPath == null) {
            CrashNativeState.timestampPath = buildPath(decode(363, 365, 3536));
        }
        final File file = new File(CrashNativeState.timestampPath);
        long long1 = -1L;
        try {
            // The stored value is seconds since the epoch; a missing or unparsable file leaves -1,
            // which counts as no previous restart.
            long1 = Long.parseLong(CrashFileUtil.readHeader(file));
        }
        catch (Throwable t) {
            CrashFileUtil.log(t);
        }
        boolean b = false;
        final long n = System.currentTimeMillis() / 1000L;
        // A negative interval disables restarts. With interval 60 and stored 1000, now 1030 gives
        // 30, no restart; now 1070 gives 70, so the time is rewritten and a restart is scheduled.
        if (CrashConfig.getCrashRestartInterval() >= 0 && (long1 <= 0L || n - long1 > CrashConfig.getCrashRestartInterval())) {
            ensureDirectory(CrashConfig.getTagFilesPath());
            CrashFileUtil.writeString(file, String.valueOf(n));
            b = true;
        }
        LogUtil.logDebug(decode(365, 375, 9863) + long1 + decode(375, 390, 2674) + n + decode(390, 405, 603) + b);
        if (!b) {
            return;
        }
        try {
            // A failing restart callback is logged and does not stop the restart.
            CrashCallbacks.notifyCrashRestarting(true);
        }
        catch (Throwable t2) {
            CrashFileUtil.log(t2);
        }
        scheduleRestart();
    }
    
    private static File[] listFilesEndingWith(final String str) {
        assert str.length() > 0;
        // Matches on the full path, not just the name; returns null when the directory cannot be
        // listed and an empty array when nothing matches.
        final File[] listFiles = new File(CrashConfig.getTagFilesPath()).listFiles();
        if (listFiles != null) {
            final ArrayList<File> list = new ArrayList<File>();
            for (final File file : listFiles) {
                if (file.getPath().endsWith(str)) {
                    list.add(file);
                }
            }
            return list.toArray(new File[list.size()]);
        }
        return null;
    }
    
    public static boolean isProcessPaused() {
        // Checked once; the process is flagged when CrashLogger.logTag equals the process name,
        // and native flag 2 is set to match. Later changes to logTag are not seen.
        if (!CrashNativeState.isProcessRunningChecked) {
            if (!CrashFileUtil.isBlank(CrashLogger.logTag) && CrashLogger.logTag.equals(CrashSdkHelper.getProcessName())) {
                CrashNativeState.isFlagged = true;
                if (CrashNativeState.useNativeBridge) {
                    JNIBridge.set(2, true);
                }
            }
            CrashNativeState.isProcessRunningChecked = true;
        }
        return CrashNativeState.isFlagged;
    }
    
    static void markAnrFlag() {
        // Sticky for the life of the process; native flag 34 mirrors it.
        CrashNativeState.isAnrFlag = true;
        if (CrashNativeState.useNativeBridge) {
            JNIBridge.set(34, true);
        }
    }
    
    /**
     * Like getCrashType but keyed on isNormalMode: normal state gives 3 or 6, background 2 or 5,
     * neither 4 or 1, the lower number when any marker or pending flag was found.
     */
    public static int getCrashMode() {
        final boolean normalMode = isNormalMode();
        if (hasNormalState()) {
            if (normalMode) {
                return 3;
            }
            return 6;
        }
        else {
            if (isBackgroundState()) {
                if (normalMode) {
                    return 2;
                }
                return 5;
            }
            else {
                if (normalMode) {
                    return 4;
                }
                return 1;
            }
        }
    }
    
    public static void cleanOldFiles() {
        // isInitDone is set before anything else so ensureStateLoaded never reads the files about
        // to be deleted, and all previous-run flags are reset.
        ensureDirectory(CrashConfig.getTagFilesPath());
        CrashNativeState.isInitDone = true;
        CrashNativeState.isSystemProcess = false;
        CrashNativeState.isNormalState = false;
        CrashNativeState.hasAnyState = false;
        CrashNativeState.hasStateFile = false;
        CrashNativeState.hasBackupFile = false;
        CrashNativeState.hasPendingCrash = false;
        // A file is deleted recursively when its name ends with any of the seven decoded suffixes
        // or equals any of the four decoded names.
        final String[] suffixes = { decode(549, 552, 6983), decode(552, 555, 2981), decode(555, 564, 4580), decode(564, 568, 4263),
                decode(568, 572, 7007), decode(572, 576, 2281), decode(576, 583, 5748) };
        final String[] names = { decode(583, 585, 4540), decode(585, 590, 7370), decode(590, 595, 4255), decode(595, 599, 4224) };
        final File[] files = new File(CrashConfig.getTagFilesPath()).listFiles();
        if (files != null) {
            for (final File file : files) {
                final String name = file.getName();
                boolean b = false;
                for (int n = 0; n < suffixes.length; n++) {
                    if (name.endsWith(suffixes[n])) {
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    for (int n2 = 0; n2 < names.length; n2++) {
                        if (name.equals(names[n2])) {
                            b = true;
                            break;
                        }
                    }
                }
                if (b) {
                    LogUtil.logInfo(decode(612, 620, 2201), decode(599, 612, 3979) + file.getPath());
                    CrashFileUtil.deleteRecursive(file);
                }
            }
        }
        // After the purge, the once-only cleanup and a fresh state write still happen.
        cleanStateFiles();
    }
    
    public static void markStopped() {
        // Idempotent; the stopped flag is set even in the checked UID range or during a crash, but
        // only other processes sync native state and files.
        if (CrashNativeState.isStopped) {
            return;
        }
        CrashNativeState.isStopped = true;
        if (isSystemUidRange()) {
            return;
        }
        if (CrashSdkHelper.isCrashing()) {
            return;
        }
        ensureDirectory(CrashConfig.getTagFilesPath());
        syncNativeFlag();
        cleanStateFiles();
    }
    
    private static void scheduleCheck() {
        // If no check is queued, one is posted; if one is queued, it is moved to the end of the
        // queue unless a write of the same state string is in progress right now.
        if (!TaskDispatcher.isPending(CrashNativeState.checkTask)) {
            TaskDispatcher.post(1, CrashNativeState.checkTask);
        }
        else {
            final Object[] pendingState = CrashNativeState.pendingState;
            // buildState is called here only for comparison, but it still consumes a sequence
            // number.
            if (pendingState == null || !buildState()[0].equals(pendingState[0])) {
                TaskDispatcher.cancel(CrashNativeState.checkTask);
                TaskDispatcher.post(1, CrashNativeState.checkTask);
            }
        }
    }
    
    static String readStateFile() {
        // Reads the state file with a limit of 8.
        return CrashFileUtil.readFileString(new File(getStatePath()), 8, false);
    }
    
    public static boolean registerLifecycle(final Context context) {
        // The context must be an Application; the cast is outside the try, so any other Context
        // throws to the caller.
        final Application application = (Application)context;
        try {
            application.registerActivityLifecycleCallbacks(new ActivityStateTracker());
        }
        catch (Throwable t) {
            CrashFileUtil.log(t);
            return false;
        }
        // With lifecycle auto-detection on, action 100 is queued to seed foreground state from the
        // activities already running.
        if (CrashConfig.isAutoDetectLifeCycle()) {
            requestCheck();
        }
        return true;
    }
    
    private static void updateState(final Object[] pendingState) {
        // Published before taking the lock, so scheduleCheck can see that this state is being
        // written.
        CrashNativeState.pendingState = pendingState;
        synchronized (CrashNativeState.fileLock) {
            final String s = (String)pendingState[0];
            final long longValue = (long)pendingState[1];
            // Out-of-order writes are dropped: if thread A built sequence 5 and thread B wrote 6
            // first, A is logged and ignored; an equal sequence passes.
            if (longValue < CrashNativeState.lastVersion) {
                LogUtil.logWarnNative(decode(109, 117, 5834), String.format(Locale.US, decode(117, 156, 1133), longValue, CrashNativeState.lastVersion));
                return;
            }
            CrashNativeState.lastVersion = longValue;
            final String statePath = getStatePath();
            if (CrashNativeState.useNativeBridge) {
                // The native path owns the file, so any Java handle is closed first; the dirty
                // flag is passed along and then cleared.
                if (CrashNativeState.stateFile != null) {
                    CrashFileUtil.closeQuietly(CrashNativeState.stateFile);
                    CrashNativeState.stateFile = null;
                }
                final boolean changed = JNIBridge.nativeChangeState(statePath, s, CrashNativeState.isStateDirty);
                CrashNativeState.isStateDirty = false;
                if (!changed) {
                    LogUtil.logWarn(decode(156, 176, 182) + s);
                }
            }
            else {
                // The Java handle is reopened when absent or when the file was found missing, with
                // a decoded mode string.
                if (CrashNativeState.stateFile == null || CrashNativeState.isStateDirty) {
                    if (CrashNativeState.stateFile != null) {
                        CrashFileUtil.closeQuietly(CrashNativeState.stateFile);
                        CrashNativeState.stateFile = null;
                    }
                    try {
                        CrashNativeState.stateFile = new RandomAccessFile(statePath, decode(176, 178, 2211));
                        CrashNativeState.stateFile.seek(0L);
                        CrashNativeState.isStateDirty = false;
                    }
                    catch (Exception obj) {
                        CrashFileUtil.log(obj);
                    }
                }
                try {
                    // Writes from offset 0 and seeks back to 0 so the next update overwrites the
                    // same bytes.
                    CrashNativeState.stateFile.write(s.getBytes());
                    CrashNativeState.stateFile.seek(0L);
                }
                catch (Exception obj2) {
                    CrashFileUtil.log(obj2);
                }
            }
            CrashNativeState.lastState = s;
        }
        CrashNativeState.pendingState = null;
    }
    
    static boolean readPendingFlag() {
        // Checked once per process: native command 15 returning 1 means present, otherwise the
        // pending path's existence decides.
        if (!CrashNativeState.isPendingChecked) {
            if (CrashNativeState.useNativeBridge) {
                CrashNativeState.hasPendingFile = (JNIBridge.cmd(15) == 1L);
            }
            else {
                CrashNativeState.hasPendingFile = new File(getPendingPath()).exists();
            }
            CrashNativeState.isPendingChecked = true;
        }
        return CrashNativeState.hasPendingFile;
    }
    
    public static void prepareRestart() {
        // Skips restricted processes, the checked UID range, an intent already built and a
        // negative restart interval.
        if (CrashSdkHelper.isRestrictedProcess() || isSystemUidRange()) {
            return;
        }
        if (CrashNativeState.restartIntent != null) {
            return;
        }
        if (CrashConfig.getCrashRestartInterval() < 0) {
            return;
        }
        try {
            final Context appContext = CrashFileUtil.getAppContext();
            // Flags 335544320 are FLAG_ACTIVITY_NEW_TASK plus FLAG_ACTIVITY_CLEAR_TOP; a package
            // with no launch intent throws, which is logged and leaves restartIntent null.
            CrashNativeState.restartIntent = PendingIntent.getActivity(appContext, 0, appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName()).addFlags(335544320), 0);
        }
        catch (Throwable t) {
            CrashFileUtil.log(t);
        }
    }
    
    private static boolean ensureDirectory(final String pathname) {
        final File file = new File(pathname);
        // Creates missing directories; an existing plain file at the path is logged, deleted and
        // replaced by a directory.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            return true;
        }
        LogUtil.logError(decode(504, 512, 3427), decode(463, 504, 771), null);
        // The non-short-circuit OR keeps the mkdirs call while ignoring its result, so the return
        // value only tells whether the delete succeeded.
        return file.delete() && (file.mkdirs() | true);
    }
    
    private static boolean checkSystemUidRange() {
        try {
            // Asks android.os.Process, by reflection, for a no-argument static method by decoded
            // name and uses its Boolean result when it returns one.
            final Method declaredMethod = android.os.Process.class.getDeclaredMethod(decode(329, 339, 7427), (Class<?>[])new Class[0]);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                final Object invoke = declaredMethod.invoke(null, new Object[0]);
                if (invoke != null && invoke instanceof Boolean) {
                    return (boolean)invoke;
                }
            }
        }
        catch (Throwable t) {
            CrashFileUtil.log(t);
        }
        // Fallback: the UID modulo 100000 must lie in 99000 to 99999; UID 1099123 gives 99123, so
        // true.
        final int n = android.os.Process.myUid() % 100000;
        return n >= 99000 && n <= 99999;
    }
    
    static String getVersionPath() {
        if (CrashNativeState.versionPath == null) {
            CrashNativeState.versionPath = buildPath(decode(517, 521, 2842));
        }
        return CrashNativeState.versionPath;
    }
    
    public static void setActionMask(final int actionMask) {
        CrashNativeState.actionMask = actionMask;
        applyActionMask();
    }
    
    public static boolean isSystemUidRange() {
        // Double-checked under bgLock so the reflective check runs once per process.
        if (!CrashNativeState.isBgChecked) {
            synchronized (CrashNativeState.bgLock) {
                if (!CrashNativeState.isBgChecked) {
                    CrashNativeState.isBackgroundProc = checkSystemUidRange();
                    CrashNativeState.isBgChecked = true;
                }
            }
        }
        return CrashNativeState.isBackgroundProc;
    }
    
    static boolean scheduleRestart() {
        // prepareRestart must have built the intent first; otherwise a warning is logged and false
        // returned.
        if (CrashNativeState.restartIntent == null) {
            LogUtil.logWarn(decode(2, 25, 9121));
            return false;
        }
        try {
            LogUtil.logInfo(decode(39, 47, 3178), decode(25, 39, 9043));
            ((AlarmManager)CrashFileUtil.getAppContext().getSystemService(decode(47, 52, 6545))).set(1, System.currentTimeMillis() + 200L, CrashNativeState.restartIntent);
            return true;
        }
        catch (Throwable t) {
            CrashFileUtil.log(t);
            return false;
        }
    }
    
    public static boolean shouldCheck() {
        // True in the foreground, or when the marker file lacks both strings.
        return CrashNativeState.isForeground || !hasCrashMarker();
    }
    
    public static boolean isForegroundActive() {
        // A stopped process never counts as foreground, whatever the last report said.
        return CrashNativeState.isForeground && !CrashNativeState.isStopped;
    }
    
    static boolean markHooked() {
        // Always returns true.
        return CrashNativeState.isHooked = true;
    }
    
    static boolean ensureStateDir() {
        return ensureDirectory(CrashConfig.getTagFilesPath());
    }
    
    public static String getCacheDir() {
        // Unlike most path getters, built on every call.
        return CrashConfig.getTagFilesPath() + decode(543, 546, 4846);
    }
    
    static boolean shouldCleanup() {
        // Same test as shouldCheck but uses whether the process was ever in the foreground, not
        // whether it is now.
        return CrashNativeState.isForegroundSeen || !hasCrashMarker();
    }
    
    // Removes the leftover state files once, then records the current state.
    private static void cleanStateFiles() {
        if (!CrashNativeState.isCleaned) {
            // Each deletion has its own try, so one failure does not skip the others; the pending
            // file goes through native command 16 when the bridge is on.
            CrashNativeState.isCleaned = true;
            try {
                new File(getBackupPath()).delete();
            }
            catch (Throwable t) {
                CrashFileUtil.log(t);
            }
            try {
                new File(getCrashFlagPath()).delete();
            }
            catch (Throwable t) {
                CrashFileUtil.log(t);
            }
            try {
                if (CrashNativeState.useNativeBridge) {
                    JNIBridge.cmd(16);
                }
                else {
                    new File(getPendingPath()).delete();
                }
            }
            catch (Throwable t) {
                CrashFileUtil.log(t);
            }
        }
        // Writes at once only if the state changed and no write is in progress; the first call
        // always writes because lastState starts null.
        final Object[] state = buildState();
        if (!state[0].equals(CrashNativeState.lastState) && CrashNativeState.pendingState == null) {
            updateState(state);
            return;
        }
        // The deferred write is picked up by action 101, which writes whenever hasPendingWrite is
        // set.
        CrashNativeState.hasPendingWrite = true;
        scheduleCheck();
    }
    
    static String getReportDir() {
        // Lazily appends a decoded suffix to the tag files path and caches it.
        if (CrashNativeState.reportDirPath == null) {
            CrashNativeState.reportDirPath = CrashConfig.getTagFilesPath() + decode(524, 526, 2871);
        }
        return CrashNativeState.reportDirPath;
    }
    
    private static String getCrashFlagPath() {
        // Lazily builds and caches the per-process path read into hasBackupFile and deleted by
        // cleanStateFiles.
        if (CrashNativeState.crashFlagPath == null) {
            CrashNativeState.crashFlagPath = buildPath(decode(54, 57, 2281));
        }
        return CrashNativeState.crashFlagPath;
    }
    
    static String getProcessDir() {
        if (CrashNativeState.processPath == null) {
            CrashNativeState.processPath = CrashConfig.getTagFilesPath() + decode(540, 543, 9664);
        }
        return CrashNativeState.processPath;
    }
    
    private static String getPendingPath() {
        if (CrashNativeState.pendingPath == null) {
            // Lazily builds and caches the per-process pending path used by readPendingFlag and
            // actions 103 and cleanup.
            CrashNativeState.pendingPath = buildPath(decode(57, 60, 9015));
        }
        return CrashNativeState.pendingPath;
    }
    
    private static String getStatePath() {
        if (CrashNativeState.statePath == null) {
            // Lazily builds and caches the per-process state path read by readStateFile and
            // written by updateState.
            CrashNativeState.statePath = buildPath(decode(52, 54, 7238));
        }
        return CrashNativeState.statePath;
    }
    
    private static boolean isPendingFlagSet() {
        // Returns whether the crash-flag path file existed when state was loaded.
        ensureStateLoaded();
        return CrashNativeState.hasBackupFile;
    }
    
    static File[] listCrashFiles() {
        // Files in the tag files directory whose path ends with one decoded suffix.
        return listFilesEndingWith(decode(456, 459, 6993));
    }
    
    static String getLogPath() {
        // Lazily builds and caches another per-process path.
        if (CrashNativeState.logPath == null) {
            CrashNativeState.logPath = buildPath(decode(453, 455, 2176));
        }
        return CrashNativeState.logPath;
    }
    
    static boolean isStopped() {
        return CrashNativeState.isStopped;
    }
    
    /**
     * Reads a field by reflection, null when the target is null or anything fails.
     */
    private static Object getFieldValue(final Object target, final Class<?> type, final String name) {
        if (target == null) {
            return null;
        }
        // getDeclaredField only sees fields declared on that exact class, so callers pass
        // Application.class when the field lives there rather than on a subclass.
        final Class<?> owner = type == null ? target.getClass() : type;
        try {
            final Field declaredField = owner.getDeclaredField(name);
            declaredField.setAccessible(true);
            return declaredField.get(target);
        }
        catch (Throwable t) {
            CrashFileUtil.log(t);
            return null;
        }
    }
    
    static File[] listReportFiles() {
        // Files in the tag files directory whose path ends with another decoded suffix.
        return listFilesEndingWith(decode(512, 517, 954));
    }
    
    static void applyExtraData() {
        if (CrashNativeState.useNativeBridge) {
            final String data = CrashNativeState.extraData;
            // Only a non-null value is sent to native slot 129.
            if (data != null) {
                JNIBridge.set(129, data);
            }
        }
    }
    
    static boolean hasNormalState() {
        ensureStateLoaded();
        return CrashNativeState.isNormalState;
    }
    
    static void applyActionMask() {
        if (CrashNativeState.useNativeBridge) {
            // Pushes the mask to native slot 27 and also the log flag to slot 30, so both are in
            // sync after the bridge becomes available.
            JNIBridge.nativeSet(27, CrashNativeState.actionMask, decode(0, 2, 6122), null);
            JNIBridge.set(30, CrashNativeState.isLogEnabled);
        }
    }
    
    static String getExtraData() {
        final String data = CrashNativeState.extraData;
        // Never null: an unset value reads as an empty string.
        if (data == null) {
            return "";
        }
        return data;
    }
    
    public static boolean isActionEnabled(final int action) {
        // True when any bit overlaps; mask 5 enables action 4 but not action 2.
        return (action & CrashNativeState.actionMask) != 0;
    }
    
    static String getSessionPath() {
        if (CrashNativeState.sessionPath == null) {
            CrashNativeState.sessionPath = buildPath(decode(459, 463, 1905));
        }
        return CrashNativeState.sessionPath;
    }
    
    public static boolean isAnrFlagged() {
        return CrashNativeState.isAnrFlag;
    }
    
    public static void setLogEnabled(final boolean enabled) {
        CrashNativeState.isLogEnabled = enabled;
        // Mirrored to native slot 30 only when the bridge is on; applyActionMask resends it later.
        if (CrashNativeState.useNativeBridge) {
            JNIBridge.set(30, CrashNativeState.isLogEnabled);
        }
    }
    
    static String getArchiveDir() {
        // Built on every call from a decoded suffix.
        return CrashConfig.getTagFilesPath() + decode(546, 549, 84);
    }
    
    private static boolean isMarkerSet() {
        // Returns whether the backup-path file existed when state was loaded.
        ensureStateLoaded();
        return CrashNativeState.hasStateFile;
    }
    
    static boolean isBackgroundState() {
        ensureStateLoaded();
        // Returns whether the previous state string matched the first known value.
        return CrashNativeState.isSystemProcess;
    }
    
    static String getNativeDir() {
        if (CrashNativeState.nativeDirPath == null) {
            // Lazily appends a decoded suffix to the tag files path and caches it.
            CrashNativeState.nativeDirPath = CrashConfig.getTagFilesPath() + decode(536, 540, 2938);
        }
        return CrashNativeState.nativeDirPath;
    }
    
    private static boolean isFlaggedState() {
        ensureStateLoaded();
        // Returns the pending flag captured by ensureStateLoaded, true only when neither marker
        // file existed.
        return CrashNativeState.hasPendingCrash;
    }
    
    private static boolean isNormalMode() {
        // Returns whether either marker file existed or the pending flag was set.
        ensureStateLoaded();
        return CrashNativeState.hasAnyState;
    }
    
    private static void syncNativeFlag() {
        if (CrashNativeState.useNativeBridge) {
            // Native slot 26 mirrors the stopped flag.
            JNIBridge.set(26, CrashNativeState.isStopped);
        }
    }
    
    static void requestCheck() {
        // Queues action 100 on dispatcher queue 2.
        TaskDispatcher.post(2, new MessageTask(100));
    }
    
    static boolean isInitDone() {
        return CrashNativeState.isInitDone;
    }
    
    private static String decode(final int start, final int end, final int key) {
        // Each output character is the table entry XORed with the key, so the result has end minus
        // start characters.
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
