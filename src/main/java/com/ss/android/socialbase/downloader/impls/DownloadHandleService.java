package com.ss.android.socialbase.downloader.impls;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when downloads switch to the independent process: it starts the independent-process
 * download service.
 */
public class DownloadHandleService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.ss.android.socialbase.downloader.downloader.BaseDownloadServiceHandler handler = DownloadProcessDispatcher.getHandler(true);
        if (handler != null) {
            handler.startService();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
