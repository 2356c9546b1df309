package com.ss.android.socialbase.downloader.downloader;

import android.os.IBinder;

/** Told when the independent-process download service is bound and unbound. */
public interface DownloadServiceConnectionListener {
    void onServiceConnection(IBinder binder);

    void onServiceDisconnection();
}
