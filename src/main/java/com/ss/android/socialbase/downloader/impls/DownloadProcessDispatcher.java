package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.BaseDownloadServiceHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadWorkerFactory;

/**
 * Picks the service handler for a download: the independent-process one (from the service
 * provider) or the one for the service in this process.
 */
public class DownloadProcessDispatcher {
    public static BaseDownloadServiceHandler getHandler(boolean independentProcess) {
        DownloadWorkerFactory handler;
        if (independentProcess && DownloadSdk.hasServiceProvider()) {
            handler = DownloadSdk.getDatabaseProxy();
        } else {
            handler = DownloadSdk.getDownloadDatabase();
        }
        return handler instanceof BaseDownloadServiceHandler ? (BaseDownloadServiceHandler) handler : null;
    }
}
