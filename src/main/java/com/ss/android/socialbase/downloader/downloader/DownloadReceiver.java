package com.ss.android.socialbase.downloader.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

/**
 * Registered at start for connectivity changes; hands each one to the notification service,
 * which restarts the downloads that were waiting for the network, and tells the retry scheduler
 * when a network is connected.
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
        // A connected network lets the retry scheduler restart the failed downloads waiting for it.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                NetworkRetryScheduler.getInstance().onNetworkRecovered();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
