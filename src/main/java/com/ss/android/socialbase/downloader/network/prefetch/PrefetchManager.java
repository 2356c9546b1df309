package com.ss.android.socialbase.downloader.network.prefetch;

import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton pool of prefetched responses.
 * <p>
 * - Prefetch: holds PrefetchResponse connections keyed by URL
 * - Downloads: holds CachedResponse connections keyed by URL
 * <p>
 * Taking and storing entries is synchronized on the maps.
 */
public class PrefetchManager {
    // url -> prefetch response
    private final Map<String, PrefetchResponse> pendingPrefetches;
    // url -> cached download response
    private final Map<String, CachedResponse> pendingDownloads;
    // configured prefetch limit, default 3
    protected int maxPrefetchCount;

    /**
     * Pool limit starts at 3 and is overwritten from settings when PrefetchScheduler loads.
     */
    private PrefetchManager() {
        this.pendingPrefetches = new HashMap<>();
        this.pendingDownloads = new LinkedHashMap<>(3);
        this.maxPrefetchCount = 3;
    }

    public static PrefetchManager getInstance() {
        return InstanceHolder.instance;
    }

    // --- Prefetch pool ---

    void putPending(String url, PrefetchResponse response) {
        // A second put for the same URL replaces the earlier response without closing it.
        synchronized (pendingPrefetches) {
            pendingPrefetches.put(url, response);
        }
    }

    /**
     * Take a prefetch response for given URL if it matches the headers.
     * Removes it from the pool; a stale or failed response is closed instead.
     *
     * @return matching PrefetchResponse, or null
     */
    public PrefetchResponse takePrefetch(String url, List<HttpHeader> cacheHeaders) {
        PrefetchResponse resp;
        synchronized (pendingPrefetches) {
            // The entry is removed before the checks, so a response goes to at most one caller,
            // and a rejected one is not reused.
            resp = pendingPrefetches.remove(url);
        }
        if (resp != null) {
            // header match
            if (DownloadUtils.isSameHeaderList(resp.getInfos(), cacheHeaders)) {
                try {
                    // Blocks until an in-flight fetch finishes. An interrupt falls through to the
                    // freshness check with whatever state exists.
                    resp.awaitFetch();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (resp.isFresh() && resp.isValid()) {
                    return resp;
                }
            }
            // discard mismatched or expired prefetch
            try {
                // Whatever is not handed out is closed here, so the pool never retains a rejected
                // connection.
                resp.cancel();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Check if a usable prefetch exists in the pool
     */
    public boolean hasPrefetch(String url) {
        // Reads without the map lock. This is only a hint; takePrefetch re-checks everything under
        // the lock.
        PrefetchResponse resp = pendingPrefetches.get(url);
        if (resp != null) {
            // An in-flight fetch counts as usable, because takePrefetch waits for it.
            if (resp.isFetching()) {
                return true;
            }
            if (resp.isFresh() && resp.isValid()) {
                return true;
            }
        }
        return false;
    }

    // --- Download pool ---

    /**
     * Take a prepared CachedResponse for given URL if it matches the headers.
     * Removes it from the pool; a stale or failed response is cancelled instead.
     */
    public CachedResponse takeDownload(String url, List<HttpHeader> cacheHeaders) {
        CachedResponse resp;
        synchronized (pendingDownloads) {
            // Same take-once rule as for prefetches. Rejected entries are cancelled rather than
            // closed.
            resp = pendingDownloads.remove(url);
        }
        if (resp != null) {
            if (DownloadUtils.isSameHeaderList(resp.getPieces(), cacheHeaders)) {
                try {
                    resp.awaitConnection();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (resp.isFresh() && resp.isReady()) {
                    return resp;
                }
            }
            try {
                resp.cancel();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    void setMaxPrefetchCount(int maxPrefetchCount) {
        this.maxPrefetchCount = maxPrefetchCount;
    }

    private static final class InstanceHolder {
        private static final PrefetchManager instance = new PrefetchManager();
    }
}
