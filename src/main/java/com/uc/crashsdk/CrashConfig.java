/*
 * Keeps the process-wide crash reporting settings as static copies of a CustomInfo and a
 * VersionInfo, fills in defaults, and serves them to the rest of the SDK through getters. init has
 * to run before most getters, because they read customInfo without a null check; isPrintStackInfos
 * and isDebugMode are the exceptions and return true before init. Settings reach native code
 * through JNIBridge. pushNativeConfig, pushNativeInfo and initNativeState send the full set.
 * updateCustomInfo and setVersionInfo later resend only what changed, and only when
 * CrashNativeState.useNativeBridge is set. Folder paths are built lazily and then cached, so later
 * changes to folder names leave them unchanged.
 */
package com.uc.crashsdk;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.uc.crashsdk.a.CrashDumpManager;
import com.uc.crashsdk.a.CrashFileUtil;
import com.uc.crashsdk.a.LogUtil;
import com.uc.crashsdk.a.ReportCache;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.VersionInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;

public class CrashConfig {
    /**
     * Each literal text this class uses is stored as a contiguous slice of this array. Every
     * decode call passes its own start, exclusive end and key, and these must match the slice
     * exactly, or the result mixes characters from neighbouring entries. To add a text, append its
     * values and use the new offsets; inserting values in the middle shifts every later call site.
     */
    private static short[] encodedStrings = {5359, 5368, 5361, 5368, 5372, 5358, 5368, 5832, 5780, 5763, 5764, 5766, 5781, 5763,
            1149, 1106, 1118, 1111, 1119, 1051, 3474, 3551, 3527, 3521, 3526, 3474, 3536, 3543, 3474, 3539, 3474, 2256,
            2268, 2206, 2185, 2184, 2268, 2203, 2197, 2186, 2201, 2268, 2205, 2268, 1320, 1390, 1397, 1388, 1388, 1321,
            3813, 3806, 3821, 3834, 3835, 3809, 3815, 3814, 7556, 7610, 7580, 7563, 7615, 7564, 7579, 7578, 7552, 7558,
            7559, 7277, 7234, 7285, 7273, 7276, 7268, 7241, 7268, 5527, 5510, 5506, 5521, 5510, 9175, 4827, 9364, 2579,
            2602, 2591, 2585, 2616, 2583, 2578, 2587, 2573, 2616, 2577, 2578, 2586, 2587, 2572, 2608, 2591, 2579, 2587,
            2654, 2591, 2576, 2586, 2654, 2579, 2621, 2572, 2591, 2573, 2582, 2610, 2577, 2585, 2573, 2616, 2577, 2578,
            2586, 2587, 2572, 2608, 2591, 2579, 2587, 2654, 2589, 2591, 2576, 2654, 2576, 2577, 2570, 2654, 2588, 2587,
            2654, 2573, 2587, 2570, 2654, 2570, 2577, 2654, 2570, 2582, 2587, 2654, 2573, 2591, 2579, 2587, 2655, 8831,
            8824, 8831, 8802, 8831, 8823, 8826, 8831, 8812, 8819, 8758, 8805, 8819, 8802, 8758, 8827, 8780, 8831, 8806,
            8794, 8825, 8817, 8758, 8802, 8825, 8758, 8816, 8823, 8826, 8805, 8819, 8762, 8758, 8831, 8824, 8816, 8825,
            8760, 8827, 8780, 8831, 8806, 8794, 8825, 8817, 8748, 8758, 7685, 7682, 7685, 7704, 7685, 7693, 7680, 7685,
            7702, 7689, 7756, 7711, 7689, 7704, 7756, 7681, 7721, 7682, 7695, 7710, 7701, 7708, 7704, 7712, 7683, 7691,
            7756, 7704, 7683, 7756, 7704, 7710, 7705, 7689, 7744, 7756, 7685, 7682, 7690, 7683, 7746, 7681, 7721, 7682,
            7695, 7710, 7701, 7708, 7704, 7712, 7683, 7691, 7766, 7756, 1647, 1644, 1645, 1636, 1644, 1643, 1644, 1645,
            1640, 1637, 1647, 1647, 4814, 4801, 4812, 4830, 4830, 4808, 4830, 4739, 4809, 4808, 4821, 4562, 4545, 4566,
            4567, 4557, 4555, 4554, 4484, 4561, 4554, 4557, 4565, 4561, 4545, 4484, 4550, 4561, 4557, 4552, 4544, 4484,
            4557, 4544, 4510, 4484, 11653, 11668, 11655, 11669, 11662, 11669, 11650, 11661, 4502, 4503, 4496, 4487,
            4501, 3784, 3789, 3801, 3804, 3785, 3800, 3838, 3784, 3790, 3785, 3794, 3792, 3828, 3795, 3803, 3794, 3828,
            3792, 3789, 3793, 3741, 3790, 3800, 3785, 3741, 3792, 3815, 3796, 3789, 3825, 3794, 3802, 3741, 3785, 3794,
            3741, 3803, 3804, 3793, 3790, 3800, 2956, 2953, 2973, 2968, 2957, 2972, 3002, 2956, 2954, 2957, 2966, 2964,
            2992, 2967, 2975, 2966, 2992, 2964, 2953, 2965, 3033, 2954, 2972, 2957, 3033, 2964, 2979, 2960, 2953, 2997,
            2966, 2974, 3033, 2957, 2966, 3033, 2975, 2968, 2965, 2954, 2972, 2045, 2044, 2043, 2028, 2046, 6453, 6448,
            6436, 6433, 6452, 6437, 6403, 6453, 6451, 6452, 6447, 6445, 6409, 6446, 6438, 6447, 6409, 6445, 6448, 6444,
            6496, 6451, 6437, 6452, 6496, 6445, 6405, 6446, 6435, 6450, 6457, 6448, 6452, 6412, 6447, 6439, 6496, 6452,
            6447, 6496, 6452, 6450, 6453, 6437, 9701, 9696, 9716, 9713, 9700, 9717, 9683, 9701, 9699, 9700, 9727, 9725,
            9689, 9726, 9718, 9727, 9689, 9725, 9696, 9724, 9648, 9699, 9717, 9700, 9648, 9725, 9685, 9726, 9715, 9698,
            9705, 9696, 9700, 9692, 9727, 9719, 9648, 9700, 9727, 9648, 9700, 9698, 9701, 9717, 5360, 5363, 5362, 5371,
            5363, 5364, 5363, 5362, 5367, 5370, 5360, 5360, 7140, 7102, 7079, 7098, 6032, 6055, 6036, 6029, 6029, 6040,
            6041, 6065, 6034, 6042, 6072, 6021, 6025, 6040, 6035, 6030, 6036, 6034, 6035, 6109, 6046, 6044, 6035, 6109,
            6035, 6034, 6025, 6109, 6047, 6040, 6109, 6106, 6099, 6025, 6032, 6029, 6106, 6108};
    /**
     * The live configuration. It stays null until init or updateCustomInfo assigns it, and most
     * getters below throw NullPointerException if called before then.
     */
    private static CustomInfo customInfo = null;
    /**
     * Replaced as a whole by init and setVersionInfo. getVersion, getSubVersion and getBuildId
     * read it without a null check.
     */
    private static VersionInfo versionInfo = null;
    /**
     * Assigned when zipping is off, in init and in updateCustomInfo. It only holds an exception
     * object here and is never thrown in this class.
     */
    public static RuntimeException zipLogError = null;
    /**
     * Assigned when log encryption is on, in init and in updateCustomInfo. Like zipLogError, it is
     * stored and not thrown here.
     */
    public static RuntimeException encryptLogError = null;
    /**
     * Serializes setVersionInfo calls only; the version getters read versionInfo without taking
     * this lock.
     */
    private static final Object versionLock = new Object();
    /**
     * Null means the CRC has not been looked up yet. An empty string means the lookup failed, and
     * getApkCrc will not retry it.
     */
    private static String apkCrcCache = null;
    /**
     * Built once by getTagFilesPath and reused afterwards.
     */
    private static String tagFilesPath = null;
    /**
     * Built once by getCrashLogsPath and reused afterwards.
     */
    private static String crashLogsPath = null;
    /**
     * Built once by getBackupLogsPath and reused afterwards, also by pushNativeInfo.
     */
    private static String backupLogsPath = null;
    /**
     * Serializes updateCustomInfo calls, so two updates cannot interleave their field-by-field
     * comparisons.
     */
    private static final Object configLock = new Object();

