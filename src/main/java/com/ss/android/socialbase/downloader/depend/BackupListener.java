package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Told when the installer has been started for a finished download.
 */
public interface BackupListener {
    void onInstallStarted(DownloadInfo downloadInfo, String extra);
}
