/*
 * Builds and shows a download's status notification from a custom RemoteViews layout whose content
 * follows the download's current state. The download framework calls bindDownloadInfo to refresh
 * the stored fields and onStatusUpdated to redraw. onStatusUpdated calls buildNotification, which
 * maps the raw status to a display state (0 to 4) and fills in a NotificationCompat builder and
 * the custom views. Per-download DownloadSettings values, looked up by the notification id, switch
 * individual features on and off. Action strings, settings keys and view method names come from
 * decode, which slices the shared encodedStrings table.
 */
package com.ss.android.socialbase.appdownloader.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.SettingsReader;
import com.ss.android.socialbase.appdownloader.ResourceUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * Download notification drawn with custom remote views whose content depends on the download status.
 */
public class DownloadNotification extends NotificationEntry {
    /**
     * Application context taken in the constructor; used for resources, the layout's package name
     * and the service PendingIntents.
     */
    private final Context context;
    /**
     * Resources of the application context, used to turn the resource ids from ResourceUtils into
     * text.
     */
    private final Resources resources;
    private String savePath;
    private String name;
    /**
     * Extra data of the download; buildNotification passes it to
     * AppDownloadUtils.isSilentInstallEnabled to decide whether the action button is hidden.
     */
    private String extra;

    /**
     * Keeps the application context rather than the passed one, so a short-lived context is not
     * retained for as long as this entry lives.
     */
    public DownloadNotification(Context context, int notificationId, String title, String savePath, String name, String extra) {
        super(notificationId, title);
        this.savePath = savePath;
        this.name = name;
        this.extra = extra;
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
    }

    @Override // com.ss.android.socialbase.downloader.notification.NotificationEntry
    public void bindDownloadInfo(DownloadInfo info) {
        // The base entry is updated first, then the locally cached save path, name and extra are
        // replaced with the values of the new DownloadInfo.
        super.bindDownloadInfo(info);
        this.savePath = info.getSavePath();
        this.name = info.getName();
        this.extra = info.getExtra();
    }