    /**
     * Rejects a config whose tag-files folder and crash-logs folder have the same name. Both paths
     * are built as the data directory plus the folder name, so equal names would make
     * getTagFilesPath and getCrashLogsPath the same directory. The asserts run only when
     * assertions are enabled; without them, a null tag folder name fails at equals with
     * NullPointerException.
     */
    public static void validateInfo(CustomInfo argCustomInfo) {
        assert argCustomInfo.mTagFilesFolderName != null;
        assert argCustomInfo.mCrashLogsFolderName != null;
        if (argCustomInfo.mTagFilesFolderName.equals(argCustomInfo.mCrashLogsFolderName)) {
            throw new IllegalArgumentException(decode(85, 157, 2686));
        }
    }

    /**
     * The argument is copied first, so later edits by the caller do not reach the live config.
     * Defaults are then applied to that copy only.
     */
    public static void init(CustomInfo argCustomInfo, VersionInfo argVersionInfo) {
        customInfo = new CustomInfo(argCustomInfo);
        applyDefaults(customInfo);
        // This check reads the copy after applyDefaults has run. applyDefaults never changes
        // mZipLog or mEncryptLog, so the value appended to the message still matches the value
        // tested.
        if (!customInfo.mZipLog) {
            zipLogError = new RuntimeException(decode(157, 204, 8726) + argCustomInfo.mZipLog);
        }
        if (customInfo.mEncryptLog) {
            encryptLogError = new RuntimeException(decode(204, 258, 7788) + argCustomInfo.mEncryptLog);
        }
        versionInfo = new VersionInfo(argVersionInfo);
        // Directory setup is skipped for the system UID range. Any failure is logged instead of
        // thrown, so init still completes and the version info is already stored.
        if (!CrashNativeState.isSystemUidRange()) {
            try {
                prepareDirectories();
            } catch (Throwable th) {
                CrashFileUtil.log(th);
            }
        }
    }

    /**
     * Changes the given object in place. updateCustomInfo calls it on the caller's object, so the
     * caller sees those changes too.
     */
    private static void applyDefaults(CustomInfo argCustomInfo) {
        // A null extension becomes an empty string, so the equals check below and later
        // isSameString comparisons never see null.
        if (argCustomInfo.mZippedLogExtension == null) {
            argCustomInfo.mZippedLogExtension = "";
        }
        // One specific extension value is rejected outright with IllegalArgumentException before
        // any other default is applied.
        if (argCustomInfo.mZippedLogExtension.equals(decode(506, 510, 7114))) {
            throw new IllegalArgumentException(decode(510, 548, 6141));
        }
        // Leaving out Java or native crash handling also turns off chaining to the matching
        // default handler.
        if (argCustomInfo.mOmitJavaCrash) {
            argCustomInfo.mCallJavaDefaultHandler = false;
        }
        if (argCustomInfo.mOmitNativeCrash) {
            argCustomInfo.mCallNativeDefaultHandler = false;
        }
        // The flavor tiers add up. Flavor 1 sets the raised limits. Flavor 2 adds the two
        // sync-upload flags on top of those. Flavor 3 and above also turn on backup, stack
        // printing and debug. Any value below 1 leaves the fields as the caller set them.
        long genericFlavorNum = CrashSdkHelper.getGenericFlavor();
        if (genericFlavorNum >= 1) {
            argCustomInfo.mMaxBuiltinLogFilesCount = 200;
            argCustomInfo.mMaxCustomLogFilesCount = 100;
            // 268435456 bytes is 2 to the 28th power, which is 256 MiB.
            argCustomInfo.mMaxUploadBytesPerDay = 268435456;
            argCustomInfo.mMaxUploadBuiltinLogCountPerDay = 2000;
            argCustomInfo.mMaxUploadCustomLogCountPerDay = 2000;
            argCustomInfo.mMaxCustomLogCountPerTypePerDay = 100;
            argCustomInfo.mMaxAnrLogCountPerProcess = 100;
            argCustomInfo.mAnrTraceStrategy = 2;
            if (genericFlavorNum >= 2) {
                argCustomInfo.mSyncUploadSetupCrashLogs = true;
                argCustomInfo.mSyncUploadLogs = true;
                if (genericFlavorNum >= 3) {
                    argCustomInfo.mBackupLogs = true;
                    argCustomInfo.mPrintStackInfos = true;
                    argCustomInfo.mDebug = true;
                }
            }
        }
    }

