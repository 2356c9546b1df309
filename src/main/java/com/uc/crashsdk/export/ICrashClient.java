package com.uc.crashsdk.export;

import java.io.File;

/**
 * The host app's receiver of crash events, set through CrashCallbacks.setCrashClient.
 */
public interface ICrashClient {
    void onLogGenerated(File logFile, String logType);

    void onClientProcessLogGenerated(String processName, File logFile, String logType);

    void onCrashRestarting(boolean isRestarting);

    void onAddCrashStats(String processName, int key, int count);

    String onGetCallbackInfo(String category, boolean isOOM);

    File onBeforeUploadLog(File logFile);
}
