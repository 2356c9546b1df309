package com.sigmob.volley.toolbox;

import com.sigmob.volley.RequestQueue;

/**
 * Runs file downloads on a request queue.
 */
public class g {
    private final RequestQueue queue;

    public g(RequestQueue queue) {
        this.queue = queue;
    }

    /**
     * Queues the download and returns its task.
     */
    public a_2 a(d download, f.a_2 listener) {
        f request = new f(download, listener);
        queue.add(request);
        if (listener != null) {
            listener.b(download);
        }
        return new a_2(request);
    }

    /**
     * A queued download.
     */
    public static class a_2 {
        private final f request;

        a_2(f request) {
            this.request = request;
        }

        /**
         * Cancels the download.
         */
        public void g() {
            request.cancel();
        }
    }
}
