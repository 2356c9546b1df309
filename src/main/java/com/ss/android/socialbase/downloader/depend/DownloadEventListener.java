package com.ss.android.socialbase.downloader.depend;

/** Marks a download listener that keeps the task's notification up to date. */
public interface DownloadEventListener {
}
