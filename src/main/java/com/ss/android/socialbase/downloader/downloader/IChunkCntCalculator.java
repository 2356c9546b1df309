package com.ss.android.socialbase.downloader.downloader;

/** How many chunks a download of this size is split into. */
public interface IChunkCntCalculator {
    int calculateChunkCount(long totalBytes);
}
