/*
 * Runs header prefetches on a dedicated low-priority HandlerThread and reads the prefetch settings
 * once. Class initialization loads both TTLs and the pool limit, starts the thread and lowers its
 * priority. getLooper shares that thread with HostResolver, so DNS lookups and prefetches run one
 * at a time in posting order. prefetch reuses a pooled PrefetchResponse when one matches,
 * otherwise fetches a new one and pools it if valid, then hands the header snapshot to the
 * HeaderCallback and closes the connection.
 */
package com.ss.android.socialbase.downloader.network.prefetch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.HeaderCallback;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.util.List;
import java.util.Map;

public class PrefetchScheduler {
    /**
     * Age limit in ms for CachedResponse.isFresh, set by loadConfig with a default of 300000 (5
     * minutes).
     */
    static long prefetchTtl;
    /**
     * Age limit in ms for PrefetchResponse.isFresh, with the same default.
     */
    static long requestTtl;
    private static short[] encodedChars = {7253, 7294, 7270, 7295, 7293, 7294, 7280, 7285, 7284, 7267, 7228, 7265, 7267, 7284, 7282, 7294, 7295, 7295, 7284, 7282, 7269, 7284, 7267, 6104, 6106, 6093, 6091, 6087, 6086, 6086, 6093, 6091, 6108, 6135, 6091, 6087, 6086, 6086, 6093, 6091, 6108, 6081, 6087, 6086, 6135, 6087, 6109, 6108, 6092, 6089, 6108, 6093, 6135, 6108, 6081, 6085, 6093, 9464, 9466, 9453, 9451, 9447, 9446, 9446, 9453, 9451, 9468, 9431, 9440, 9453, 9449, 9452, 9431, 9441, 9446, 9454, 9447, 9431, 9447, 9469, 9468, 9452, 9449, 9468, 9453, 9431, 9468, 9441, 9445, 9453, 5313, 5315, 5332, 5330, 5342, 5343, 5343, 5332, 5330, 5317, 5358, 5340, 5328, 5321, 5358, 5330, 5328, 5330, 5337, 5332, 5358, 5314, 5336, 5323, 5332};
    /**
     * Static initializers run in textual order, so encodedChars is ready for this decode and the
     * thread exists before the static block starts it.
     */
    private static final HandlerThread workerThread = new HandlerThread(decodeString(0, 23, 7185));
    private static final Handler workerHandler;
    static {
        // Runs before the thread starts, so the TTLs are set before any posted prefetch reads
        // them.
        loadConfig();
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Niceness 10 ranks below the default of 0; it is set from inside the thread
                    // because this overload changes the calling thread.
                    android.os.Process.setThreadPriority(10);
                } catch (Throwable th) {
                }
            }
        });
    }
    private static List<HttpHeader> filterByETag(long offset, DownloadInfo downloadInfo, List<HttpHeader> list) {
        // Passes the info's eTag, or null without info, plus offset and 0 to
        // DownloadUtils.buildRequestHeaders; prefetch always uses 0 and nulls, so its header lists
        // are built from identical arguments and pooled entries can match them.
        return DownloadUtils.buildRequestHeaders(list, downloadInfo == null ? null : downloadInfo.geteTag(), offset, 0L);
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static void loadConfig() {
        DownloadSettings defaultInstance = DownloadSettings.defaultInstance();
        prefetchTtl = defaultInstance.getLongOr(decodeString(23, 57, 6056), 300000L);
        requestTtl = defaultInstance.getLongOr(decodeString(57, 90, 9352), 300000L);
        // Pool limit, default 3, stored on PrefetchManager.
        PrefetchManager.getInstance().setMaxPrefetchCount(defaultInstance.getIntOr(decodeString(90, 115, 5297), 3));
    }
    public static void prefetch(final String url, final HeaderCallback headerCallback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty or null URL answers null at once and never touches the pool.
                if (TextUtils.isEmpty(url)) {
                    if (headerCallback != null) {
                        headerCallback.onHeaders(null);
                        return;
                    }
                    return;
                }
                PrefetchResponse prefetchResponse = null;
                try {
                    try {
                        List<HttpHeader> filterByETag = filterByETag(0L, null, null);
                        // takePrefetch removes the entry, so a pooled response serves one prefetch
                        // call and is not put back; a stale or mismatched one yields null and a
                        // new request follows.
                        if (PrefetchManager.getInstance().hasPrefetch(url)) {
                            prefetchResponse = PrefetchManager.getInstance().takePrefetch(url, filterByETag);
                        }
                        if (prefetchResponse == null) {
                            prefetchResponse = new PrefetchResponse(url, filterByETag, 0L);
                            // A failed request throws, and the catch below answers null headers.
                            prefetchResponse.fetch();
                            if (prefetchResponse.isValid()) {
                                // Only 2xx responses enter the pool.
                                PrefetchManager.getInstance().putPending(url, prefetchResponse);
                            }
                        }
                        // Null when requestSimple returned no connection.
                        Map<String, String> headers = prefetchResponse.getHeaders();
                        if (headerCallback != null) {
                            headerCallback.onHeaders(headers);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (headerCallback != null) {
                            headerCallback.onHeaders(null);
                        }
                    }
                } finally {
                    // headers were copied during fetch, so the connection is released
                    try {
                        // When nothing was assigned, the resulting NullPointerException is
                        // swallowed here.
                        prefetchResponse.cancel();
                    } catch (Throwable th2) {
                    }
                }
            }
        });
    }
    public static Looper getLooper() {
        return workerThread.getLooper();
    }
}
