package com.bytedance.msdk.core.corelogic;

/**
 * The shortest and longest wait between two ad requests of one slot, as the config sets them.
 */
public class RequestIntervalController {
    private static final RequestIntervalController INSTANCE = new RequestIntervalController();

    private volatile long minInterval;
    private volatile long maxInterval;

    public static RequestIntervalController getInstance() {
        return INSTANCE;
    }

    /**
     * A maximum below the minimum is raised to it.
     */
    public void setIntervals(long minInterval, long maxInterval) {
        this.minInterval = Math.max(0, minInterval);
        this.maxInterval = Math.max(this.minInterval, maxInterval);
    }

    /**
     * How long a request that follows one made at lastRequestTime must still wait; 0 when it may go.
     */
    public long getWaitTime(long lastRequestTime, long now) {
        long elapsed = now - lastRequestTime;
        return elapsed >= minInterval ? 0 : Math.min(minInterval - elapsed, maxInterval);
    }
}
