/*
 * Volley RequestQueue that also keeps a map from each tracked request to a PendingRequest, which
 * holds a Handler and a timeout Runnable. cancelAll cancels through Volley first and then, for
 * each tracked request the filter matches, cancels the request, removes its pending timeout
 * callback and drops its map entry.
 */
package com.sigmob.sdk.common.network;

import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimeoutRequestQueue extends com.sigmob.volley.RequestQueue {
    /**
     * A plain HashMap with initial capacity 10 and no locking, so every access to it must happen
     * on one thread.
     */
    private final Map<com.sigmob.volley.Request<?>, PendingRequest> pendingRequests = new HashMap(10);

    public void cancelAll() {

        // A filter that matches every request, so this overload cancels everything.
        this.cancelAll(new com.sigmob.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.sigmob.volley.Request<?> request) {
                return true;
            }
        });
    }

    @Override
    public void cancelAll(com.sigmob.volley.RequestQueue.RequestFilter filter) {

        // Volley's own queues are cleared first. Removal through it.remove() then avoids
        // ConcurrentModificationException while the map is being walked.
        super.cancelAll(filter);
        Iterator<Map.Entry<com.sigmob.volley.Request<?>, PendingRequest>> it = this.pendingRequests.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<com.sigmob.volley.Request<?>, PendingRequest> entry = it.next();
            if (filter.apply(entry.getKey())) {
                entry.getKey().cancel();
                entry.getValue().cancel();
                it.remove();
            }
        }
    }

    class PendingRequest {

        Handler handler;

        Runnable timeoutTask;

        PendingRequest() {

        }

        void cancel() {
            // handler must be set before cancel runs; removing timeoutTask stops it firing for a
            // request that has already been cancelled.
            handler.removeCallbacks(timeoutTask);

        }
    }

    /**
     * threadPoolSize sets how many network dispatcher threads Volley starts for this queue.
     */
    TimeoutRequestQueue(com.sigmob.volley.Network network, int threadPoolSize) {
        super(network, threadPoolSize);
    }
}
