package com.ss.android.socialbase.downloader.status;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

/** The device's current network, read when asked. */
public class NetworkStatus {
    private static final NetworkStatus INSTANCE = new NetworkStatus();

    public static NetworkStatus getInstance() {
        return INSTANCE;
    }

    public boolean isMobile() {
        Context context = DownloadSdk.getAppContext();
        return context != null && DownloadUtils.isMobileNetwork(context);
    }

    public boolean isWifi() {
        Context context = DownloadSdk.getAppContext();
        return context != null && DownloadUtils.isWifiConnected(context);
    }
}
