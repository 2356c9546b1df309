/*
 * Lets a download's notification be driven by the base notification listener, except for downloads
 * flagged to auto-install without a notification, which get no start, prepare, progress, pause or
 * failure updates. Each lifecycle callback checks the DownloadInfo first and only then delegates
 * to the superclass. On success it may also hand the download to InstallCompleteNotifier. The
 * first constructor stores the ids and texts that createNotification uses to build a
 * DownloadNotification, while the second wraps a ready-made NotificationEntry, which
 * createNotification then returns.
 */
package com.ss.android.socialbase.appdownloader.ui;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.util.InstallCompleteNotifier;
import com.ss.android.socialbase.downloader.depend.NotificationDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;

public class NotificationAdapter extends NotificationDownloadListener {
    private int notificationId;
    private String channelId;
    private String titleText;
    private String messageText;
    private String actionText;
    private Context context;
    private NotificationEntry entry;

    public NotificationAdapter(Context context, int notificationId, String channelId, String titleText, String messageText, String actionText) {
        // Keeps the application context of the given context, or the SDK's app context when none
        // is passed. onSuccessed, onFailed and createNotification still guard against a null
        // context.
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = DownloadSdk.getAppContext();
        }

        this.notificationId = notificationId;
        this.channelId = channelId;
        this.titleText = titleText;
        this.messageText = messageText;
        this.actionText = actionText;
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        if (downloadInfo != null && !downloadInfo.isAutoInstallWithoutNotification()) {
            super.onStart(downloadInfo);
        }
    }

    @Override
    public void onSuccessed(DownloadInfo downloadInfo) {
        if (downloadInfo != null && context != null) {
            // The success notification is skipped only when both auto-install flags are set. For
            // example, isAutoInstallWithoutNotification true with isAutoInstall false still shows
            // it, as long as canShowNotification is true.
            if (downloadInfo.canShowNotification() &&
                    (!downloadInfo.isAutoInstallWithoutNotification() || !downloadInfo.isAutoInstall())) {
                super.onSuccessed(downloadInfo);
            }

            // Runs regardless of canShowNotification, so auto-install downloads are reported even
            // when no notification was shown.
            if (downloadInfo.isAutoInstall()) {
                InstallCompleteNotifier.notifyDownloadComplete(downloadInfo);
            }
        }
    }

    @Override
    public NotificationEntry createNotification() {
        // A new DownloadNotification is built on every call when no entry was supplied, because
        // the result is not stored in entry. It returns null if both entry and context are null.
        if (this.entry == null && context != null) {
            return new DownloadNotification(context, notificationId, channelId, titleText, messageText, actionText);
        } else {
            return this.entry;
        }
    }

    @Override
    public void onPrepare(DownloadInfo downloadInfo) {
        if (downloadInfo == null || downloadInfo.isAutoInstallWithoutNotification()) {
            return;
        }

        super.onPrepare(downloadInfo);
    }

    @Override
    public void onPause(DownloadInfo downloadInfo) {
        if (downloadInfo == null || downloadInfo.isAutoInstallWithoutNotification()) {
            return;
        }

        super.onPause(downloadInfo);
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        if (downloadInfo == null || downloadInfo.isAutoInstallWithoutNotification()) {
            return;
        }

        super.onProgress(downloadInfo);
    }

    @Override
    public void onFailed(DownloadInfo downloadInfo, BaseException baseException) {
        if (downloadInfo == null || context == null) {
            return;
        }

        if (downloadInfo.canShowNotification() && !downloadInfo.isAutoInstallWithoutNotification()) {
            super.onFailed(downloadInfo, baseException);
        }
    }

    /**
     * Ids and texts keep their defaults here, so createNotification always returns the supplied
     * entry.
     */
    public NotificationAdapter(NotificationEntry entry) {
        this.context = DownloadSdk.getAppContext();
        this.entry = entry;
    }
}
