package com.ss.android.downloadlib.event;

import com.ss.android.downloadlib.addownload.DownloadActionHandler;
import com.ss.android.downloadlib.check.CheckCallback;
import com.ss.android.downloadlib.check.CheckScheduler;

/**
 * After a delay, tells whether the app went to the background (the installer, market or the
 * opened app took the screen).
 */
public class BackgroundInstallTimer {
    private static final long DEFAULT_DELAY_MS = 1200;
    private static final BackgroundInstallTimer INSTANCE = new BackgroundInstallTimer();

    public static BackgroundInstallTimer getInstance() {
        return INSTANCE;
    }

    public void checkAfterDefaultDelay(CompletionCallback callback) {
        check(callback, DEFAULT_DELAY_MS);
    }

    // The delay configured for the same check after opening a quick app.
    public void checkWithConfigDelay(CompletionCallback callback) {
        check(callback, DownloadActionHandler.getInstance().getTimeoutMillis());
    }

    private void check(final CompletionCallback callback, long delayMs) {
        CheckScheduler.getInstance().schedule(new CheckCallback() {
            @Override
            public void onResult(boolean passed) {
                callback.onComplete(passed);
            }
        }, delayMs);
    }
}
