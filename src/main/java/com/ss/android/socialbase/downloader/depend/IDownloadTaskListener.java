package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadTask;

/** Told when the engine starts and ends handling a task event. */
public interface IDownloadTaskListener {
    void onTaskEvent(DownloadTask downloadTask, int event);

    void onTaskEventEnd(DownloadTask downloadTask, int event);
}
