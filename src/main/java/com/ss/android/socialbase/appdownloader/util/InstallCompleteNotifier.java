package com.ss.android.socialbase.appdownloader.util;

import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Told when an auto-install download has finished; it starts the install, not asked for by the
 * user.
 */
public class InstallCompleteNotifier {

    public static void notifyDownloadComplete(DownloadInfo downloadInfo) {
        if (downloadInfo == null || DownloadSdk.getAppContext() == null) {
            return;
        }
        AppDownloadUtils.installWithCallback(DownloadSdk.getAppContext(), downloadInfo.getId(), false);
    }
}
