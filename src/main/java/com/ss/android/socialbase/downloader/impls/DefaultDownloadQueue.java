package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.IDownloadQueue;

/** The default queue: downloads run in the order they are submitted. */
public class DefaultDownloadQueue implements IDownloadQueue {
}
