package com.ss.android.socialbase.downloader.downloader;

/** Orders the downloads waiting to run. */
public interface IDownloadQueue {
}
