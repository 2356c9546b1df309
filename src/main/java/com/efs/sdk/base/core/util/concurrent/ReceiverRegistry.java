package com.efs.sdk.base.core.util.concurrent;

import com.efs.sdk.base.core.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the looper threads; execute returns null when the work is not accepted.
 */
public final class ReceiverRegistry {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Future<?> execute(Runnable runnable) {
        try {
            return EXECUTOR.submit(runnable);
        } catch (Throwable e) {
            Log.e("efs.executor", "rejected", e);
            return null;
        }
    }
}
