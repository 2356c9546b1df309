package com.ss.android.socialbase.appdownloader.depend;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A download's notification events, as the app downloader hands them on.
 */
public interface DownloadStatusListener {

    void onStatusEvent(int event, String destPath, int status, long downloadTime);

    void onPackageEvent(int event, String packageName, String destPath, String url);

    void onEvent(Context context, String destPath);

    void onEvent(DownloadInfo info);

    String getName();

    boolean handle(boolean skipBaseHandle);
}
