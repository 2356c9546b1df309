package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The host's handling of a click on a download notification; true when it consumed the click. */
public interface NotificationClickCallback {
    boolean onNotificationClick(DownloadInfo downloadInfo);

    /** The notification was swiped away; true when the host handled it. */
    boolean onNotificationCancel(DownloadInfo downloadInfo);

    /** The notification's open action (the app is installed); true when the host handled it. */
    boolean onNotificationOpen(DownloadInfo downloadInfo);

    /** A finished download whose app is installed: the open action takes it over. */
    default boolean handleCompleted(DownloadInfo downloadInfo) {
        return onNotificationOpen(downloadInfo);
    }
}