    static String getJavaCrashLogFileName() {
        return customInfo.mJavaCrashLogFileName;
    }

    public static String getAppId() {
        return customInfo.mAppId;
    }

    /**
     * Sends CrashLogger.boundLibInfo to native slot 24 with the number 1. It does nothing when the
     * native bridge is off. Both initNativeState and buildVersionInfo call it.
     */
    private static void pushVersionBuildIdToNative() {
        if (CrashNativeState.useNativeBridge) {
            JNIBridge.nativeSet(24, 1L, CrashLogger.boundLibInfo, null);
        }
    }

    /**
     * Creates the state and version directories first. The backup directory is created only when
     * backup is enabled. The result of mkdirs is ignored, so a directory that could not be created
     * only shows up when a later write fails.
     */
    static void prepareDirectories() {
        CrashNativeState.ensureStateDir();
        CrashNativeState.ensureVersionDir();
        if (customInfo.mBackupLogs) {
            File backupLogsFile = new File(getBackupLogsPath());
            if (!backupLogsFile.exists()) {
                backupLogsFile.mkdirs();
            }
        }
    }

    /**
     * The result is cached on the first call and returned unchanged afterwards. A custom path is
     * trimmed and given a trailing separator: " /sdcard/bk " becomes "/sdcard/bk/". The crash-logs
     * folder name is appended only in the default branch, not to a custom path.
     */
    static String getBackupLogsPath() {
        String path;
        if (backupLogsPath == null) {
            if (!CrashFileUtil.isBlank(customInfo.mLogsBackupPathName)) {
                path = customInfo.mLogsBackupPathName.trim();
                if (!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }
                backupLogsPath = path;
            } else {
                // This fixed base is kept when the process is in the system UID range, or when
                // asking for external storage throws.
                path = decode(7, 14, 5863);
                if (!CrashNativeState.isSystemUidRange()) {
                    try {
                        path = Environment.getExternalStorageDirectory().getPath();
                    } catch (Throwable th) {
                        CrashFileUtil.log(th);
                    }
                }
                // Default form: base, separator, crash-logs folder name, separator. With base
                // /storage/x and folder logs this gives /storage/x/logs/.
                backupLogsPath = path + File.separatorChar + customInfo.mCrashLogsFolderName + File.separatorChar;
            }
        }
        return backupLogsPath;
    }

    /**
     * Joins the data directory, the crash-logs folder name and a trailing separator once, then
     * caches the result. Renaming the folder afterwards does not change the returned path.
     */
    static String getCrashLogsPath() {
        if (crashLogsPath == null) {
            crashLogsPath = CrashFileUtil.getDataDir() + File.separatorChar + customInfo.mCrashLogsFolderName + File.separatorChar;
        }
        return crashLogsPath;
    }

    /**
     * The parameter hides the static field, which is why the static one is written as
     * CrashConfig.customInfo. A non-null argument is changed in place and returned. A null
     * argument is replaced by a copy of the live config, or by a default CustomInfo before init,
     * so the live config itself is never changed here.
     */
    public static CustomInfo mergeBundleIntoInfo(CustomInfo customInfo, Bundle argBundle) {
        CustomInfo argCustomInfo = customInfo;
        if (customInfo == null) {
            if (CrashConfig.customInfo == null) {
                argCustomInfo = new CustomInfo();
            } else {
                argCustomInfo = new CustomInfo(CrashConfig.customInfo);
            }
        }
        // getFields returns only public fields, inherited ones included, so a bundle key can set a
        // field only if that field is public. Keys that match no field are ignored.
        Field[] declaredFields = argCustomInfo.getClass().getFields();
        for (String fieldName : argBundle.keySet()) {
            for (Field field : declaredFields) {
                if (field.getName().equals(fieldName)) {
                    Object value = argBundle.get(fieldName);
                    try {
                        // Field.set throws IllegalArgumentException when the value's type does not
                        // fit the field, including a null value for a primitive field. Fields set
                        // before the failing key keep their new values, so a failed merge can
                        // still leave the object partly changed.
                        field.set(argCustomInfo, value);
                    } catch (Exception e) {
                        CrashFileUtil.log(e);
                        // The message is built from the key, the field's declared type and the
                        // actual value type, or a fixed marker when the value is null.
                        throw new IllegalArgumentException(new StringBuilder(decode(14, 20, 1083)).append(fieldName).append(decode(20, 31, 3506)).append(field.getType().getName()).append(decode(31, 44, 2300)).append(value != null ? value.getClass().getName() : decode(44, 50, 1280)).toString());
                    }
                }
            }
        }
        return argCustomInfo;
    }

    static boolean isBackupLogs() {
        return customInfo.mBackupLogs;
    }

    static boolean isEncryptLog() {
        return customInfo.mEncryptLog;
    }

    /**
     * Returns true as soon as any of the three crash log file names is non-blank, checking the
     * Java, native and unexp names in that order.
     */
    static boolean hasCrashLogFiles() {
        if (CrashFileUtil.isNotBlank(customInfo.mJavaCrashLogFileName)) {
            return true;
        }
        if (CrashFileUtil.isNotBlank(customInfo.mNativeCrashLogFileName)) {
            return true;
        }
        return CrashFileUtil.isNotBlank(customInfo.mUnexpCrashLogFileName);
    }

    /**
     * Built the same way as getCrashLogsPath but with the tag folder name, and cached on the first
     * call. validateInfo keeps the two paths from being the same.
     */
    public static String getTagFilesPath() {
        if (tagFilesPath == null) {
            tagFilesPath = CrashFileUtil.getDataDir() + File.separatorChar + customInfo.mTagFilesFolderName + File.separatorChar;
        }
        return tagFilesPath;
    }

    static boolean isDumpHprofDataForJavaOOM() {
        return customInfo.mDumpHprofDataForJavaOOM;
    }

    static int getAnrTraceStrategy() {
        return customInfo.mAnrTraceStrategy;
    }

    static boolean isAutoDetectLifeCycle() {
        return customInfo.mAutoDetectLifeCycle;
    }

    /**
     * Returns true before init, while customInfo is still null, so stack printing is on by default
     * during startup.
     */
    static boolean isPrintStackInfos() {
        if (customInfo == null || customInfo.mPrintStackInfos) {
            return true;
        }
        return false;
    }

    static boolean isCallJavaDefaultHandler() {
        return customInfo.mCallJavaDefaultHandler;
    }

