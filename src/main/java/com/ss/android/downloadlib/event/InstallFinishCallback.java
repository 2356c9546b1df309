package com.ss.android.downloadlib.event;

/**
 * Result of InstallCheckTask.
 */
public interface InstallFinishCallback {
    void onInstallChecked(boolean installFinished);
}
