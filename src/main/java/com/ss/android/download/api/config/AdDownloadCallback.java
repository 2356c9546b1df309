package com.ss.android.download.api.config;

public interface AdDownloadCallback {

    /**
     * True when the host takes over the task handling itself.
     */
    boolean shouldIntercept();

    /**
     * True when the host can open links through its delegate activity.
     */
    boolean isDelegateAvailable();
}