    static boolean isMonitorBattery() {
        return customInfo.mMonitorBattery;
    }

    public static boolean isEnableStatReport() {
        return customInfo.mEnableStatReport;
    }

    public static boolean isEnableCrpStat() {
        return customInfo.mEnableCrpStat;
    }

    static int getInfoUpdateInterval() {
        return customInfo.mInfoUpdateInterval;
    }

    static int getInfoSaveFrequency() {
        return customInfo.mInfoSaveFrequency;
    }

    static int getFdDumpMinLimit() {
        return customInfo.mFdDumpMinLimit;
    }

    static int getThreadsDumpMinLimit() {
        return customInfo.mThreadsDumpMinLimit;
    }

    static int getLogMaxBytesLimit() {
        return customInfo.mLogMaxBytesLimit;
    }

    static long getMaxUploadBytesPerDay() {
        return customInfo.mMaxUploadBytesPerDay;
    }

    static int getMaxUploadBuiltinLogCountPerDay() {
        return customInfo.mLogMaxUploadBytesLimit;
    }

    static int getMaxUploadCustomLogCountPerDay() {
        return customInfo.mMaxUploadCustomLogCountPerDay;
    }

    static int getMaxUploadBuiltinLogCountPerDayValue() {
        return customInfo.mMaxUploadBuiltinLogCountPerDay;
    }

    static int getMaxCustomLogCountPerTypePerDay() {
        return customInfo.mMaxCustomLogCountPerTypePerDay;
    }

    static boolean isOmitJavaCrash() {
        return customInfo.mOmitJavaCrash;
    }

    static boolean isAutoDeleteOldVersionStats() {
        return customInfo.mAutoDeleteOldVersionStats;
    }

    static boolean isRenameFileToDefaultName() {
        return customInfo.mRenameFileToDefaultName;
    }

    static String getZippedLogExtension() {
        return customInfo.mZippedLogExtension;
    }

    static boolean isZipLog() {
        return customInfo.mZipLog;
    }

    static int getUnexpSubTypes() {
        return customInfo.mUnexpSubTypes;
    }

    public static String getUserId() {
        return customInfo.mUserId;
    }

    static int getUnexpDelayMillSeconds() {
        return customInfo.mUnexpDelayMillSeconds;
    }

    static int getCrashRestartInterval() {
        return customInfo.mCrashRestartInterval;
    }

    public static boolean isSyncUploadSetupCrashLogs() {
        return customInfo.mSyncUploadSetupCrashLogs;
    }

    static boolean isSyncUploadLogs() {
        return customInfo.mSyncUploadLogs;
    }

    static int getMaxBuiltinLogFilesCount() {
        return customInfo.mMaxBuiltinLogFilesCount;
    }

    static int getMaxCustomLogFilesCount() {
        return customInfo.mMaxCustomLogFilesCount;
    }

    public static boolean isInternational() {
        return customInfo.mIsInternational;
    }

    public static String getChannel() {
        return customInfo.mChannel;
    }

    /**
     * Sends every setting to a numeric native slot. updateCustomInfo uses the same slot numbers
     * for the same fields (11 stack printing, 12 backup, 13 restart interval, and so on), so a
     * later change overwrites the value sent here. Unlike updateCustomInfo, this method does not
     * check CrashNativeState.useNativeBridge itself.
     */
    public static void pushNativeConfig() {
        JNIBridge.set(11, isPrintStackInfos());
        JNIBridge.set(12, customInfo.mBackupLogs);
        JNIBridge.set(13, customInfo.mCrashRestartInterval);
        JNIBridge.set(14, customInfo.mMaxBuiltinLogFilesCount);
        JNIBridge.set(15, customInfo.mMaxNativeLogcatLineCount);
        JNIBridge.set(16, customInfo.mMaxUnexpLogcatLineCount);
        JNIBridge.set(31, customInfo.mMaxAnrLogcatLineCount);
        JNIBridge.set(18, isDebugMode());
        JNIBridge.set(20, Build.VERSION.SDK_INT);
        JNIBridge.set(21, customInfo.mOmitNativeCrash);
        JNIBridge.set(32, customInfo.mMaxAnrLogCountPerProcess);
        JNIBridge.set(8, customInfo.mDisableSignals);
        JNIBridge.set(9, customInfo.mDisableBackgroundSignals);
        // The zip flag, sent as 1 or 0, and the extension go over in a single call.
        // updateCustomInfo sends both again whenever either one changes.
        JNIBridge.nativeSet(3, customInfo.mZipLog ? 1L : 0L, customInfo.mZippedLogExtension, null);
        JNIBridge.set(4, customInfo.mLogMaxBytesLimit);
        JNIBridge.set(119, Build.FINGERPRINT);
    }

    /**
     * Sends paths, process and package identity, version strings, device details and native crash
     * file names. The version values come from getVersion, getSubVersion and getBuildId, so blank
     * fields are replaced by their fallbacks. The first getBuildId call may open the APK to read a
     * CRC.
     */
    public static void pushNativeInfo() {
        JNIBridge.set(103, CrashFileUtil.getDataDir());
        JNIBridge.set(104, customInfo.mTagFilesFolderName);
        JNIBridge.set(105, customInfo.mCrashLogsFolderName);
        // If the backup path has not been built yet, this call builds and caches it.
        JNIBridge.set(106, getBackupLogsPath());
        JNIBridge.set(107, CrashSdkHelper.getProcessName());
        JNIBridge.set(108, CrashFileUtil.getAppContext().getPackageName());
        JNIBridge.set(109, getVersion());
        JNIBridge.set(110, getSubVersion());
        JNIBridge.set(111, getBuildId());
        // Slot 112 receives a fixed text. setVersionInfo also writes slot 112 when the version
        // changes.
        JNIBridge.set(112, decode(494, 506, 5314));
        JNIBridge.set(116, Build.MODEL);
        JNIBridge.set(117, Build.VERSION.RELEASE);
        JNIBridge.set(118, CrashSdkHelper.getDeviceInfo());
        JNIBridge.set(5, customInfo.mCallNativeDefaultHandler);
        JNIBridge.set(6, customInfo.mDumpUserSolibBuildId);
        JNIBridge.set(7, customInfo.mReservedNativeMemoryBytes);
        JNIBridge.set(100, customInfo.mNativeCrashLogFileName);
        JNIBridge.set(101, customInfo.mUnexpCrashLogFileName);
        JNIBridge.set(35, customInfo.mEnableMemoryGroup);
        JNIBridge.set(36, customInfo.mEnableLibcMallocDetail);
        JNIBridge.set(131, customInfo.mLibcMallocDetailConfig);
        JNIBridge.set(102, customInfo.mAppId);
    }

