/*
 * Performs one request for a URL ahead of the download and keeps a snapshot of its outcome: six
 * selected response header values, the status code, the fetch time and whether the code is 2xx.
 * fetch sets fetching, opens the connection through DownloadSdk.requestSimple, then under lock
 * records the snapshot and wakes threads blocked in awaitFetch. PrefetchManager pools valid
 * instances; takePrefetch waits with awaitFetch and then checks isFresh against
 * PrefetchScheduler.requestTtl and isValid. Header lookups come from the snapshot once it exists,
 * so they keep working after cancel closes the connection.
 */
package com.ss.android.socialbase.downloader.network.prefetch;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.Connection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrefetchResponse implements Connection {
    private boolean fetching;
    protected final Object lock = new Object();
    private long fetchTime;
    protected List<HttpHeader> infos;
    private Connection connection;
    protected final String url;
    private boolean valid;
    private int statusCode;
    private Map<String, String> headers = null;
    private static short[] encodedChars = {5515, 5543, 5542, 5564, 5549, 5542, 5564, 5605, 5508, 5549, 5542, 5551, 5564, 5536, 135, 171, 170, 176, 161, 170, 176, 233, 150, 165, 170, 163, 161, 11292, 11322, 11305, 11302, 11323, 11310, 11309, 11322, 11365, 11277, 11302, 11307, 11303, 11308, 11297, 11302, 11311, 6238, 6268, 6268, 6266, 6255, 6251, 6194, 6221, 6270, 6257, 6264, 6266, 6252, 1135, 1118, 1099, 1101, 979, 1023, 1022, 996, 1013, 1022, 996, 957, 980, 1017, 995, 992, 1023, 995, 1017, 996, 1017, 1023, 1022};

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    protected final long timeoutMs;
    /**
     * Header names copied by copyHeaders, filled once during class initialization.
     */
    private static final ArrayList<String> headerNames = new ArrayList<>(6);
    static {
        headerNames.add(decodeString(0, 14, 5576));
        headerNames.add(decodeString(14, 27, 196));
        headerNames.add(decodeString(27, 44, 11336));
        headerNames.add(decodeString(44, 57, 6175));
        headerNames.add(decodeString(57, 61, 1066));
        headerNames.add(decodeString(61, 80, 912));
    }

    public PrefetchResponse(String url, List<HttpHeader> infos, long timeoutMs) {
        this.url = url;
        this.infos = infos;
        this.timeoutMs = timeoutMs;
    }

    public void fetch() throws Exception {
        // Skipped once a snapshot exists, so a fetch succeeds at most once per instance; a failed
        // one leaves headers null and can be retried.
        if (this.headers == null) {
            try {
                this.fetching = true;
                this.connection = DownloadSdk.requestSimple(this.url, this.infos);
            } finally {
                synchronized (this.lock) {
                    // A null connection leaves statusCode 0, valid false and headers null.
                    if (this.connection != null) {
                        this.headers = new HashMap<>();
                        copyHeaders(this.connection, this.headers);
                        this.statusCode = this.connection.getResponseCode();
                        this.fetchTime = System.currentTimeMillis();
                        this.valid = isSuccessCode(this.statusCode);
                    }
                    this.fetching = false;
                    this.lock.notifyAll();
                }
            }
        }
    }

    public void awaitFetch() throws InterruptedException {
        synchronized (this.lock) {
            // Returns at once when no fetch runs or the snapshot is ready; otherwise waits once,
            // without timeout, for the notifyAll in fetch.
            if (this.fetching && this.headers == null) {
                this.lock.wait();
            }
        }
    }

    public List<HttpHeader> getInfos() {
        return this.infos;
    }

    public boolean isFresh() {
        // fetchTime stays 0 until a fetch gets a connection, so an unfetched response is never
        // fresh; the limit defaults to 300000 ms.
        return System.currentTimeMillis() - this.fetchTime < PrefetchScheduler.requestTtl;
    }

    public boolean isValid() {
        return this.valid;
    }

    @Override
    public String getResponseHeaderField(String name) {
        Map<String, String> map = this.headers;
        // Once a snapshot exists, names outside the copied six return null even if the server sent
        // them.
        if (map != null) {
            return map.get(name);
        }
        Connection connection = this.connection;
        if (connection != null) {
            return connection.getResponseHeaderField(name);
        }
        return null;
    }

    @Override
    public int getResponseCode() throws IOException {
        return this.statusCode;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public boolean isFetching() {
        return this.fetching;
    }

    private void copyHeaders(Connection connection, Map<String, String> map) {
        if (connection == null || map == null) {
            return;
        }
        Iterator<String> it = headerNames.iterator();
        while (it.hasNext()) {
            String name = it.next();
            // Stores an entry for each listed name, with null for headers the response lacks.
            map.put(name, connection.getResponseHeaderField(name));
        }
    }

    public boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    @Override
    public void cancel() {
        Connection connection = this.connection;
        if (connection != null) {
            connection.cancel();
        }
    }
}
