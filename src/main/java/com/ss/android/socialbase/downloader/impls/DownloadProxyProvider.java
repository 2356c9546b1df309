package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadRunnable;

/** The download service of the independent process, or of this one. */
public class DownloadProxyProvider {
    public static DownloadRunnable getProxy(boolean independentProcess) {
        return DownloadProcessDispatcher.getHandler(independentProcess);
    }
}
