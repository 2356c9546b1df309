package com.sigmob.sdk.base.common;

import com.sigmob.sdk.common.network.RequestManager;
import com.sigmob.volley.toolbox.g;

/**
 * The download queue of ad files, on the ads request queue.
 */
public class NetworkHolder {
    private static g queue;

    /**
     * Null while the ads request queue does not exist.
     */
    public static synchronized g getQueue() {
        if (queue == null && RequestManager.getAdsQueue() != null) {
            queue = new g(RequestManager.getAdsQueue());
        }
        return queue;
    }
}
