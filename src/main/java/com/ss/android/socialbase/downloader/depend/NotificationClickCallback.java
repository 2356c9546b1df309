package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The host's handling of a click on a download notification; true when it consumed the click. */
public interface NotificationClickCallback {
    boolean onNotificationClick(DownloadInfo downloadInfo);
}
