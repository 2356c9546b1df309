package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseBooleanArray;

import com.ss.android.socialbase.downloader.constants.DownloadServiceStatus;
import com.ss.android.socialbase.downloader.impls.DownloadProcessDispatcher;

/**
 * Remembers which downloads run in the independent process and hands out the service that runs
 * each one.
 */
public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final SparseBooleanArray independentTasks = new SparseBooleanArray();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateTaskFlag(int downloadId, boolean independentProcess) {
        independentTasks.put(downloadId, independentProcess);
    }

    /** 1 when the download runs in the independent process, 0 when it runs in this one. */
    public synchronized int getNetworkType(int downloadId) {
        return independentTasks.get(downloadId) && DownloadSdk.isDownloadInMultiProcess() ? 1 : 0;
    }

    public DownloadRunnable getDownloadRunnable(int downloadId) {
        return DownloadProcessDispatcher.getHandler(getNetworkType(downloadId) == 1);
    }

    /** The independent-process service is bound: the status listeners are told. */
    public void onServiceBound() {
        DownloadSdk.notifyStatus(DownloadServiceStatus.CONNECTED);
    }
}