    @Override // com.ss.android.socialbase.downloader.notification.NotificationEntry
    public void onStatusUpdated(BaseException exception, boolean isIndeterminate) {
        // Without a context no resources or layouts can be reached, so the update is silently
        // dropped.
        if (this.context == null) {
            return;
        }
        try {
            // The field is assigned only when building succeeds. If buildNotification throws, the
            // previously stored notification stays in place and the exception is just printed. If
            // show throws, the field already holds the new notification.
            notification = buildNotification(exception, isIndeterminate);
            show(notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Notification buildNotification(BaseException baseException, boolean isIndeterminate) {
        // Two status values are used from here on: the raw status (for example -1, -3, -4, 11),
        // which picks the texts, and the mapped status, which picks the layout and behaviour.
        int status = getStatus();
        int mapDownloadStatus = AppDownloadUtils.mapDownloadStatus(status);
        // A mapped status of 0 produces no notification at all, and the caller passes that null on
        // to show.
        if (mapDownloadStatus == 0) {
            return null;
        }
        NotificationCompat.Builder builder = createBuilder();
        // The timestamp is the download's start time rather than the current time, so repeated
        // updates do not move the notification's sort position.
        builder.setWhen(getStartTime());
        int notificationId = getId();
        DownloadSettings settings = DownloadSettings.forId(notificationId);
        // Grouping is used only on API 24 and above, and only when the per-download setting is
        // exactly 1 (default 0). Each notification joins the group as a member, never as its
        // summary.
        if (Build.VERSION.SDK_INT >= 24 && settings.getIntOr(decode(172, 194, 6950), 0) == 1) {
            builder.setGroup(decode(194, 234, 5984));
            builder.setGroupSummary(false);
        }
        // A result of 0 means no icon matched; the builder's small icon and the icon view are then
        // left unchanged.
        int smallIconRes = getSmallIconRes(mapDownloadStatus, notificationId);
        if (smallIconRes != 0) {
            builder.setSmallIcon(smallIconRes);
        }
        // Mapped states 1, 4 and 2 share one click action. States 1 and 4 are made ongoing so the
        // user cannot swipe them away, while state 2 can be dismissed. None of them auto-cancels
        // on click.
        if (mapDownloadStatus == 1 || mapDownloadStatus == 4 || mapDownloadStatus == 2) {
            builder.setContentIntent(createPendingIntent(decode(395, 442, 7782), mapDownloadStatus, notificationId));
            builder.setOngoing(mapDownloadStatus == 1 || mapDownloadStatus == 4);
            builder.setAutoCancel(false);
        } else if (mapDownloadStatus == 3) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            String action = decode(234, 272, 3205);
            if (status == -1 || status == -4) {
                action = decode(310, 357, 6544);
            } else if (status == -3 && settings.getIntOr(decode(272, 310, 2815), 1) == 0) {
                builder.setAutoCancel(false);
                if (getUpdateCount() > 0) {
                    builder.setOngoing(false);
                } else {
                    builder.setOngoing(true);
                }
            }
            builder.setContentIntent(createPendingIntent(action, mapDownloadStatus, notificationId));
            // Only state 3 registers a delete intent, so swiping away the other states never
            // reaches DownloadHandlerService.
            builder.setDeleteIntent(createPendingIntent(decode(357, 395, 3350), mapDownloadStatus, notificationId));
        }
        long downloadedBytes = getDownloadedBytes();
        long totalBytes = getTotalBytes();
        // Integer percentage for the progress bar. For example, 30 MB downloaded of 120 MB gives
        // 100 * 30 / 120 = 25. An unknown or zero total yields 0 instead of dividing by zero.
        int progress = totalBytes > 0 ? (int) ((100 * downloadedBytes) / totalBytes) : 0;
        String title = getTitle();
        // A missing title falls back to a string resource, so the title view is never left blank.
        if (TextUtils.isEmpty(title)) {
            title = resources.getString(ResourceUtils.getResId(decode(442, 481, 5557)));
        }
        RemoteViews views = createRemoteViews();
        int actionButtonId = SettingsReader.getActionButtonId();
        // The action button gets its click intent unless the setting equals 1. With the setting at
        // 1 the button shows but does nothing on tap.
        if (DownloadSettings.forId(notificationId).getInt(decode(481, 499, 7380)) != 1) {
            views.setOnClickPendingIntent(actionButtonId, createPendingIntent(decode(499, 542, 3164), mapDownloadStatus, notificationId));
        }
        // With the setting at 1 or more, the action button gets a background drawable and white
        // text (-1 is opaque white in ARGB).
        if (DownloadSettings.forId(notificationId).getInt(decode(542, 564, 4592)) >= 1) {
            views.setInt(actionButtonId, decode(564, 585, 8340), SettingsReader.getBackgroundDrawableId());
            views.setTextColor(actionButtonId, -1);
        }
        views.setTextViewText(SettingsReader.getTitleViewId(), title);
        int progressBarId = getProgressBarId(notificationId);
        // The progress bar starts visible (0 is View.VISIBLE). Each state branch below may hide it
        // again with 8 (View.GONE).
        views.setViewVisibility(progressBarId, 0);
        // The maximum of 100 matches the percentage computed above; the indeterminate flag comes
        // straight from the caller.
        views.setProgressBar(progressBarId, 100, progress, isIndeterminate);
        int iconViewId = SettingsReader.getIconViewId();
        if (smallIconRes != 0) {
            views.setImageViewResource(iconViewId, smallIconRes);
        }
        // With the setting at 1 or more, a bitmap cached for this id in NotificationManager
        // replaces the resource icon and its background is cleared to 0. Without a cached bitmap
        // the icon view gets the background drawable instead.
        if (DownloadSettings.forId(notificationId).getInt(decode(585, 607, 403)) >= 1) {
            Bitmap iconBitmap = NotificationManager.getInstance().getCachedBitmap(notificationId);
            if (iconBitmap != null) {
                views.setInt(iconViewId, decode(607, 625, 9247), 0);
                views.setImageViewBitmap(iconViewId, iconBitmap);
            } else {
                views.setInt(iconViewId, decode(625, 646, 4274), SettingsReader.getBackgroundDrawableId());
            }
        }
        // These stay empty for any mapped state outside 1 to 4. An empty action text later hides
        // the action button.
        String sizeText = "";
        String statusText = "";
        String actionText = "";
        if (mapDownloadStatus == 1 || mapDownloadStatus == 4) {
            // The size text is the downloaded size and the total size joined by a one-character
            // separator, both in the default format.
            sizeText = AppDownloadUtils.formatFileSizeDefault(getDownloadedBytes()) + decode(1766, 1767, 9704) + AppDownloadUtils.formatFileSizeDefault(getTotalBytes());
            // State 1 picks between two status strings depending on whether the raw status is 11;
            // state 4 always uses a third string.
            int statusResId = mapDownloadStatus == 1 ? getStatus() == 11 ? ResourceUtils.getResId(decode(1767, 1830, 3424)) : ResourceUtils.getResId(decode(1830, 1871, 2572)) : ResourceUtils.getResId(decode(1871, 1908, 6129));
            statusText = this.context.getResources().getString(statusResId);
            actionText = this.context.getResources().getString(ResourceUtils.getResId(decode(1908, 1952, 3614)));
            views.setViewVisibility(getProgressBarId(notificationId), 0);
            // Downloading layout: the status layout is hidden and the progress layout is shown.
            views.setViewVisibility(SettingsReader.getStatusLayoutId(), 8);
            views.setViewVisibility(SettingsReader.getProgressLayoutId(), 0);
            int actionId = SettingsReader.getActionButtonId();
            // With silent install enabled there is nothing for the user to tap, so the action
            // button is hidden.
            if (AppDownloadUtils.isSilentInstallEnabled(this.extra)) {
                views.setViewVisibility(actionId, 8);
            } else {
                views.setViewVisibility(actionId, 0);
            }
            // This check runs after the silent-install check, so a setting of 2 or more hides the
            // button even when silent install is off.
            if (settings.getInt(decode(1952, 1974, 4546)) >= 2) {
                views.setViewVisibility(actionId, 8);
            }
        } else if (mapDownloadStatus == 2) {
            // This is the branch for state 2, whose small icon comes from getPausedIconId.
            sizeText = AppDownloadUtils.formatFileSizeDefault(getDownloadedBytes()) + decode(646, 647, 6924) + AppDownloadUtils.formatFileSizeDefault(getTotalBytes());
            statusText = this.context.getResources().getString(ResourceUtils.getResId(decode(647, 684, 4009)));
            actionText = this.context.getResources().getString(ResourceUtils.getResId(decode(684, 729, 7735)));
            // When the setting is 1, progress at or above a threshold (default 70) keeps the
            // progress layout. Below it, the status layout and a replacement status text are
            // shown. For example, progress 65 with the default threshold shows the status layout.
            if (settings.getInt(decode(729, 747, 3350)) == 1) {
                if (progress >= settings.getIntOr(decode(747, 768, 6772), 70)) {
                    views.setViewVisibility(getProgressBarId(notificationId), 0);
                    views.setViewVisibility(SettingsReader.getProgressLayoutId(), 0);
                    views.setViewVisibility(SettingsReader.getStatusLayoutId(), 8);
                } else {
                    views.setViewVisibility(getProgressBarId(notificationId), 8);
                    views.setViewVisibility(SettingsReader.getProgressLayoutId(), 8);
                    views.setViewVisibility(SettingsReader.getStatusLayoutId(), 0);
                    views.setViewVisibility(SettingsReader.getSecondarySizeTextId(), 8);
                    statusText = resources.getString(ResourceUtils.getResId(decode(768, 815, 5758)));
                }
            } else {
                // Without the threshold setting the progress layout is always shown, and the bar
                // itself is visible only when a separate setting is 2 or more.
                views.setViewVisibility(SettingsReader.getProgressLayoutId(), 0);
                progressBarId = getProgressBarId(notificationId);
                if (settings.getInt(decode(815, 837, 5998)) >= 2) {
                    views.setViewVisibility(progressBarId, 0);
                } else {
                    views.setViewVisibility(progressBarId, 8);
                }
                views.setViewVisibility(SettingsReader.getStatusLayoutId(), 8);
            }
            int actionId = SettingsReader.getActionButtonId();
            // As in the downloading branch, silent install hides the action button.
            if (AppDownloadUtils.isSilentInstallEnabled(this.extra)) {
                views.setViewVisibility(actionId, 8);
            } else {
                views.setViewVisibility(actionId, 0);
                if (settings.getInt(decode(837, 859, 7266)) >= 2) {
                    // With the setting at 2 or more, the size text is rebuilt with
                    // formatFileSize(..., false) instead of the default formatter, but only when
                    // the button is visible.
                    sizeText = AppDownloadUtils.formatFileSize(getDownloadedBytes(), false) + decode(859, 860, 3177) + AppDownloadUtils.formatFileSize(getTotalBytes(), false);
                }
            }
        } else if (mapDownloadStatus == 3) {
            // May be null when the downloader has no record for this id. Every use below checks
            // for null or passes it to DownloadUtils.
            DownloadInfo downloadInfo = Downloader.getInstance(DownloadSdk.getAppContext()).getDownloadInfo(notificationId);
            // Raw -1 and -4 go to the error path below. Raw -3 gets completed-download texts. Any
            // other raw status in state 3 keeps empty texts but still gets the state 3 layout.
            if (getStatus() != -1 && getStatus() != -4) {
                if (getStatus() == -3) {
                    sizeText = AppDownloadUtils.formatFileSizeDefault(getTotalBytes());
                    int statusResId;
                    int actionResId;
                    // Only one specific MIME type gets the install-aware texts. The version-check
                    // flag is the inverse of a setting that defaults to true, so by default it is
                    // false.
                    if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getMimeType()) && downloadInfo.getMimeType().equals(decode(860, 899, 7992))) {
                        boolean checkVersion = !settings.getBooleanOr(decode(899, 928, 2033), true);
                        // Chooses between two status and action string pairs, depending on what
                        // isInstalledVersionNewer reports for the installed copy against this
                        // download.
                        if (AppDownloadUtils.isInstalledVersionNewer(this.context, downloadInfo, checkVersion)) {
                            statusResId = ResourceUtils.getResId(decode(928, 979, 2258));
                            actionResId = ResourceUtils.getResId(decode(979, 1022, 6473));
                        } else {
                            statusResId = ResourceUtils.getResId(decode(1022, 1082, 93));
                            actionResId = ResourceUtils.getResId(decode(1082, 1128, 6549));
                        }
                    } else {
                        // For other MIME types the action id is always 0, so no action text is set
                        // and the button is hidden later. The status text changes when the
                        // download notifier still holds a task for this id.
                        statusResId = ResourceUtils.getResId(decode(1128, 1191, 5147));
                        if (DownloadSdk.getDownloadNotifier().findTaskById(notificationId) != null) {
                            statusResId = ResourceUtils.getResId(decode(1191, 1243, 2121));
                            actionResId = 0;
                        } else {
                            actionResId = 0;
                        }
                    }
                    statusText = resources.getString(statusResId);
                    // Only this branch also sets the builder's own content text, alongside the
                    // custom views.
                    builder.setContentText(statusText);
                    if (actionResId != 0) {
                        actionText = resources.getString(actionResId);
                    }
                    // With the setting at 1 the action button shows the action text and the
                    // secondary size text is hidden; otherwise the button is hidden here.
                    if (settings.getInt(decode(1243, 1261, 9218)) == 1) {
                        views.setTextViewText(SettingsReader.getActionButtonId(), actionText);
                        views.setViewVisibility(SettingsReader.getSecondarySizeTextId(), 8);
                    } else {
                        views.setViewVisibility(SettingsReader.getActionButtonId(), 8);
                    }
                }
            } else {
                // For raw -1 and -4 the size text is normally empty. It is filled only when the
                // setting is 2 or more, the raw status is -1 and the error is a network or
                // disk-full error.
                sizeText = "";
                if (settings.getInt(decode(1261, 1283, 7882)) >= 2 && getStatus() == -1 && (DownloadUtils.isNetworkError(baseException) || DownloadUtils.isDiskFullError(baseException))) {
                    sizeText = AppDownloadUtils.formatFileSizeDefault(getDownloadedBytes()) + decode(1283, 1284, 2671) + AppDownloadUtils.formatFileSizeDefault(getTotalBytes());
                }
                views.setViewVisibility(SettingsReader.getSecondarySizeTextId(), 8);
                // Error code 1006 is checked first, so it takes priority over the wifi retry case
                // even when both conditions would match.
                if (baseException != null && baseException.getErrorCode() == 1006) {
                    statusText = this.context.getResources().getString(ResourceUtils.getResId(decode(1284, 1335, 2099)));
                } else if (isWifiRetryError(baseException, settings, downloadInfo)) {
                    // The wording depends on whether the download is restricted to wifi; a null
                    // DownloadInfo counts as not restricted.
                    int statusResId = (downloadInfo != null && downloadInfo.isOnlyWifi())
                            ? ResourceUtils.getResId(decode(1335, 1386, 1174)) : ResourceUtils.getResId(decode(1386, 1436, 5502));
                    statusText = this.context.getResources().getString(statusResId);
                } else {
                    statusText = this.context.getResources().getString(ResourceUtils.getResId(decode(1436, 1481, 3992)));
                }
                // The action text is set but the button is hidden on the next line. It becomes
                // visible again only in the retry case further down.
                actionText = this.context.getResources().getString(ResourceUtils.getResId(decode(1481, 1527, 278)));
                views.setViewVisibility(SettingsReader.getActionButtonId(), 8);
                // With the setting at 2 or more and raw status -1, network and disk-full errors
                // replace the generic status text chosen above.
                if (settings.getInt(decode(1527, 1549, 9903)) >= 2 && getStatus() == -1) {
                    if (DownloadUtils.isNetworkError(baseException)) {
                        // A retryable network error also gets its own action text; a non-retryable
                        // one changes only the status text.
                        if (DownloadUtils.canRetryDownload(baseException, downloadInfo)) {
                            statusText = this.context.getResources().getString(ResourceUtils.getResId(decode(1549, 1597, 5867)));
                            actionText = this.context.getResources().getString(ResourceUtils.getResId(decode(1597, 1642, 3671)));
                        } else {
                            statusText = this.context.getResources().getString(ResourceUtils.getResId(decode(1642, 1689, 6699)));
                        }
                    } else if (DownloadUtils.isDiskFullError(baseException)) {
                        // The remaining space needed is total minus downloaded, passed as a format
                        // argument. For example, a total of 100 MB with 60 MB downloaded gives 40
                        // MB.
                        statusText = this.context.getResources().getString(ResourceUtils.getResId(decode(1689, 1743, 7042)), AppDownloadUtils.formatBytes(getTotalBytes() - getDownloadedBytes()));
                    }
                }
            }
            // Default layout for state 3 is status layout shown, progress layout and bar hidden.
            views.setViewVisibility(getProgressBarId(notificationId), 8);
            views.setViewVisibility(SettingsReader.getStatusLayoutId(), 0);
            views.setViewVisibility(SettingsReader.getProgressLayoutId(), 8);
            // Uses the same condition as the size text above. For those errors the layout switches
            // back to the progress view, and the action button and a size text in the non-default
            // format are shown only when canRetryDownload allows it.
            if (settings.getInt(decode(1743, 1765, 9758)) >= 2 && getStatus() == -1 && (DownloadUtils.isNetworkError(baseException) || DownloadUtils.isDiskFullError(baseException))) {
                views.setViewVisibility(getProgressBarId(notificationId), 0);
                views.setViewVisibility(SettingsReader.getStatusLayoutId(), 8);
                views.setViewVisibility(SettingsReader.getProgressLayoutId(), 0);
                int actionId = SettingsReader.getActionButtonId();
                if (DownloadUtils.canRetryDownload(baseException, downloadInfo)) {
                    views.setViewVisibility(actionId, 0);
                    sizeText = AppDownloadUtils.formatFileSize(getDownloadedBytes(), false) + decode(1765, 1766, 2782) + AppDownloadUtils.formatFileSize(getTotalBytes(), false);
                } else {
                    views.setViewVisibility(actionId, 8);
                }
            }
        }
        // The primary and secondary text views get the same strings, so whichever layout was made
        // visible shows the current texts.
        views.setTextViewText(SettingsReader.getSizeTextId(), sizeText);
        views.setTextViewText(SettingsReader.getStatusTextId(), statusText);
        views.setTextViewText(SettingsReader.getSecondarySizeTextId(), sizeText);
        views.setTextViewText(SettingsReader.getSecondaryStatusTextId(), statusText);
        int actionViewId = SettingsReader.getActionButtonId();
        // Any state that ended with no action text loses its action button here, whatever
        // visibility an earlier branch set.
        if (TextUtils.isEmpty(actionText)) {
            views.setViewVisibility(actionViewId, 8);
        } else {
            views.setTextViewText(actionViewId, actionText);
        }
        boolean ongoingFlag = false;
        // When this setting is 1, it overrides the auto-cancel and ongoing choices made above for
        // every state. A second setting (default 0) then decides whether the notification is
        // ongoing.
        if (settings.getInt(decode(1974, 1992, 1046)) == 1) {
            builder.setAutoCancel(true);
            if (settings.getIntOr(decode(1992, 2012, 5818), 0) == 1) {
                builder.setOngoing(true);
                ongoingFlag = true;
            } else {
                builder.setOngoing(false);
            }
        }
        Notification notification = builder.build();
        if (ongoingFlag) {
            // The value 2 is Notification.FLAG_ONGOING_EVENT. It is OR-ed in after build, and the
            // entry is marked visible only in this case; every other path marks it not visible.
            notification.flags |= 2;
            setVisible(true);
        } else {
            setVisible(false);
        }
        // The custom views are assigned after build, so they replace whatever content view the
        // builder produced.
        notification.contentView = views;
        return notification;
    }

