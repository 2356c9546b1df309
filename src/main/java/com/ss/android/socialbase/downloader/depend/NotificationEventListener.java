package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Told of the notification events of a download (status, the file it wrote, its URL). It names the
 * process it belongs to, and may take over an install.
 */
public interface NotificationEventListener {
    void onNotificationEvent(int status, DownloadInfo info, String destPath, String url);

    /** The process the listener belongs to. */
    String getName();

    /** True when the listener handles the install itself. */
    boolean handle(boolean fromUser);
}
