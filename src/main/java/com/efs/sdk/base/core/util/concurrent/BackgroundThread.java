package com.efs.sdk.base.core.util.concurrent;

import android.os.HandlerThread;

/**
 * The SDK's two looper threads: handlerThread for config, cache and upload scheduling, worker for
 * the flow counters.
 */
public final class BackgroundThread {
    public static final HandlerThread handlerThread = start("efs-base");
    public static final HandlerThread worker = start("efs-worker");

    private static HandlerThread start(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }
}
