package com.ss.android.downloadlib.util;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask on the shared thread pool, so tasks do not wait for each other.
 */
public class AsyncTaskRunner {
    @SuppressWarnings("unchecked")
    public static <P> void execute(AsyncTask task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
