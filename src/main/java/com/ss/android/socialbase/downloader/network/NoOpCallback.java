package com.ss.android.socialbase.downloader.network;

import org.json.JSONObject;

/**
 * Base {@link HttpConnection2} with empty default callbacks.
 * Subclasses override only the methods they need.
 */
public abstract class NoOpCallback implements HttpConnection2 {

    /**
     * Default hooks do nothing, so a subclass overrides only the callbacks it cares about and
     * ignores the rest.
     */
    public void onJsonResponse(JSONObject response, boolean isError) {
        // No-op by default
    }

    public void onBytesRead(long totalRead) {
        // No-op by default
    }

    /**
     * Defaults return an empty string rather than null, so callers can use the result without a
     * null check.
     */
    public String getName() {
        return "";
    }

    public void onError(Throwable error) {
        // No-op by default
    }

    public String getMessage() {
        return "";
    }
}
