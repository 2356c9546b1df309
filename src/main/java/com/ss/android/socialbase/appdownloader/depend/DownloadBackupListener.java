package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.appdownloader.handler.InstallCompleteCallback;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Asked before a finished download is installed; the install goes on when it calls back.
 */
public interface DownloadBackupListener {

    void onBeforeInstall(DownloadInfo info, InstallCompleteCallback callback);
}
