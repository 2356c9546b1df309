package com.ss.android.downloadlib.external;

import android.content.Intent;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;

/**
 * The downloader's first try at starting an install intent: from the library's context as a new
 * task. False when that fails, so the downloader tries its own context.
 */
public class ExternalCallback implements com.ss.android.socialbase.downloader.depend.ExternalCallback {
    private static final ExternalCallback INSTANCE = new ExternalCallback();

    public static ExternalCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean startInstall(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DownloadSdk.getAppContext().startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
