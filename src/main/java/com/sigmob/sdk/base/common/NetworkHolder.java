package com.sigmob.sdk.base.common;

import com.sigmob.sdk.common.network.RequestManager;
import com.sigmob.volley.toolbox.FileDownloader;

/**
 * The download queue of ad files, on the ads request queue.
 */
public class NetworkHolder {
    private static FileDownloader queue;

    /**
     * Null while the ads request queue does not exist.
     */
    public static synchronized FileDownloader getQueue() {
        if (queue == null && RequestManager.getAdsQueue() != null) {
            queue = new FileDownloader(RequestManager.getAdsQueue());
        }
        return queue;
    }
}
