package com.ss.android.socialbase.downloader.downloader;

/** Adjusts the chunk count to the current network. */
public interface IChunkAdjustCalculator {
    int calculateChunkCount(int chunkCount, boolean wifi);
}
