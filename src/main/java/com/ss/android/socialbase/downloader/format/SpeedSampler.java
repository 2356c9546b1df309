/*
 * Tracks cumulative downloaded bytes over time in a linked list of samples, with the newest at
 * head and the oldest at tail, and estimates speed from them. addSample extends the list,
 * obtainNode caps it at maxPoolSize nodes by recycling the oldest node, and estimateSpeed picks a
 * reference sample through findClosest. All of this runs under this object's lock.
 */
package com.ss.android.socialbase.downloader.format;

public class SpeedSampler {

    private SpeedSample head;
    private SpeedSample tail;

    /**
     * Scans from newest to oldest. With samples at 1000, 2000 and 3000 and t of 2300, it picks
     * 2000 over 3000 because 300 ms is less than 700. It returns null when head is already at or
     * before t.
     */
    private SpeedSample findClosest(long t) {
        SpeedSample left = head, right = null;
        while (left != null) {
            if (left.timeMillis <= t) break;
            right = left;
            left = left.older;
        }
        if (left != null && right != null && left != right) {
            if (t - left.timeMillis < right.timeMillis - t) {
                return left;
            }
        }
        return right;
    }

    public boolean addSample(long bytes, long timeMillis) {
        synchronized (this) {
            SpeedSample old = head;

            if (old != null) {
                // Rejects a sample whose byte count or time runs backwards.
                if (bytes < old.bytes || timeMillis < old.timeMillis) {
                    return false;
                }
                if (old.older != null) {
                    // With the second-newest sample at 1000 ms and a new one at 1900, the head is
                    // moved to 1900 instead of adding a node.
                    if (timeMillis - old.older.timeMillis < 1000) {
                        old.bytes = bytes;
                        old.timeMillis = timeMillis;
                        return true;
                    }
                }
            }

            SpeedSample sample = obtainNode();
            sample.bytes = bytes;
            sample.timeMillis = timeMillis;
            if (old != null) {
                sample.older = old;
                old.newer = sample;
            } else {
                tail = sample;
            }
            head = sample;
            return true;
        }
    }

    public long estimateSpeed(long rangeBeginTime, long rangeEndTime) {
        synchronized (this) {

            SpeedSample old = head;

            if (old == null) return -1L;

            old = findClosest(rangeBeginTime);
            if (old == null) return -1L;

            long speedBytes = head.bytes - old.bytes;
            long speedTime = rangeEndTime - old.timeMillis;

            if (speedBytes < 0 || speedTime <= 0) return -1L;

            // The result is in bytes per millisecond: a gain of 4000 bytes since a reference at
            // 2000 ms, with rangeEndTime 4000, gives 2.
            return speedBytes/speedTime;
        }
    }

    private int maxPoolSize = 10;
    private int allocatedCount;

    private SpeedSample obtainNode() {
        if (allocatedCount >= maxPoolSize) {
            SpeedSample oldest = tail;
            if (oldest != null) {
                SpeedSample newOldest = oldest.newer;
                oldest.newer = null;
                tail = newOldest;
                if (newOldest != null)
                    newOldest.older = null;
                return oldest;
            }
        }
        allocatedCount++;
        return new SpeedSample();
    }

    private static class SpeedSample {

        long bytes;
        long timeMillis;

        SpeedSample newer;
        SpeedSample older;
    }
}
