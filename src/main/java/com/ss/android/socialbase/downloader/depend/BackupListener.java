package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told when the install of a finished download was started (the package name when known). */
public interface BackupListener {
    void onInstallStarted(DownloadInfo downloadInfo, String packageName);
}
