package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.IChunkAdjustCalculator;

/** Keeps the chunk count on Wi-Fi and uses at most two chunks on other networks. */
public class DefaultChunkAdjustCalculator implements IChunkAdjustCalculator {
    @Override
    public int calculateChunkCount(int chunkCount, boolean wifi) {
        if (wifi) {
            return chunkCount;
        }
        return Math.min(chunkCount, 2);
    }
}