    /**
     * Keep the order when editing. The first flags, the reserved handle count and the foreground
     * and paused state are sent first. The four CrashLogger syncs and the extra info follow, and
     * only then is cmd(1) issued. The thread limit, default version, startup info, bound library
     * info, action mask and extra data come after it, and scheduleCheck runs last.
     */
    public static void initNativeState() {
        JNIBridge.set(23, customInfo.mIsInternational);
        // Slot 34 is sent only as true when the ANR flag is set. It is never sent as false here,
        // so otherwise the native side keeps whatever value it already has.
        if (CrashNativeState.isAnrFlagged()) {
            JNIBridge.set(34, true);
        }
        // Slot 1 is likewise sent only as true, and only when native debug is enabled.
        if (CrashSdkHelper.shouldEnableNativeDebug()) {
            JNIBridge.set(1, true);
        }
        JNIBridge.set(10, customInfo.mFdDumpMinLimit);
        // The reserved native file handle count goes through a command call, not set. The two null
        // arguments are unused placeholders.
        JNIBridge.nativeCmd(3, customInfo.mReservedNativeFileHandleCount, null, null);
        JNIBridge.nativeSetForeground(CrashNativeState.isForegroundActive());
        JNIBridge.set(2, CrashNativeState.isProcessPaused());
        CrashLogger.syncCustomInfos();
        CrashLogger.syncCallbackInfos();
        CrashLogger.syncDumpInfos();
        CrashLogger.syncLogInfos();
        JNIBridge.set(113, CrashLogger.extraNativeInfo);
        JNIBridge.cmd(1);
        JNIBridge.set(22, customInfo.mThreadsDumpMinLimit);
        JNIBridge.set(122, CrashLogger.getDefaultVersion());
        JNIBridge.set(33, CrashLogger.getStartupInfo());
        pushVersionBuildIdToNative();
        CrashNativeState.applyActionMask();
        CrashNativeState.applyExtraData();
        CrashFileUtil.scheduleCheck();
    }

    static int getMaxJavaLogcatLineCount() {
        return customInfo.mMaxJavaLogcatLineCount;
    }

    public static boolean isEnableStatToWPKDirect() {
        return customInfo.mEnableStatToWPKDirect;
    }

    public static boolean isAddPvForNewDay() {
        return customInfo.mAddPvForNewDay;
    }

    static int getReservedJavaFileHandleCount() {
        return customInfo.mReservedJavaFileHandleCount;
    }

