/*
 * Wraps a download connection prepared in advance so PrefetchManager can hand it to a later
 * request. The response code, header lookups, cancel and release go to the wrapped connection when
 * one is set. pieces holds the request headers matched against a new request, timestamp is
 * compared with PrefetchScheduler.prefetchTtl, and lock with fetching lets a consumer wait until
 * the connection exists.
 */
package com.ss.android.socialbase.downloader.network.prefetch;

import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.HttpConnection2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CachedResponse implements HttpConnection2 {
    private HttpConnection2 connection;
    private List<HttpHeader> pieces;
    private long timestamp;
    protected Object lock;
    private boolean fetching;
    private InputStream stream;

    @Override
    public String getResponseHeaderField(String name) {
        HttpConnection2 httpConnection2 = this.connection;
        if (httpConnection2 != null) {
            return httpConnection2.getResponseHeaderField(name);
        }
        return null;
    }

    public List<HttpHeader> getPieces() {
        return this.pieces;
    }

    /**
     * The limit defaults to 300000 ms from PrefetchScheduler settings; a timestamp left at 0
     * always reads as stale.
     */
    public boolean isFresh() {
        return System.currentTimeMillis() - timestamp < PrefetchScheduler.prefetchTtl;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream inputStream = this.stream;
        if (inputStream != null) {
            return inputStream;
        }
        return null;
    }

    /**
     * Ready only with a connection whose code is 2xx; an IOException while reading the code counts
     * as not ready.
     */
    public boolean isReady() {
        try {
            HttpConnection2 httpConnection2 = this.connection;
            return httpConnection2 != null && isSuccessCode(httpConnection2.getResponseCode());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        HttpConnection2 httpConnection2 = this.connection;
        if (httpConnection2 != null) {
            return httpConnection2.getResponseCode();
        }
        // 0 when nothing is wrapped, which isSuccessCode rejects.
        return 0;
    }

    /**
     * Waits only while a fetch runs and no connection exists, with no timeout, and returns after
     * the first wakeup without checking again.
     */
    public void awaitConnection() throws InterruptedException {
        synchronized (this.lock) {
            if (this.fetching && this.connection == null) {
                this.lock.wait();
            }
        }
    }

    /**
     * 2xx only: 206 passes, 304 fails.
     */
    public boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    @Override
    public void cancel() {
        HttpConnection2 httpConnection2 = this.connection;
        if (httpConnection2 != null) {
            httpConnection2.cancel();
        }
    }

    @Override
    public void release() {
        HttpConnection2 httpConnection2 = this.connection;
        if (httpConnection2 != null) {
            httpConnection2.release();
        }
    }
}
