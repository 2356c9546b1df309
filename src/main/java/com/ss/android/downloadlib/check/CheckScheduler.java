package com.ss.android.downloadlib.check;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.monitor.AppStatusManager;

/**
 * Checks, once the timeout (ms) has passed, whether the app left the foreground, i.e. whether the
 * app it tried to open came up; the answer goes to the callback on the main thread.
 */
public class CheckScheduler {
    private static final CheckScheduler INSTANCE = new CheckScheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CheckScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(final CheckCallback callback, long timeoutMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onResult(!AppStatusManager.getInstance().isAppForeground());
            }
        }, timeoutMillis);
    }
}
