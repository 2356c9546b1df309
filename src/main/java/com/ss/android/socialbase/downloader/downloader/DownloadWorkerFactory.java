package com.ss.android.socialbase.downloader.downloader;

import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/** What a download service hands its lifecycle to. */
public interface DownloadWorkerFactory {
    void attachService(WeakReference<DownloadService> service);

    IBinder handleBind(Intent intent);

    void start();

    void handleStart(Intent intent, int flags, int startId);

    void destroy();
}
