package com.sigmob.volley.toolbox;

import com.sigmob.volley.RequestQueue;

/**
 * Runs file downloads on a request queue.
 */
public class FileDownloader {
    private final RequestQueue queue;

    public FileDownloader(RequestQueue queue) {
        this.queue = queue;
    }

    /**
     * Queues the download and returns its task.
     */
    public DownloadTask download(DownloadItem download, FileDownloadRequest.Listener listener) {
        FileDownloadRequest request = new FileDownloadRequest(download, listener);
        queue.add(request);
        if (listener != null) {
            listener.onQueued(download);
        }
        return new DownloadTask(request);
    }

    /**
     * A queued download.
     */
    public static class DownloadTask {
        private final FileDownloadRequest request;

        DownloadTask(FileDownloadRequest request) {
            this.request = request;
        }

        /**
         * Cancels the download.
         */
        public void cancel() {
            request.cancel();
        }
    }
}
