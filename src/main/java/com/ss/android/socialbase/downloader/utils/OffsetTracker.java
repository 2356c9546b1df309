package com.ss.android.socialbase.downloader.utils;

import java.util.ArrayList;
import java.util.List;

/** Records the offsets a reader reached over time and tells its speed over a recent window. */
public class OffsetTracker {
    private final List<long[]> samples = new ArrayList<>();

    public synchronized void record(long offset, long timestamp) {
        samples.add(new long[]{offset, timestamp});
        if (samples.size() > 64) {
            samples.remove(0);
        }
    }

    /**
     * Bytes a second over the last windowMs, measured from the recorded offsets; with fewer than
     * two samples, totalBytes over the whole window.
     */
    public synchronized long estimate(long totalBytes, long windowMs) {
        if (windowMs <= 0) {
            return -1;
        }
        if (samples.size() < 2) {
            return totalBytes * 1000 / windowMs;
        }
        long[] last = samples.get(samples.size() - 1);
        long[] first = samples.get(0);
        for (long[] sample : samples) {
            if (last[1] - sample[1] <= windowMs) {
                first = sample;
                break;
            }
        }
        long time = last[1] - first[1];
        if (time <= 0) {
            return totalBytes * 1000 / windowMs;
        }
        return (last[0] - first[0]) * 1000 / time;
    }
}
