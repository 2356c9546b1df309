/*
 * Bridges download lifecycle callbacks to notification entries held by
 * DownloadNotificationManager, keyed by download id. Each callback first runs the
 * AbsDownloadListener behaviour, then looks up an entry or creates one through the subclass's
 * createNotification, and pushes byte counts and a status code into it. Only showNotification,
 * reached from onPrepare, registers a newly created entry with the manager.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;

public abstract class NotificationDownloadListener extends AbsDownloadListener implements DownloadEventListener {
    /**
     * Called whenever no entry exists yet for the download's id.
     */
    protected abstract NotificationEntry createNotification();

    @Override
    public void onPrepare(DownloadInfo downloadInfo) {
        super.onPrepare(downloadInfo);
        showNotification(downloadInfo);
        notifyEvent(1, downloadInfo, null, true);
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        super.onStart(downloadInfo);
        notifyEvent(2, downloadInfo, null, false);
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        super.onProgress(downloadInfo);
        updateNotificationProgress(downloadInfo);
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        super.onPause(downloadInfo);
        notifyEvent(-2, downloadInfo, null, false);
    }

    @Override
    public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
        super.onFailed(downloadInfo, baseException);
        notifyEvent(-1, downloadInfo, baseException, false);
    }

    @Override
    public void onSuccessed(DownloadInfo downloadInfo) {
        super.onSuccessed(downloadInfo);
        notifyEvent(-3, downloadInfo, null, false);
    }

    /**
     * Does nothing when info is null or canShowNotification is false; an existing entry is rebound
     * to the latest DownloadInfo rather than replaced.
     */
    private void showNotification(DownloadInfo downloadInfo) {
        if (downloadInfo != null && downloadInfo.canShowNotification()) {
            NotificationEntry notification = DownloadNotificationManager.getInstance().getNotification(downloadInfo.getId());
            if (notification == null) {
                DownloadNotificationManager.getInstance().addNotification(createNotification());
            } else {
                notification.bindDownloadInfo(downloadInfo);
            }
        }
    }

    private void updateNotificationProgress(DownloadInfo downloadInfo) {
        // Progress is pushed only while getStatus() is 4; other statuses leave the entry
        // untouched.
        if (downloadInfo != null && downloadInfo.canShowNotification() && downloadInfo.getStatus() == 4) {
            NotificationEntry notification = DownloadNotificationManager.getInstance().getNotification(downloadInfo.getId());
            if (notification == null) {
                notification = createNotification();
            }
            notification.updateProgress(downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
        }
    }

    /**
     * i is the code each callback passes: 1 onPrepare, 2 onStart, -2 onPause, -1 onFailed, -3
     * onSuccessed, 11 onAutoInstall. Code 4 is ignored here.
     */
    private void notifyEvent(int i, DownloadInfo downloadInfo, BaseException baseException, boolean z) {
        if (downloadInfo != null && downloadInfo.canShowNotification() && i != 4) {
            NotificationEntry notification = DownloadNotificationManager.getInstance().getNotification(downloadInfo.getId());
            if (notification == null) {
                notification = createNotification();
            }
            notification.setTotalBytes(downloadInfo.getTotalBytes());
            // For -3 the downloaded count is set to the total, so total 1000 with cur 980 is shown
            // as 1000 of 1000.
            if (i == -3) {
                notification.setDownloadedBytes(downloadInfo.getTotalBytes());
            } else {
                notification.setDownloadedBytes(downloadInfo.getCurBytes());
            }
            notification.setStatus(i, baseException, z);
        }
    }

    @Override
    public void onAutoInstall(DownloadInfo downloadInfo) {
        // Auto-install events are reported only when the download is not flagged to install
        // without a notification.
        if (downloadInfo != null && !downloadInfo.isAutoInstallWithoutNotification()) {
            notifyEvent(11, downloadInfo, null, true);
        }
    }
}
