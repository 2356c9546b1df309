package com.uc.crashsdk.export;

/**
 * The crash reporter's settings, read by CrashConfig. Public fields, so CrashConfig.mergeBundleIntoInfo
 * can set them by name from a Bundle.
 */
public class CustomInfo {
    public String mAppId;
    public String mChannel;
    public String mUserId;
    public String mJavaCrashLogFileName;
    public String mNativeCrashLogFileName;
    public String mUnexpCrashLogFileName;
    public String mTagFilesFolderName = "crashsdk_tags";
    public String mCrashLogsFolderName = "crashsdk_logs";
    public String mLogsBackupPathName;
    public String mZippedLogExtension = "";
    public boolean mDebug;
    public boolean mPrintStackInfos;
    public boolean mBackupLogs;
    public boolean mZipLog = true;
    public boolean mEncryptLog;
    public boolean mOmitJavaCrash;
    public boolean mOmitNativeCrash;
    public boolean mCallJavaDefaultHandler = true;
    public boolean mCallNativeDefaultHandler = true;
    public boolean mDumpUserSolibBuildId;
    public boolean mDumpHprofDataForJavaOOM;
    public boolean mRenameFileToDefaultName;
    public boolean mAutoDeleteOldVersionStats = true;
    public boolean mAutoDetectLifeCycle = true;
    public boolean mMonitorBattery;
    public boolean mEnableStatReport;
    public boolean mEnableCrpStat;
    public boolean mEnableStatToWPKDirect;
    public boolean mIsInternational;
    public boolean mSyncUploadSetupCrashLogs;
    public boolean mSyncUploadLogs;
    public boolean mAddPvForNewDay;
    public boolean mEnableMemoryGroup;
    public boolean mEnableLibcMallocDetail;
    public int mLibcMallocDetailConfig;
    public int mDisableSignals;
    public int mDisableBackgroundSignals;
    public int mCrashRestartInterval = -1;
    public int mMaxBuiltinLogFilesCount = 50;
    public int mMaxCustomLogFilesCount = 20;
    public int mMaxNativeLogcatLineCount = 100;
    public int mMaxJavaLogcatLineCount = 100;
    public int mMaxUnexpLogcatLineCount = 100;
    public int mMaxAnrLogcatLineCount = 100;
    public int mMaxAnrLogCountPerProcess = 10;
    public int mLogMaxBytesLimit = 1048576;
    public int mLogMaxUploadBytesLimit = 50;
    public long mMaxUploadBytesPerDay = 52428800;
    public int mMaxUploadBuiltinLogCountPerDay = 50;
    public int mMaxUploadCustomLogCountPerDay = 50;
    public int mMaxCustomLogCountPerTypePerDay = 10;
    public int mAnrTraceStrategy = 1;
    public int mInfoUpdateInterval;
    public int mInfoSaveFrequency = 10;
    public int mFdDumpMinLimit = 900;
    public int mThreadsDumpMinLimit = 900;
    public int mUnexpDelayMillSeconds = 15000;
    public int mUnexpSubTypes;
    public int mReservedJavaFileHandleCount = 10;
    public int mReservedNativeFileHandleCount = 10;
    public long mReservedNativeMemoryBytes = 65536;

    public CustomInfo() {
    }

