package com.ss.android.socialbase.appdownloader.depend;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Lets the host build the notification for a channel.
 */
public interface DownloadProcessor {

    NotificationCompat.Builder createNotificationBuilder(Context context, String channelId);
}
