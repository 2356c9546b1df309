package com.ss.android.socialbase.downloader.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

/**
 * Registered at start for connectivity changes; hands each one to the notification service,
 * which restarts the downloads that were waiting for the network.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            Intent service = new Intent(context, DownloadNotificationService.class);
            service.setAction(intent.getAction());
            context.startService(service);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
