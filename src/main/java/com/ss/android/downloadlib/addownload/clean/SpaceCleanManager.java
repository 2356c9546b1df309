package com.ss.android.downloadlib.addownload.clean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the time of the last space cleaning and the strategy registered for each ad id.
 */
public class SpaceCleanManager {
    private static final SpaceCleanManager INSTANCE = new SpaceCleanManager();

    private final Map<Long, StrategyItem> callbacks = new ConcurrentHashMap<>();
    private volatile long lastUpdateTime;

    public static SpaceCleanManager getInstance() {
        return INSTANCE;
    }

    public void reload() {
        lastUpdateTime = System.currentTimeMillis();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void registerCallback(long adId, StrategyItem item) {
        if (item != null) {
            callbacks.put(adId, item);
        }
    }
}
