package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.IChunkCntCalculator;

/** One chunk up to 1 MB, two up to 5 MB, three up to 50 MB, four up to 100 MB, else five. */
public class DefaultChunkCntCalculator implements IChunkCntCalculator {
    private static final long MB = 1024 * 1024;

    @Override
    public int calculateChunkCount(long totalBytes) {
        if (totalBytes <= MB) {
            return 1;
        }
        if (totalBytes <= 5 * MB) {
            return 2;
        }
        if (totalBytes <= 50 * MB) {
            return 3;
        }
        if (totalBytes <= 100 * MB) {
            return 4;
        }
        return 5;
    }
}
