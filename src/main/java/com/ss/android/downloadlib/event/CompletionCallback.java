package com.ss.android.downloadlib.event;

/**
 * Result of a BackgroundInstallTimer check: true when the app had left the foreground.
 */
public interface CompletionCallback {
    void onComplete(boolean success);
}
