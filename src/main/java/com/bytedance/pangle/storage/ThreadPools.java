/*
 * Holds process-wide executors: a shared cached pool, a single-thread scheduler, and a factory for
 * fixed-size pools whose threads get numbered names.
 */
package com.bytedance.pangle.storage;

import com.bytedance.pangle.ZeusConstants;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    public static Executor cachedThreadPool = Executors.newCachedThreadPool();
    public static ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    public static ExecutorService newNamedFixedPool(int maxThread) {
        return Executors.newFixedThreadPool(maxThread, new ThreadFactory() {
            private static short[] encoded = {};
            // Each pool gets its own counter starting at 1. A pool's threads are numbered 1, 2, 3
            // in creation order, and a new pool starts again at 1.
            private AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // The thread name is BASE_LIB_NAME, then a decoded infix, then the counter value.
                Thread thread = new Thread(r, ZeusConstants.BASE_LIB_NAME + decode(0, 9, -485) + counter.getAndIncrement());
                return thread;
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }


}
