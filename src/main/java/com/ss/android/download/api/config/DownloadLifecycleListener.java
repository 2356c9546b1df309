package com.ss.android.download.api.config;

public interface DownloadLifecycleListener {

    /**
     * Asks the host whether the finished APK may be installed now.
     */
    boolean confirmInstall(boolean isAuto);
}