    // Uses the CRC of an entry in the APK as a fallback build id; cached after the first call.
    private static String getApkCrc() {
        // Also returns the empty string cached after a failed lookup, so the APK is opened at most
        // once for each process.
        if (apkCrcCache != null) {
            return apkCrcCache;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(CrashFileUtil.getSourceDir());
            // getEntry returns null for a missing entry. getCrc would then throw
            // NullPointerException, which the catch below turns into an empty cache. The CRC is
            // written as hex without padding: 169552957 becomes "a1b2c3d". A CRC that ZipEntry
            // reports as unknown (-1) becomes "ffffffffffffffff".
            apkCrcCache = Long.toHexString(zip.getEntry(decode(270, 281, 4781)).getCrc());
            String message = new StringBuilder(decode(281, 306, 4516)).append(apkCrcCache).toString();
            LogUtil.logInfo(decode(306, 314, 11750), message);
        } catch (Throwable th) {
            apkCrcCache = "";
            CrashFileUtil.log(th);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Throwable th) {
                }
            }
        }
        return apkCrcCache;
    }

    /**
     * Like isPrintStackInfos, this returns true while customInfo is still null.
     */
    public static boolean isDebugMode() {
        if (customInfo == null || customInfo.mDebug) {
            return true;
        }
        return false;
    }

    /**
     * A blank build id falls back to the APK CRC, which can be an empty string if that lookup
     * failed. A non-blank id goes through normalizeString.
     */
    public static String getBuildId() {
        if (CrashFileUtil.isBlank(versionInfo.mBuildId)) {
            return getApkCrc();
        }
        return normalizeString(versionInfo.mBuildId);
    }

    /**
     * A blank version falls back to CrashLogger.getDefaultVersion. A non-blank one goes through
     * normalizeString.
     */
    public static String getVersion() {
        if (CrashFileUtil.isBlank(versionInfo.mVersion)) {
            return CrashLogger.getDefaultVersion();
        }
        return normalizeString(versionInfo.mVersion);
    }

    /**
     * Null and strings without the marker character are returned unchanged. contains matches the
     * marker as plain text, but replaceAll reads its first argument as a regular expression and
     * its second as a replacement template. Either character must be picked with that in mind if
     * it is ever changed.
     */
    private static String normalizeString(String argString) {
        if (argString != null && argString.contains(decode(82, 83, 9096))) {
            return argString.replaceAll(decode(83, 84, 4740), decode(84, 85, 9401));
        }
        return argString;
    }

    // Copies changed settings into the current config, forwards them to native code and returns how many changed.
    public static int updateCustomInfo(CustomInfo argCustomInfo) {
        // A null argument returns 0 and changes nothing. Otherwise the returned number is how many
        // fields differed: changing only mDebug and mUserId returns 2. applyDefaults runs on the
        // caller's object, so the caller's flags may be changed, and the comparison uses those
        // adjusted values.
        synchronized (configLock) {
            boolean fileInfoChanged;
            int updatedCount = 0;
            if (argCustomInfo != null) {
                applyDefaults(argCustomInfo);
                if (customInfo == null) {
                    // Before init there is no live config, so an empty one is created. Every field
                    // of the argument that differs from the default is then counted.
                    customInfo = new CustomInfo();
                }
                CustomInfo old = customInfo;
                // fileInfoChanged tracks the app id and the native and unexp file names. A change
                // to the Java crash file name is counted but does not set this flag.
                if (!isSameString(argCustomInfo.mAppId, old.mAppId)) {
                    old.mAppId = argCustomInfo.mAppId;
                    fileInfoChanged = true;
                    updatedCount = 1;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(102, old.mAppId);
                    }
                } else {
                    fileInfoChanged = false;
                }
                if (!isSameString(argCustomInfo.mJavaCrashLogFileName, old.mJavaCrashLogFileName)) {
                    old.mJavaCrashLogFileName = argCustomInfo.mJavaCrashLogFileName;
                    updatedCount++;
                }
                if (!isSameString(argCustomInfo.mNativeCrashLogFileName, old.mNativeCrashLogFileName)) {
                    old.mNativeCrashLogFileName = argCustomInfo.mNativeCrashLogFileName;
                    fileInfoChanged = true;
                    updatedCount++;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(100, old.mNativeCrashLogFileName);
                    }
                }
                if (!isSameString(argCustomInfo.mUnexpCrashLogFileName, old.mUnexpCrashLogFileName)) {
                    old.mUnexpCrashLogFileName = argCustomInfo.mUnexpCrashLogFileName;
                    fileInfoChanged = true;
                    updatedCount++;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(101, old.mUnexpCrashLogFileName);
                    }
                }
                // onConfigChanged and native cmd(2) run once, no matter how many of the three
                // tracked values changed.
                if (fileInfoChanged) {
                    CrashSdkHelper.onConfigChanged();
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.cmd(2);
                    }
                }
                if (old.mPrintStackInfos != argCustomInfo.mPrintStackInfos) {
                    old.mPrintStackInfos = argCustomInfo.mPrintStackInfos;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(11, old.mPrintStackInfos);
                    }
                    updatedCount++;
                }
                if (old.mDebug != argCustomInfo.mDebug) {
                    old.mDebug = argCustomInfo.mDebug;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(18, old.mDebug);
                    }
                    updatedCount++;
                }
                if (old.mBackupLogs != argCustomInfo.mBackupLogs) {
                    old.mBackupLogs = argCustomInfo.mBackupLogs;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(12, old.mBackupLogs);
                    }
                    updatedCount++;
                }
                if (old.mOmitNativeCrash != argCustomInfo.mOmitNativeCrash) {
                    old.mOmitNativeCrash = argCustomInfo.mOmitNativeCrash;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(21, old.mOmitNativeCrash);
                    }
                    updatedCount++;
                }
                if (old.mCrashRestartInterval != argCustomInfo.mCrashRestartInterval) {
                    old.mCrashRestartInterval = argCustomInfo.mCrashRestartInterval;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(13, old.mCrashRestartInterval);
                    }
                    // Restart preparation runs only when the new interval is zero or more. A
                    // negative value is still stored and sent to native.
                    if (old.mCrashRestartInterval >= 0) {
                        CrashNativeState.prepareRestart();
                    }
                    updatedCount++;
                }
                if (old.mMaxBuiltinLogFilesCount != argCustomInfo.mMaxBuiltinLogFilesCount) {
                    old.mMaxBuiltinLogFilesCount = argCustomInfo.mMaxBuiltinLogFilesCount;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(14, old.mMaxBuiltinLogFilesCount);
                    }
                    updatedCount++;
                }
                if (old.mMaxNativeLogcatLineCount != argCustomInfo.mMaxNativeLogcatLineCount) {
                    old.mMaxNativeLogcatLineCount = argCustomInfo.mMaxNativeLogcatLineCount;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(15, old.mMaxNativeLogcatLineCount);
                    }
                    updatedCount++;
                }
                if (old.mMaxJavaLogcatLineCount != argCustomInfo.mMaxJavaLogcatLineCount) {
                    old.mMaxJavaLogcatLineCount = argCustomInfo.mMaxJavaLogcatLineCount;
                    updatedCount++;
                }
                if (old.mMaxUnexpLogcatLineCount != argCustomInfo.mMaxUnexpLogcatLineCount) {
                    old.mMaxUnexpLogcatLineCount = argCustomInfo.mMaxUnexpLogcatLineCount;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(16, old.mMaxUnexpLogcatLineCount);
                    }
                    updatedCount++;
                }
                if (old.mMaxAnrLogcatLineCount != argCustomInfo.mMaxAnrLogcatLineCount) {
                    old.mMaxAnrLogcatLineCount = argCustomInfo.mMaxAnrLogcatLineCount;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(31, old.mMaxAnrLogcatLineCount);
                    }
                    updatedCount++;
                }
                // The zip flag and the extension are compared separately but sent together once.
                // Changing only the extension still resends the current flag.
                boolean zipConfigChanged = false;
                if (old.mZipLog != argCustomInfo.mZipLog) {
                    zipConfigChanged = true;
                    old.mZipLog = argCustomInfo.mZipLog;
                    // Turning zipping off logs a warning and replaces zipLogError. Turning it back
                    // on does not clear an earlier zipLogError.
                    if (!old.mZipLog) {
                        LogUtil.logWarnNative(decode(314, 319, 4562), decode(319, 360, 3773));
                        zipLogError = new RuntimeException(decode(360, 401, 3065));
                    }
                    updatedCount++;
                }
                if (!isSameString(argCustomInfo.mZippedLogExtension, old.mZippedLogExtension)) {
                    zipConfigChanged = true;
                    old.mZippedLogExtension = argCustomInfo.mZippedLogExtension;
                    updatedCount++;
                }
                if (zipConfigChanged && CrashNativeState.useNativeBridge) {
                    JNIBridge.nativeSet(3, old.mZipLog ? 1L : 0L, old.mZippedLogExtension, null);
                }
                if (old.mLogMaxBytesLimit != argCustomInfo.mLogMaxBytesLimit) {
                    old.mLogMaxBytesLimit = argCustomInfo.mLogMaxBytesLimit;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(4, old.mLogMaxBytesLimit);
                    }
                    updatedCount++;
                }
                if (old.mEncryptLog != argCustomInfo.mEncryptLog) {
                    old.mEncryptLog = argCustomInfo.mEncryptLog;
                    // Turning encryption on logs a warning and replaces encryptLogError. Turning
                    // it off leaves any earlier encryptLogError in place.
                    if (old.mEncryptLog) {
                        LogUtil.logWarnNative(decode(401, 406, 1977), decode(406, 450, 6464));
                        encryptLogError = new RuntimeException(decode(450, 494, 9616));
                    }
                    updatedCount++;
                }
                if (old.mSyncUploadSetupCrashLogs != argCustomInfo.mSyncUploadSetupCrashLogs) {
                    old.mSyncUploadSetupCrashLogs = argCustomInfo.mSyncUploadSetupCrashLogs;
                    updatedCount++;
                }
                if (old.mSyncUploadLogs != argCustomInfo.mSyncUploadLogs) {
                    old.mSyncUploadLogs = argCustomInfo.mSyncUploadLogs;
                    updatedCount++;
                }
                if (old.mMaxCustomLogFilesCount != argCustomInfo.mMaxCustomLogFilesCount) {
                    old.mMaxCustomLogFilesCount = argCustomInfo.mMaxCustomLogFilesCount;
                    updatedCount++;
                }
                if (old.mOmitJavaCrash != argCustomInfo.mOmitJavaCrash) {
                    old.mOmitJavaCrash = argCustomInfo.mOmitJavaCrash;
                    updatedCount++;
                }
                if (old.mLogMaxUploadBytesLimit != argCustomInfo.mLogMaxUploadBytesLimit) {
                    old.mLogMaxUploadBytesLimit = argCustomInfo.mLogMaxUploadBytesLimit;
                    updatedCount++;
                }
                if (old.mMaxUploadBytesPerDay != argCustomInfo.mMaxUploadBytesPerDay) {
                    old.mMaxUploadBytesPerDay = argCustomInfo.mMaxUploadBytesPerDay;
                    updatedCount++;
                }
                if (old.mMaxUploadBuiltinLogCountPerDay != argCustomInfo.mMaxUploadBuiltinLogCountPerDay) {
                    old.mMaxUploadBuiltinLogCountPerDay = argCustomInfo.mMaxUploadBuiltinLogCountPerDay;
                    updatedCount++;
                }
                if (old.mMaxUploadCustomLogCountPerDay != argCustomInfo.mMaxUploadCustomLogCountPerDay) {
                    old.mMaxUploadCustomLogCountPerDay = argCustomInfo.mMaxUploadCustomLogCountPerDay;
                    updatedCount++;
                }
                if (old.mMaxCustomLogCountPerTypePerDay != argCustomInfo.mMaxCustomLogCountPerTypePerDay) {
                    old.mMaxCustomLogCountPerTypePerDay = argCustomInfo.mMaxCustomLogCountPerTypePerDay;
                    updatedCount++;
                }
                if (old.mMaxAnrLogCountPerProcess != argCustomInfo.mMaxAnrLogCountPerProcess) {
                    old.mMaxAnrLogCountPerProcess = argCustomInfo.mMaxAnrLogCountPerProcess;
                    if (CrashNativeState.useNativeBridge) {
                        // customInfo and old are the same object here, so reading customInfo sends
                        // the value that was just assigned.
                        JNIBridge.set(32, customInfo.mMaxAnrLogCountPerProcess);
                    }
                    updatedCount++;
                }
                if (old.mCallJavaDefaultHandler != argCustomInfo.mCallJavaDefaultHandler) {
                    old.mCallJavaDefaultHandler = argCustomInfo.mCallJavaDefaultHandler;
                    updatedCount++;
                }
                if (old.mCallNativeDefaultHandler != argCustomInfo.mCallNativeDefaultHandler) {
                    old.mCallNativeDefaultHandler = argCustomInfo.mCallNativeDefaultHandler;
                    updatedCount++;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(5, customInfo.mCallNativeDefaultHandler);
                    }
                }
                if (old.mDumpUserSolibBuildId != argCustomInfo.mDumpUserSolibBuildId) {
                    old.mDumpUserSolibBuildId = argCustomInfo.mDumpUserSolibBuildId;
                    updatedCount++;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(6, customInfo.mDumpUserSolibBuildId);
                    }
                }
                if (old.mDumpHprofDataForJavaOOM != argCustomInfo.mDumpHprofDataForJavaOOM) {
                    old.mDumpHprofDataForJavaOOM = argCustomInfo.mDumpHprofDataForJavaOOM;
                    updatedCount++;
                }
                if (old.mRenameFileToDefaultName != argCustomInfo.mRenameFileToDefaultName) {
                    old.mRenameFileToDefaultName = argCustomInfo.mRenameFileToDefaultName;
                    updatedCount++;
                }
                if (old.mAutoDeleteOldVersionStats != argCustomInfo.mAutoDeleteOldVersionStats) {
                    old.mAutoDeleteOldVersionStats = argCustomInfo.mAutoDeleteOldVersionStats;
                    updatedCount++;
                }
                if (old.mFdDumpMinLimit != argCustomInfo.mFdDumpMinLimit) {
                    old.mFdDumpMinLimit = argCustomInfo.mFdDumpMinLimit;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(10, old.mFdDumpMinLimit);
                    }
                    updatedCount++;
                }
                if (old.mThreadsDumpMinLimit != argCustomInfo.mThreadsDumpMinLimit) {
                    old.mThreadsDumpMinLimit = argCustomInfo.mThreadsDumpMinLimit;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(22, old.mThreadsDumpMinLimit);
                    }
                    updatedCount++;
                }
                if (old.mInfoUpdateInterval != argCustomInfo.mInfoUpdateInterval) {
                    // The old value is read before it is overwritten, so the start fires only on a
                    // move from non-positive to positive. For example, 0 to 30 starts updates,
                    // while 30 to 60 only stores the new interval.
                    if (old.mInfoUpdateInterval <= 0 && argCustomInfo.mInfoUpdateInterval > 0) {
                        CrashLogger.startInfoUpdate(false);
                    }
                    old.mInfoUpdateInterval = argCustomInfo.mInfoUpdateInterval;
                    updatedCount++;
                }
                if (old.mInfoSaveFrequency != argCustomInfo.mInfoSaveFrequency) {
                    old.mInfoSaveFrequency = argCustomInfo.mInfoSaveFrequency;
                    updatedCount++;
                }
                if (old.mDisableBackgroundSignals != argCustomInfo.mDisableBackgroundSignals) {
                    old.mDisableBackgroundSignals = argCustomInfo.mDisableBackgroundSignals;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(9, old.mDisableBackgroundSignals);
                    }
                    updatedCount++;
                }
                if (old.mEnableStatReport != argCustomInfo.mEnableStatReport) {
                    old.mEnableStatReport = argCustomInfo.mEnableStatReport;
                    // Only switching on has a side effect; switching off just stores the flag.
                    if (old.mEnableStatReport) {
                        CrashSdkHelper.startStatReport();
                    }
                    updatedCount++;
                }
                if (old.mEnableCrpStat != argCustomInfo.mEnableCrpStat) {
                    old.mEnableCrpStat = argCustomInfo.mEnableCrpStat;
                    updatedCount++;
                }
                if (old.mEnableStatToWPKDirect != argCustomInfo.mEnableStatToWPKDirect) {
                    old.mEnableStatToWPKDirect = argCustomInfo.mEnableStatToWPKDirect;
                    updatedCount++;
                }
                // Besides the native flag, this refreshes the region, clears the cached dump
                // payload and resets the report cache header. These calls do not run unless this
                // flag actually changes.
                if (old.mIsInternational != argCustomInfo.mIsInternational) {
                    old.mIsInternational = argCustomInfo.mIsInternational;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(23, old.mIsInternational);
                    }
                    CrashSdkHelper.updateRegion();
                    CrashDumpManager.clearCachedPayload();
                    ReportCache.resetHeader();
                    updatedCount++;
                }
                if (old.mAutoDetectLifeCycle != argCustomInfo.mAutoDetectLifeCycle) {
                    old.mAutoDetectLifeCycle = argCustomInfo.mAutoDetectLifeCycle;
                    // Lifecycle registration happens only when the flag is turned on; turning it
                    // off just stores the flag.
                    if (old.mAutoDetectLifeCycle) {
                        CrashNativeState.registerLifecycle(CrashFileUtil.getAppContext());
                    }
                    updatedCount++;
                }
                if (old.mMonitorBattery != argCustomInfo.mMonitorBattery) {
                    old.mMonitorBattery = argCustomInfo.mMonitorBattery;
                    // Runs on every change, in both directions, and passes the current foreground
                    // state so the monitor can be updated.
                    CrashSdkHelper.updateBatteryMonitor(CrashNativeState.isForegroundActive());
                    updatedCount++;
                }
                if (old.mUnexpSubTypes != argCustomInfo.mUnexpSubTypes) {
                    old.mUnexpSubTypes = argCustomInfo.mUnexpSubTypes;
                    updatedCount++;
                }
                if (old.mEnableMemoryGroup != argCustomInfo.mEnableMemoryGroup) {
                    old.mEnableMemoryGroup = argCustomInfo.mEnableMemoryGroup;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(35, old.mEnableMemoryGroup);
                    }
                    updatedCount++;
                }
                if (old.mEnableLibcMallocDetail != argCustomInfo.mEnableLibcMallocDetail) {
                    old.mEnableLibcMallocDetail = argCustomInfo.mEnableLibcMallocDetail;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(36, old.mEnableLibcMallocDetail);
                    }
                    updatedCount++;
                }
                if (old.mLibcMallocDetailConfig != argCustomInfo.mLibcMallocDetailConfig) {
                    old.mLibcMallocDetailConfig = argCustomInfo.mLibcMallocDetailConfig;
                    if (CrashNativeState.useNativeBridge) {
                        JNIBridge.set(131, old.mLibcMallocDetailConfig);
                    }
                    updatedCount++;
                }
                // isSameString treats two nulls as equal, so going from null to null is not
                // counted as a change.
                if (!isSameString(argCustomInfo.mUserId, old.mUserId)) {
                    old.mUserId = argCustomInfo.mUserId;
                    updatedCount++;
                }
                if (!isSameString(argCustomInfo.mChannel, old.mChannel)) {
                    old.mChannel = argCustomInfo.mChannel;
                    updatedCount++;
                }
            }
            return updatedCount;
        }
    }

    /**
     * Equality that handles null. The same reference, including two nulls, is equal. Exactly one
     * null is unequal. Anything else falls through to String.equals.
     */
    private static boolean isSameString(String first, String second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

    /**
     * Starts from a copy of the current version info, or an empty one before init, and replaces
     * only fields whose bundle value is non-blank. Missing or blank keys keep the previous value.
     * The returned object is not stored here; versionInfo changes only through init or
     * setVersionInfo.
     */
    public static VersionInfo buildVersionInfo(Bundle argBundle) {
        VersionInfo tmpVersionInfo;
        if (versionInfo == null) {
            tmpVersionInfo = new VersionInfo();
        } else {
            tmpVersionInfo = new VersionInfo(versionInfo);
        }
        String tmpVersion = argBundle.getString(decode(50, 58, 3720));
        if (!CrashFileUtil.isBlank(tmpVersion)) {
            tmpVersionInfo.mVersion = tmpVersion;
        }
        String tmpSubVersion = argBundle.getString(decode(58, 69, 7657));
        if (!CrashFileUtil.isBlank(tmpSubVersion)) {
            tmpVersionInfo.mSubVersion = tmpSubVersion;
        }
        String tmpBuildId = argBundle.getString(decode(69, 77, 7168));
        if (!CrashFileUtil.isBlank(tmpBuildId)) {
            tmpVersionInfo.mBuildId = tmpBuildId;
        }
        // Unlike the other three values, bound library info goes straight into CrashLogger and is
        // pushed to native now, even before the returned VersionInfo is applied.
        String tmpBoundLibInfo = argBundle.getString(decode(77, 82, 5620));
        if (!CrashFileUtil.isBlank(tmpBoundLibInfo)) {
            CrashLogger.boundLibInfo = tmpBoundLibInfo;
            pushVersionBuildIdToNative();
        }
        return tmpVersionInfo;
    }

    public static void setVersionInfo(VersionInfo argVersionInfo) {
        // The argument is copied, so later edits by the caller have no effect. The native values
        // are sent through the getters, so blank fields arrive already replaced by their
        // fallbacks.
        synchronized (versionLock) {
            versionInfo = new VersionInfo(argVersionInfo);
            CrashSdkHelper.onConfigChanged();
            if (CrashNativeState.useNativeBridge) {
                JNIBridge.set(109, getVersion());
                JNIBridge.set(110, getSubVersion());
                JNIBridge.set(111, getBuildId());
                JNIBridge.set(112, decode(258, 270, 1629));
                // cmd(2) follows the value updates, as in updateCustomInfo after a file-info
                // change.
                JNIBridge.cmd(2);
            }
        }
    }

    /**
     * A blank sub-version falls back to a fixed text. Unlike version and build id, a non-blank
     * value is returned without normalizeString.
     */
    public static String getSubVersion() {
        if (CrashFileUtil.isBlank(versionInfo.mSubVersion)) {
            return decode(0, 7, 5277);
        }
        return versionInfo.mSubVersion;
    }

    // XOR-decodes the slice [start, end) of encodedStrings with the given key.
    private static String decode(int start, int end, int key) {
        // The result has end minus start characters. Each one is the stored short XORed with the
        // key and cut to 16 bits: a stored 5 with key 3 gives character code 6. If end is less
        // than start, the array allocation throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
