/*
 * Resolves the host of a URL to addresses off the caller's thread, serving a per-host cache while
 * an entry is younger than a settings-controlled number of minutes. resolve posts the work to the
 * prefetch worker looper shared with PrefetchScheduler. resolveHost checks the cache, arms a
 * timeout on the ThreadHelper2 looper that answers with any stale entry, then asks the SDK's
 * download DNS when a setting allows and falls back to the system DNS. Fresh results are stored
 * through storeAddresses; failed lookups reuse stale addresses. Replies run on the worker thread,
 * except the timeout reply, which runs on the callback looper.
 */
package com.ss.android.socialbase.downloader.network;

import android.net.Uri;
import android.os.Handler;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.network.prefetch.PrefetchScheduler;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.task.ThreadHelper2;
import com.ss.android.socialbase.downloader.format.CacheMap;

import java.net.InetAddress;
import java.util.List;

/**
 * DNS host resolver with in-memory cache.
 * Resolved addresses are cached for a configurable duration (default 10 min)
 * to avoid repeated DNS lookups.
 */
public class HostResolver {
    /**
     * Read by resolveHost and written by storeAddresses, each time under its own monitor.
     */
    private final CacheMap<String, CacheEntry> hostCache;
    private final Handler workerHandler;
    private final Handler callbackHandler;
    private static short[] encodedChars = {9264, 9274, 9255, 9227, 9265, 9260, 9252, 9277, 9254, 9265, 9227, 9273, 9277, 9274, 8113, 8119, 8097, 8091, 8108, 8107, 8119, 8112, 8091, 8096, 8106, 8119};

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Cache entry with timestamp
     */
    private static class CacheEntry {
        /**
         * Updated in place by storeAddresses rather than replaced.
         */
        List<InetAddress> addresses;
        long timestamp;
    }

    public interface ResolveCallback {
        void onResolved(String url, List<InetAddress> addresses);
    }

    /**
     * Lookups share the prefetch worker looper and queue behind prefetches; the timeout reply uses
     * another looper so it can fire while a lookup blocks the worker.
     */
    private HostResolver() {
        hostCache = new CacheMap<>(4, 16, false);
        workerHandler = new Handler(PrefetchScheduler.getLooper());
        callbackHandler = new Handler(ThreadHelper2.getLooper());
    }

    public static HostResolver getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Resolve host addresses. Results are cached for a configurable number of minutes.
     *
     * @param urlString full URL (host extracted from it)
     * @param callback  receives resolved addresses, possibly stale cached ones or null
     * @param timeoutMs max wait time in milliseconds for callback delivery
     */
    public void resolve(final String urlString, final ResolveCallback callback, final long timeoutMs) {
        // Returns at once; the callback may arrive on either of two threads.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                resolveHost(urlString, callback, timeoutMs);
            }
        });
    }

    private void resolveHost(String urlString, ResolveCallback callback, long timeoutMs) {
        try {
            final String host = Uri.parse(urlString).getHost();
            CacheEntry cache;
            synchronized (hostCache) {
                cache = hostCache.get(host);
            }
            if (cache != null) {
                int ttlMin = DownloadSettings.defaultInstance()
                        .getIntOr(decodeString(0, 14, 9300), 10);
                long ageMs = System.currentTimeMillis() - cache.timestamp;
                // TTL is in minutes with a default of 10, so entries younger than 600000 ms are
                // served without any lookup.
                if (ageMs < ttlMin * 60 * 1000) {
                    // cache hit, reply instantly
                    if (callback != null) {
                        callback.onResolved(urlString, cache.addresses);
                    }
                    return;
                }
            }
            // timeout watchdog
            Runnable timeoutDelegateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Answers with stale cached addresses, or null when the host had no entry.
                        // Removing this runnable later only stops a reply that has not run yet; if
                        // it already ran, the callback is called again with the final result.
                        callback.onResolved(urlString, cache == null ? null : cache.addresses);
                    }
                }
            };
            callbackHandler.postDelayed(timeoutDelegateRunnable, timeoutMs);
            List<InetAddress> resolved = null;
            // first try the download DNS, if enabled
            if (DownloadSettings.defaultInstance().getIntOr(decodeString(14, 26, 8132), 1) == 1) {
                IDownloadDns httpDns = DownloadSdk.getDownloadDns();
                // With no download DNS registered, or one that throws, resolved stays null and the
                // system DNS runs.
                if (httpDns != null) {
                    try {
                        resolved = httpDns.lookup(host);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // fallback to system dns
            if (resolved == null || resolved.isEmpty()) {
                IDownloadDns defaultDns = DownloadSdk.getSystemDns();
                try {
                    // Exceptions are printed and swallowed; a null or empty result leads to the
                    // stale-cache branch below.
                    resolved = defaultDns.lookup(host);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // we got addresses, cache it
            if (resolved != null && !resolved.isEmpty()) {
                storeAddresses(host, resolved);
            } else if (cache != null) {
                resolved = cache.addresses;
            }
            callbackHandler.removeCallbacks(timeoutDelegateRunnable);
            if (callback != null) {
                callback.onResolved(urlString, resolved);
            }
        } catch (Throwable e) {
            // If the timeout was already armed it still replies; a failure before that point, such
            // as an unparsable URL, leaves the caller with no reply.
            e.printStackTrace();
        }

    }

    /**
     * Sets a new timestamp on each success, restarting that host's TTL.
     */
    private void storeAddresses(String host, List<InetAddress> addresses) {
        synchronized (hostCache) {
            CacheEntry entry = hostCache.get(host);
            if (entry == null) {
                entry = new CacheEntry();
                hostCache.put(host, entry);
            }
            entry.addresses = addresses;
            entry.timestamp = System.currentTimeMillis();
        }
    }

    private static class InstanceHolder {
        private static final HostResolver instance = new HostResolver();
    }
}