    public CustomInfo(CustomInfo other) {
        mAppId = other.mAppId;
        mChannel = other.mChannel;
        mUserId = other.mUserId;
        mJavaCrashLogFileName = other.mJavaCrashLogFileName;
        mNativeCrashLogFileName = other.mNativeCrashLogFileName;
        mUnexpCrashLogFileName = other.mUnexpCrashLogFileName;
        mTagFilesFolderName = other.mTagFilesFolderName;
        mCrashLogsFolderName = other.mCrashLogsFolderName;
        mLogsBackupPathName = other.mLogsBackupPathName;
        mZippedLogExtension = other.mZippedLogExtension;
        mDebug = other.mDebug;
        mPrintStackInfos = other.mPrintStackInfos;
        mBackupLogs = other.mBackupLogs;
        mZipLog = other.mZipLog;
        mEncryptLog = other.mEncryptLog;
        mOmitJavaCrash = other.mOmitJavaCrash;
        mOmitNativeCrash = other.mOmitNativeCrash;
        mCallJavaDefaultHandler = other.mCallJavaDefaultHandler;
        mCallNativeDefaultHandler = other.mCallNativeDefaultHandler;
        mDumpUserSolibBuildId = other.mDumpUserSolibBuildId;
        mDumpHprofDataForJavaOOM = other.mDumpHprofDataForJavaOOM;
        mRenameFileToDefaultName = other.mRenameFileToDefaultName;
        mAutoDeleteOldVersionStats = other.mAutoDeleteOldVersionStats;
        mAutoDetectLifeCycle = other.mAutoDetectLifeCycle;
        mMonitorBattery = other.mMonitorBattery;
        mEnableStatReport = other.mEnableStatReport;
        mEnableCrpStat = other.mEnableCrpStat;
        mEnableStatToWPKDirect = other.mEnableStatToWPKDirect;
        mIsInternational = other.mIsInternational;
        mSyncUploadSetupCrashLogs = other.mSyncUploadSetupCrashLogs;
        mSyncUploadLogs = other.mSyncUploadLogs;
        mAddPvForNewDay = other.mAddPvForNewDay;
        mEnableMemoryGroup = other.mEnableMemoryGroup;
        mEnableLibcMallocDetail = other.mEnableLibcMallocDetail;
        mLibcMallocDetailConfig = other.mLibcMallocDetailConfig;
        mDisableSignals = other.mDisableSignals;
        mDisableBackgroundSignals = other.mDisableBackgroundSignals;
        mCrashRestartInterval = other.mCrashRestartInterval;
        mMaxBuiltinLogFilesCount = other.mMaxBuiltinLogFilesCount;
        mMaxCustomLogFilesCount = other.mMaxCustomLogFilesCount;
        mMaxNativeLogcatLineCount = other.mMaxNativeLogcatLineCount;
        mMaxJavaLogcatLineCount = other.mMaxJavaLogcatLineCount;
        mMaxUnexpLogcatLineCount = other.mMaxUnexpLogcatLineCount;
        mMaxAnrLogcatLineCount = other.mMaxAnrLogcatLineCount;
        mMaxAnrLogCountPerProcess = other.mMaxAnrLogCountPerProcess;
        mLogMaxBytesLimit = other.mLogMaxBytesLimit;
        mLogMaxUploadBytesLimit = other.mLogMaxUploadBytesLimit;
        mMaxUploadBytesPerDay = other.mMaxUploadBytesPerDay;
        mMaxUploadBuiltinLogCountPerDay = other.mMaxUploadBuiltinLogCountPerDay;
        mMaxUploadCustomLogCountPerDay = other.mMaxUploadCustomLogCountPerDay;
        mMaxCustomLogCountPerTypePerDay = other.mMaxCustomLogCountPerTypePerDay;
        mAnrTraceStrategy = other.mAnrTraceStrategy;
        mInfoUpdateInterval = other.mInfoUpdateInterval;
        mInfoSaveFrequency = other.mInfoSaveFrequency;
        mFdDumpMinLimit = other.mFdDumpMinLimit;
        mThreadsDumpMinLimit = other.mThreadsDumpMinLimit;
        mUnexpDelayMillSeconds = other.mUnexpDelayMillSeconds;
        mUnexpSubTypes = other.mUnexpSubTypes;
        mReservedJavaFileHandleCount = other.mReservedJavaFileHandleCount;
        mReservedNativeFileHandleCount = other.mReservedNativeFileHandleCount;
        mReservedNativeMemoryBytes = other.mReservedNativeMemoryBytes;
    }
}
