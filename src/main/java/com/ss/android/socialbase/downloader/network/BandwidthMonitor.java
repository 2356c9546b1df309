/*
 * Turns byte counts over elapsed times into a smoothed transfer rate and a coarse SpeedLevel, and
 * changes the published level only after a new level persists. Each recordSample call feeds the
 * rate to the SmoothingEstimator, and getLevel maps the estimate into one of four bands. A small
 * state machine (switching, candidateLevel, stableCount) holds a proposed level until repeated
 * samples confirm it and shouldSwitch sees the estimate past the current band by a margin. On a
 * switch currentLevel is replaced and the listeners are told the new level, all inside the
 * instance monitor.
 */
package com.ss.android.socialbase.downloader.network;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class BandwidthMonitor {
    /**
     * Level proposed when a sample's level first differs from currentLevel; a fresh reference is
     * made each time a new attempt starts.
     */
    private AtomicReference<SpeedLevel> candidateLevel;
    private final SmoothingEstimator estimator;
    private volatile boolean switching = false;
    private final AtomicReference<SpeedLevel> currentLevel;
    /**
     * Samples seen during the current attempt; a switch needs it to reach 5. It starts at 0 and is
     * set back to 1 after an abort or a completed switch.
     */
    private int stableCount;
    private final ArrayList<LevelListener> listeners;
    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class.
     */
    private static final class InstanceHolder {
        public static final BandwidthMonitor instance = new BandwidthMonitor();
    }
    private static short[] encodedChars = {3503};
    private static String logTag = decodeString(0, 1, 3524);
    /**
     * Builds a string of end - start chars, each the encodedChars entry in that range XORed with
     * key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
    public interface LevelListener {
        void onLevelChanged(SpeedLevel speedLevel);
    }
    public static BandwidthMonitor getInstance() {
        return InstanceHolder.instance;
    }
    private BandwidthMonitor() {
        this.estimator = new SmoothingEstimator(0.05d);
        this.currentLevel = new AtomicReference<>(SpeedLevel.UNKNOWN);
        this.listeners = new ArrayList<>();
    }
    public void recordSample(long bytes, long elapsedMs) {
        synchronized (this) {
            // Rate is bytes per ms times 8, i.e. bits per ms. Example: 200000 bytes in 1000 ms
            // gives 200 bytes/ms and a rate of 1600, in the GOOD band. Double division by zero
            // yields Infinity or NaN instead of throwing, so the check below can discard it.
            double bytesPerMs = (1.0d * bytes) / elapsedMs;
            double rate = bytesPerMs * 8.0d;
            // Zero elapsed time and rates under 3, including negative deltas, are dropped without
            // touching the estimator.
            if (elapsedMs != 0 && rate >= 3.0d) {
                try {
                    this.estimator.update(rate);
                    // getLevel re-enters the monitor already held here, which Java monitors allow.
                    SpeedLevel level = getLevel();
                    if (!this.switching) {
                        if (this.currentLevel.get() != level) {
                            this.switching = true;
                            this.candidateLevel = new AtomicReference<>(level);
                        }
                    } else {
                        this.stableCount++;
                        // A sample in a different level aborts the attempt; with stableCount back
                        // at 1 the check below cannot pass on this sample.
                        if (level != this.candidateLevel.get()) {
                            this.switching = false;
                            this.stableCount = 1;
                        }
                        // Example from UNKNOWN: a MODERATE sample starts the attempt at count 0,
                        // five more MODERATE samples raise it to 5, and shouldSwitch is true for
                        // UNKNOWN, so the sixth sample switches.
                        if (((double) this.stableCount) >= 5.0d && shouldSwitch()) {
                            this.switching = false;
                            this.stableCount = 1;
                            this.currentLevel.set(this.candidateLevel.get());
                            notifyListeners();
                        }
                    }
                } catch (Throwable unused) {
                }
            }
        }
    }
    // the estimate must leave the current level's band by a margin before switching
    private boolean shouldSwitch() {
        if (this.estimator == null) {
            return false;
        }
        try {
            SpeedLevel speedLevel = this.currentLevel.get();
            double upperBound = 0.0d;
            double lowerBound = 0.0d;
            // Bands match levelFor. Going up needs more than 1.25 times the upper bound, going
            // down less than 0.8 times the lower bound. For GOOD (550 to 2000): 2400 gives false,
            // 2600 true, 500 false, 430 true. Levels without a band, such as UNKNOWN, switch at
            // once.
            switch (speedLevel) {
                case POOR: {
                    upperBound = 150.0d;
                    break;
                }
                case MODERATE: {
                    lowerBound = 150.0d;
                    upperBound = 550.0d;
                    break;
                }
                case GOOD: {
                    lowerBound = 550.0d;
                    upperBound = 2000.0d;
                    break;
                }
                case EXCELLENT: {
                    lowerBound = 2000.0d;
                    // Float.MAX_VALUE widened to double, so EXCELLENT never switches upward.
                    upperBound = 3.4028234663852886E38d;
                    break;
                }
                default:
                    return true;
            }
            double estimate = this.estimator.estimate();
            if (estimate > upperBound) {
                return estimate > 1.25d * upperBound;
            }
            // For POOR the lower bound is 0, so a non-negative estimate never takes this branch.
            if (estimate < 0.8d * lowerBound) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }
    /**
     * Half-open bands: 149.9 is POOR, 150 MODERATE, 550 GOOD, 2000 EXCELLENT; negative rates are
     * UNKNOWN.
     */
    private SpeedLevel levelFor(double rate) {
        if (rate < 0.0d) {
            return SpeedLevel.UNKNOWN;
        }
        if (rate < 150.0d) {
            return SpeedLevel.POOR;
        }
        if (rate < 550.0d) {
            return SpeedLevel.MODERATE;
        }
        if (rate < 2000.0d) {
            return SpeedLevel.GOOD;
        }
        return SpeedLevel.EXCELLENT;
    }
    /**
     * Computed from the current estimate on each call, not from currentLevel, so it can differ
     * from the level last announced.
     */
    public SpeedLevel getLevel() {
        synchronized (this) {
            if (this.estimator == null) {
                return SpeedLevel.UNKNOWN;
            }
            try {
                return levelFor(this.estimator.estimate());
            } catch (Throwable th) {
                th.printStackTrace();
                return SpeedLevel.UNKNOWN;
            }
        }
    }
    /**
     * Runs under the monitor held by recordSample. A listener that throws ends the loop, so later
     * listeners miss this change.
     */
    private void notifyListeners() {
        try {
            int size = this.listeners.size();
            for (int i = 0; i < size; i++) {
                this.listeners.get(i).onLevelChanged(this.currentLevel.get());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
