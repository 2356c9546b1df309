package com.ss.android.downloadlib.check;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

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
                callback.onResult(!isInForeground(DownloadConfigHolder.getContext()));
            }
        }, timeoutMillis);
    }

    private static boolean isInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
