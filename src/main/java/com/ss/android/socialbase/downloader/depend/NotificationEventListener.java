package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Told of the notification events of a download (status, the file it wrote, its URL). */
public interface NotificationEventListener {
    void onNotificationEvent(int status, DownloadInfo info, String destPath, String url);
}
