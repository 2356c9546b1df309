package com.ss.android.downloadlib.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the last click on each ad's download button: its time and the ad's log extra.
 */
class ClickTracker {
    private static final ClickTracker INSTANCE = new ClickTracker();

    private final Map<Long, Object[]> clicks = new ConcurrentHashMap<>();

    static ClickTracker getInstance() {
        return INSTANCE;
    }

    void trackClick(long downloadId, String logExtra) {
        clicks.put(downloadId, new Object[]{System.currentTimeMillis(), logExtra});
    }
}
