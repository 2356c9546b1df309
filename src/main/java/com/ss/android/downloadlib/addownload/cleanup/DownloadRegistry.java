package com.ss.android.downloadlib.addownload.cleanup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download URLs whose start was handed over (to the visibility handler), each with the callback
 * registered for it; reset forgets a URL before a new attempt.
 */
public class DownloadRegistry {
    private static final DownloadRegistry INSTANCE = new DownloadRegistry();

    private final Map<String, RegistryCallback> callbacks = new ConcurrentHashMap<>();

    public static DownloadRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String url, RegistryCallback callback) {
        if (url != null && callback != null) {
            callbacks.put(url, callback);
        }
    }

    public void reset(String url) {
        if (url != null) {
            callbacks.remove(url);
        }
    }
}