    private NotificationCompat.Builder createBuilder() {
        NotificationCompat.Builder builder;
        // The string from getCacheDir is used as the notification channel id on API 26 and above;
        // an empty value falls back to AppDownloadUtils.getNotificationChannelId.
        String cacheDir = DownloadHelper.getInstance().getCacheDir();
        // Below API 26 channels do not exist, so the channel-less constructor is used.
        if (Build.VERSION.SDK_INT < 26) {
            builder = new NotificationCompat.Builder(context);
        } else {
            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = AppDownloadUtils.getNotificationChannelId(context);
            }
            try {
                // A processor registered with DownloadHelper, when present, creates the builder
                // instead of the default constructor.
                if (DownloadHelper.getInstance().getProcessor() != null) {
                    builder = DownloadHelper.getInstance().getProcessor().createNotificationBuilder(context, cacheDir);
                } else {
                    builder = new NotificationCompat.Builder(context, cacheDir);
                }
            } catch (NoSuchMethodError e) {
                // NoSuchMethodError arises when the linked library lacks the two-argument Builder
                // constructor or the processor method, so the one-argument constructor is used
                // instead.
                builder = new NotificationCompat.Builder(context);
            }
        }
        return builder;
    }

    private RemoteViews createRemoteViews() {
        // The layout id comes from SettingsReader and is inflated from this application's package.
        int layoutId = SettingsReader.getNotificationLayoutId();
        RemoteViews views = new RemoteViews(this.context.getPackageName(), layoutId);
        // The background colour is applied only on API 21 and above, and only when
        // isThemeColorDefault returns true. Any failure leaves the views with the layout's own
        // colours.
        if (Build.VERSION.SDK_INT > 20) {
            try {
                if (AppDownloadUtils.isThemeColorDefault(this.context)) {
                    int rootViewId = SettingsReader.getRootViewId();
                    int colorId = SettingsReader.getBackgroundColorId();
                    views.setInt(rootViewId, decode(2012, 2030, 7466), this.context.getResources().getColor(colorId));
                }
            } catch (Throwable th) {
                // the background colour is optional
            }
        }
        return views;
    }

    /**
     * A setting of 1 or more selects the newer progress bar view; otherwise the standard one is
     * used. buildNotification calls this for each visibility change, so both look up the same id.
     */
    private int getProgressBarId(int id) {
        if (DownloadSettings.forId(id).getInt(decode(0, 22, 2222)) >= 1) {
            return SettingsReader.getNewStyleProgressBarViewId();
        }
        return SettingsReader.getProgressBarViewId();
    }

    /**
     * True only when all of these hold: the error exists, its code is 1013 or 1049, the download
     * has a non-null MIME type, that MIME type appears within the decoded string, and the setting
     * equals 1 (default 0).
     */
    private boolean isWifiRetryError(BaseException error, DownloadSettings settings, DownloadInfo downloadInfo) {
        return error != null && (error.getErrorCode() == 1013 || error.getErrorCode() == 1049) && downloadInfo != null
                && downloadInfo.getMimeType() != null
                && decode(112, 151, 3433).contains(downloadInfo.getMimeType()) && settings.getIntOr(decode(151, 172, 7300), 0) == 1;
    }

    /**
     * A setting of 1 returns the done icon for every state. Otherwise states 1 and 4 share the
     * downloading icon, 2 gets the paused icon, 3 the done icon, and any other value gets 0.
     */
    private int getSmallIconRes(int notifyType, int id) {
        int smallIconRes = 0;
        if (DownloadSettings.forId(id).getInt(decode(22, 40, 1566)) == 1) {
            return SettingsReader.getDoneIconId();
        }
        if (notifyType == 1 || notifyType == 4) {
            smallIconRes = SettingsReader.getDownloadingIconId();
        } else if (notifyType == 2) {
            smallIconRes = SettingsReader.getPausedIconId();
        } else if (notifyType == 3) {
            smallIconRes = SettingsReader.getDoneIconId();
        }
        return smallIconRes;
    }

    /**
     * Builds a service intent for DownloadHandlerService carrying the id, the mapped status and a
     * boolean flag as extras.
     */
    private PendingIntent createPendingIntent(String action, int notifyType, int id) {
        Intent caIntent = new Intent(this.context, DownloadHandlerService.class);
        caIntent.setAction(action);
        caIntent.putExtra(decode(40, 64, 3436), id);
        caIntent.putExtra(decode(64, 89, 9361), notifyType);
        caIntent.putExtra(decode(89, 112, 7706), true);

        // The request code is the download id, so each download keeps its own PendingIntents.
        // Intents with different actions stay distinct because the action takes part in
        // PendingIntent matching. FLAG_UPDATE_CURRENT replaces the extras of an existing match,
        // and FLAG_IMMUTABLE stops receivers from altering them.
        return PendingIntent.getService(this.context, id, caIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // XOR-decodes the characters of encodedStrings from start (inclusive) to end (exclusive) with key.
    private static String decode(int start, int end, int key) {
        // The array length is end minus start. An end smaller than start throws
        // NegativeArraySizeException, and an end beyond the table throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            // Each result character is the low 16 bits of the table value XOR the key, so the same
            // slice gives different text with a different key.
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
    /**
     * Every decode call reads a half-open slice of this single table, and the slices used in this
     * class lie back to back (for example 0 to 22, then 22 to 40, then 40 to 64). Inserting or
     * removing an element therefore shifts every later slice and corrupts all strings decoded from
     * them.
     */
    private static short[] encodedStrings = {2251, 2240, 2255, 2252, 2242, 2251, 2289, 2240, 2241, 2266, 2247, 2248, 2247, 2253,
            2255, 2266, 2247, 2241, 2240, 2289, 2267, 2247, 1648, 1649, 1642, 1655, 1656, 1655, 1661, 1663, 1642, 1655,
            1649, 1648, 1601, 1649, 1646, 1642, 1601, 1580, 3337, 3348, 3352, 3358, 3341, 3379, 3343, 3328, 3333, 3343,
            3335, 3379, 3336, 3331, 3355, 3330, 3328, 3331, 3341, 3336, 3379, 3333, 3336, 3359, 9460, 9449, 9445, 9443,
            9456, 9422, 9458, 9469, 9464, 9458, 9466, 9422, 9461, 9470, 9446, 9471, 9469, 9470, 9456, 9461, 9422, 9445,
            9448, 9441, 9460, 7807, 7778, 7790, 7784, 7803, 7749, 7804, 7784, 7797, 7799, 7749, 7796, 7797, 7790, 7795,
            7804, 7795, 7801, 7803, 7790, 7795, 7797, 7796, 3336, 3353, 3353, 3333, 3328, 3338, 3336, 3357, 3328, 3334,
            3335, 3398, 3359, 3335, 3341, 3399, 3336, 3335, 3341, 3355, 3334, 3328, 3341, 3399, 3353, 3336, 3338, 3330,
            3336, 3342, 3340, 3396, 3336, 3355, 3338, 3329, 3328, 3359, 3340, 7402, 7403, 7408, 7405, 7394, 7405, 7399,
            7397, 7408, 7405, 7403, 7402, 7387, 7408, 7393, 7420, 7408, 7387, 7403, 7412, 7408, 6997, 6979, 6994, 7033,
            6984, 6985, 6994, 6991, 6976, 6991, 6981, 6983, 6994, 6991, 6985, 6984, 7033, 6977, 6996, 6985, 6995, 6998,
            5891, 5903, 5901, 5966, 5907, 5907, 5966, 5889, 5902, 5892, 5906, 5903, 5897, 5892, 5966, 5907, 5903, 5891,
            5897, 5889, 5900, 5890, 5889, 5907, 5893, 5966, 5921, 5936, 5936, 5951, 5924, 5935, 5943, 5934, 5932, 5935,
            5921, 5924, 5925, 5938, 3300, 3307, 3297, 3319, 3306, 3308, 3297, 3243, 3318, 3318, 3243, 3308, 3307, 3313,
            3296, 3307, 3313, 3243, 3300, 3302, 3313, 3308, 3306, 3307, 3243, 3265, 3274, 3282, 3275, 3273, 3274, 3268,
            3265, 3290, 3274, 3285, 3264, 3275, 2705, 2704, 2699, 2710, 2713, 2710, 2716, 2718, 2699, 2710, 2704, 2705,
            2720, 2716, 2707, 2710, 2716, 2708, 2720, 2710, 2705, 2700, 2699, 2718, 2707, 2707, 2720, 2718, 2698, 2699,
            2704, 2720, 2716, 2718, 2705, 2716, 2714, 2707, 6641, 6654, 6644, 6626, 6655, 6649, 6644, 6590, 6627, 6627,
            6590, 6649, 6654, 6628, 6645, 6654, 6628, 6590, 6641, 6643, 6628, 6649, 6655, 6654, 6590, 6612, 6623, 6599,
            6622, 6620, 6623, 6609, 6612, 6607, 6611, 6620, 6617, 6611, 6619, 6607, 6611, 6623, 6622, 6596, 6613, 6622,
            6596, 3447, 3448, 3442, 3428, 3449, 3455, 3442, 3384, 3429, 3429, 3384, 3455, 3448, 3426, 3443, 3448, 3426,
            3384, 3447, 3445, 3426, 3455, 3449, 3448, 3384, 3410, 3417, 3393, 3416, 3418, 3417, 3415, 3410, 3401, 3422,
            3423, 3410, 3411, 7687, 7688, 7682, 7700, 7689, 7695, 7682, 7752, 7701, 7701, 7752, 7695, 7688, 7698, 7683,
            7688, 7698, 7752, 7687, 7685, 7698, 7695, 7689, 7688, 7752, 7714, 7721, 7729, 7720, 7722, 7721, 7719, 7714,
            7737, 7717, 7722, 7727, 7717, 7725, 7737, 7717, 7721, 7720, 7730, 7715, 7720, 7730, 5569, 5569, 5610, 5588,
            5573, 5573, 5585, 5594, 5570, 5595, 5593, 5594, 5588, 5585, 5584, 5575, 5610, 5585, 5594, 5570, 5595, 5593,
            5594, 5588, 5585, 5610, 5568, 5595, 5598, 5595, 5594, 5570, 5595, 5610, 5569, 5596, 5569, 5593, 5584, 7354,
            7355, 7328, 7357, 7346, 7357, 7351, 7349, 7328, 7357, 7355, 7354, 7307, 7355, 7332, 7328, 7307, 7398, 3133,
            3122, 3128, 3118, 3123, 3125, 3128, 3186, 3119, 3119, 3186, 3125, 3122, 3112, 3129, 3122, 3112, 3186, 3133,
            3135, 3112, 3125, 3123, 3122, 3186, 3096, 3091, 3083, 3090, 3088, 3091, 3101, 3096, 3075, 3103, 3088, 3093,
            3103, 3095, 3075, 3102, 3080, 3090, 4501, 4510, 4497, 4498, 4508, 4501, 4527, 4510, 4511, 4484, 4505, 4502,
            4505, 4499, 4497, 4484, 4505, 4511, 4510, 4527, 4485, 4505, 8423, 8433, 8416, 8406, 8437, 8439, 8447, 8435,
            8422, 8443, 8417, 8442, 8432, 8390, 8433, 8423, 8443, 8417, 8422, 8439, 8433, 502, 509, 498, 497, 511, 502,
            460, 509, 508, 487, 506, 501, 506, 496, 498, 487, 506, 508, 509, 460, 486, 506, 9324, 9338, 9323, 9309,
            9342, 9340, 9332, 9336, 9325, 9328, 9322, 9329, 9339, 9308, 9328, 9331, 9328, 9325, 4289, 4311, 4294, 4336,
            4307, 4305, 4313, 4309, 4288, 4317, 4295, 4316, 4310, 4320, 4311, 4289, 4317, 4295, 4288, 4305, 4311, 6947,
            4061, 4061, 4086, 4040, 4057, 4057, 4045, 4038, 4062, 4039, 4037, 4038, 4040, 4045, 4044, 4059, 4086, 4039,
            4038, 4061, 4032, 4047, 4032, 4042, 4040, 4061, 4032, 4038, 4039, 4086, 4057, 4040, 4060, 4058, 4032, 4039,
            4046, 7747, 7747, 7784, 7766, 7751, 7751, 7763, 7768, 7744, 7769, 7771, 7768, 7766, 7763, 7762, 7749, 7784,
            7769, 7768, 7747, 7774, 7761, 7774, 7764, 7766, 7747, 7774, 7768, 7769, 7784, 7763, 7768, 7744, 7769, 7771,
            7768, 7766, 7763, 7784, 7749, 7762, 7748, 7746, 7770, 7762, 3448, 3449, 3426, 3455, 3440, 3455, 3445, 3447,
            3426, 3455, 3449, 3448, 3401, 3449, 3430, 3426, 3401, 3364, 6682, 6683, 6656, 6685, 6699, 6660, 6662, 6683,
            6675, 6662, 6673, 6663, 6663, 6699, 6663, 6684, 6683, 6659, 6699, 6656, 6684, 5642, 5642, 5665, 5663, 5646,
            5646, 5658, 5649, 5641, 5648, 5650, 5649, 5663, 5658, 5659, 5644, 5665, 5648, 5649, 5642, 5655, 5656, 5655,
            5661, 5663, 5642, 5655, 5649, 5648, 5665, 5658, 5649, 5641, 5648, 5650, 5649, 5663, 5658, 5665, 5661, 5649,
            5648, 5642, 5655, 5648, 5643, 5659, 5899, 5888, 5903, 5900, 5890, 5899, 5937, 5888, 5889, 5914, 5895, 5896,
            5895, 5901, 5903, 5914, 5895, 5889, 5888, 5937, 5915, 5895, 7175, 7180, 7171, 7168, 7182, 7175, 7229, 7180,
            7181, 7190, 7179, 7172, 7179, 7169, 7171, 7190, 7179, 7181, 7180, 7229, 7191, 7179, 3142, 8025, 8008, 8008,
            8020, 8017, 8027, 8025, 8012, 8017, 8023, 8022, 7959, 8014, 8022, 8028, 7958, 8025, 8022, 8028, 8010, 8023,
            8017, 8028, 7958, 8008, 8025, 8027, 8019, 8025, 8031, 8029, 7957, 8025, 8010, 8027, 8016, 8017, 8014, 8029,
            1943, 1944, 1929, 1966, 1924, 1944, 1966, 1925, 1945, 1923, 1940, 1936, 1941, 1966, 1921, 1936, 1923, 1922,
            1940, 1923, 1966, 1936, 1921, 1946, 1966, 1943, 1944, 1949, 1940, 2214, 2214, 2189, 2227, 2210, 2210, 2230,
            2237, 2213, 2236, 2238, 2237, 2227, 2230, 2231, 2208, 2189, 2236, 2237, 2214, 2235, 2228, 2235, 2225, 2227,
            2214, 2235, 2237, 2236, 2189, 2235, 2236, 2209, 2214, 2227, 2238, 2238, 2189, 2228, 2235, 2236, 2235, 2209,
            2234, 2231, 2230, 2189, 2237, 2210, 2231, 2236, 6461, 6461, 6422, 6440, 6457, 6457, 6445, 6438, 6462, 6439,
            6437, 6438, 6440, 6445, 6444, 6459, 6422, 6439, 6438, 6461, 6432, 6447, 6432, 6442, 6440, 6461, 6432, 6438,
            6439, 6422, 6445, 6438, 6462, 6439, 6437, 6438, 6440, 6445, 6422, 6438, 6457, 6444, 6439, 41, 41, 2, 60, 45,
            45, 57, 50, 42, 51, 49, 50, 60, 57, 56, 47, 2, 51, 50, 41, 52, 59, 52, 62, 60, 41, 52, 50, 51, 2, 57, 50,
            42, 51, 49, 50, 60, 57, 2, 62, 50, 48, 45, 49, 56, 41, 56, 2, 42, 52, 41, 53, 2, 52, 51, 46, 41, 60, 49, 49,
            6625, 6625, 6602, 6644, 6629, 6629, 6641, 6650, 6626, 6651, 6649, 6650, 6644, 6641, 6640, 6631, 6602, 6651,
            6650, 6625, 6652, 6643, 6652, 6646, 6644, 6625, 6652, 6650, 6651, 6602, 6641, 6650, 6626, 6651, 6649, 6650,
            6644, 6641, 6602, 6652, 6651, 6630, 6625, 6644, 6649, 6649, 5231, 5231, 5188, 5242, 5227, 5227, 5247, 5236,
            5228, 5237, 5239, 5236, 5242, 5247, 5246, 5225, 5188, 5237, 5236, 5231, 5234, 5245, 5234, 5240, 5242, 5231,
            5234, 5236, 5237, 5188, 5247, 5236, 5228, 5237, 5239, 5236, 5242, 5247, 5188, 5240, 5236, 5238, 5227, 5239,
            5246, 5231, 5246, 5188, 5228, 5234, 5231, 5235, 5236, 5230, 5231, 5188, 5234, 5237, 5224, 5231, 5242, 5239,
            5239, 2109, 2109, 2070, 2088, 2105, 2105, 2093, 2086, 2110, 2087, 2085, 2086, 2088, 2093, 2092, 2107, 2070,
            2087, 2086, 2109, 2080, 2095, 2080, 2090, 2088, 2109, 2080, 2086, 2087, 2070, 2093, 2086, 2110, 2087, 2085,
            2086, 2088, 2093, 2070, 2090, 2086, 2084, 2105, 2085, 2092, 2109, 2092, 2070, 2086, 2105, 2092, 2087, 9324,
            9325, 9334, 9323, 9316, 9323, 9313, 9315, 9334, 9323, 9325, 9324, 9309, 9325, 9330, 9334, 9309, 9264, 7855,
            7844, 7851, 7848, 7846, 7855, 7829, 7844, 7845, 7870, 7843, 7852, 7843, 7849, 7851, 7870, 7843, 7845, 7844,
            7829, 7871, 7843, 2624, 2119, 2119, 2156, 2130, 2115, 2115, 2135, 2140, 2116, 2141, 2143, 2140, 2130, 2135,
            2134, 2113, 2156, 2141, 2140, 2119, 2138, 2133, 2138, 2128, 2130, 2119, 2138, 2140, 2141, 2156, 2135, 2140,
            2116, 2141, 2143, 2140, 2130, 2135, 2156, 2112, 2115, 2130, 2128, 2134, 2156, 2133, 2130, 2138, 2143, 2134,
            2135, 1250, 1250, 1225, 1271, 1254, 1254, 1266, 1273, 1249, 1272, 1274, 1273, 1271, 1266, 1267, 1252, 1225,
            1272, 1273, 1250, 1279, 1264, 1279, 1269, 1271, 1250, 1279, 1273, 1272, 1225, 1266, 1273, 1249, 1272, 1274,
            1273, 1271, 1266, 1225, 1249, 1271, 1279, 1250, 1279, 1272, 1265, 1225, 1249, 1279, 1264, 1279, 5386, 5386,
            5409, 5407, 5390, 5390, 5402, 5393, 5385, 5392, 5394, 5393, 5407, 5402, 5403, 5388, 5409, 5392, 5393, 5386,
            5399, 5400, 5399, 5405, 5407, 5386, 5399, 5393, 5392, 5409, 5402, 5393, 5385, 5392, 5394, 5393, 5407, 5402,
            5409, 5385, 5407, 5399, 5386, 5399, 5392, 5401, 5409, 5392, 5403, 5386, 4076, 4076, 4039, 4089, 4072, 4072,
            4092, 4087, 4079, 4086, 4084, 4087, 4089, 4092, 4093, 4074, 4039, 4086, 4087, 4076, 4081, 4094, 4081, 4091,
            4089, 4076, 4081, 4087, 4086, 4039, 4092, 4087, 4079, 4086, 4084, 4087, 4089, 4092, 4039, 4094, 4089, 4081,
            4084, 4093, 4092, 354, 354, 329, 375, 358, 358, 370, 377, 353, 376, 378, 377, 375, 370, 371, 356, 329, 376,
            377, 354, 383, 368, 383, 373, 375, 354, 383, 377, 376, 329, 370, 377, 353, 376, 378, 377, 375, 370, 329,
            356, 371, 357, 354, 375, 356, 354, 9930, 9921, 9934, 9933, 9923, 9930, 9968, 9921, 9920, 9947, 9926, 9929,
            9926, 9932, 9934, 9947, 9926, 9920, 9921, 9968, 9946, 9926, 5791, 5791, 5812, 5770, 5787, 5787, 5775, 5764,
            5788, 5765, 5767, 5764, 5770, 5775, 5774, 5785, 5812, 5765, 5764, 5791, 5762, 5773, 5762, 5768, 5770, 5791,
            5762, 5764, 5765, 5812, 5765, 5764, 5812, 5788, 5762, 5773, 5762, 5812, 5770, 5765, 5775, 5812, 5762, 5765,
            5812, 5765, 5774, 5791, 3619, 3619, 3592, 3638, 3623, 3623, 3635, 3640, 3616, 3641, 3643, 3640, 3638, 3635,
            3634, 3621, 3592, 3641, 3640, 3619, 3646, 3633, 3646, 3636, 3638, 3619, 3646, 3640, 3641, 3592, 3635, 3640,
            3616, 3641, 3643, 3640, 3638, 3635, 3592, 3621, 3634, 3620, 3618, 3642, 3634, 6751, 6751, 6772, 6730, 6747,
            6747, 6735, 6724, 6748, 6725, 6727, 6724, 6730, 6735, 6734, 6745, 6772, 6725, 6724, 6751, 6722, 6733, 6722,
            6728, 6730, 6751, 6722, 6724, 6725, 6772, 6725, 6724, 6772, 6722, 6725, 6751, 6734, 6745, 6725, 6734, 6751,
            6772, 6734, 6745, 6745, 6724, 6745, 7158, 7158, 7133, 7139, 7154, 7154, 7142, 7149, 7157, 7148, 7150, 7149,
            7139, 7142, 7143, 7152, 7133, 7148, 7149, 7158, 7147, 7140, 7147, 7137, 7139, 7158, 7147, 7149, 7148, 7133,
            7147, 7148, 7153, 7159, 7140, 7140, 7147, 7137, 7147, 7143, 7148, 7158, 7133, 7153, 7154, 7139, 7137, 7143,
            7133, 7143, 7152, 7152, 7149, 7152, 9851, 9840, 9855, 9852, 9842, 9851, 9793, 9840, 9841, 9834, 9847, 9848,
            9847, 9853, 9855, 9834, 9847, 9841, 9840, 9793, 9835, 9847, 2801, 9671, 3348, 3348, 3391, 3329, 3344, 3344,
            3332, 3343, 3351, 3342, 3340, 3343, 3329, 3332, 3333, 3346, 3391, 3342, 3343, 3348, 3337, 3334, 3337, 3331,
            3329, 3348, 3337, 3343, 3342, 3391, 3351, 3329, 3337, 3348, 3337, 3342, 3335, 3391, 3332, 3343, 3351, 3342,
            3340, 3343, 3329, 3332, 3391, 3331, 3343, 3341, 3344, 3340, 3333, 3348, 3333, 3391, 3336, 3329, 3342, 3332,
            3340, 3333, 3346, 2680, 2680, 2643, 2669, 2684, 2684, 2664, 2659, 2683, 2658, 2656, 2659, 2669, 2664, 2665,
            2686, 2643, 2658, 2659, 2680, 2661, 2666, 2661, 2671, 2669, 2680, 2661, 2659, 2658, 2643, 2664, 2659, 2683,
            2658, 2656, 2659, 2669, 2664, 2661, 2658, 2667, 6021, 6021, 6062, 6032, 6017, 6017, 6037, 6046, 6022, 6047,
            6045, 6046, 6032, 6037, 6036, 6019, 6062, 6047, 6046, 6021, 6040, 6039, 6040, 6034, 6032, 6021, 6040, 6046,
            6047, 6062, 6017, 6019, 6036, 6017, 6032, 6019, 6036, 3690, 3690, 3649, 3711, 3694, 3694, 3706, 3697, 3689,
            3696, 3698, 3697, 3711, 3706, 3707, 3692, 3649, 3696, 3697, 3690, 3703, 3704, 3703, 3709, 3711, 3690, 3703,
            3697, 3696, 3649, 3706, 3697, 3689, 3696, 3698, 3697, 3711, 3706, 3649, 3694, 3711, 3691, 3693, 3707, 4519,
            4524, 4515, 4512, 4526, 4519, 4509, 4524, 4525, 4534, 4523, 4516, 4523, 4513, 4515, 4534, 4523, 4525, 4524,
            4509, 4535, 4523, 1144, 1145, 1122, 1151, 1136, 1151, 1141, 1143, 1122, 1151, 1145, 1144, 1097, 1145, 1126,
            1122, 1097, 1060, 5844, 5845, 5838, 5843, 5852, 5843, 5849, 5851, 5838, 5843, 5845, 5844, 5861, 5845, 5844,
            5853, 5845, 5843, 5844, 5853, 7513, 7503, 7518, 7528, 7499, 7497, 7489, 7501, 7512, 7493, 7519, 7492, 7502,
            7529, 7493, 7494, 7493, 7512};

}
