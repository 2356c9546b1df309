package com.bytedance.msdk.adapter.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads of the mediation core: the main thread, one serial "msdk" thread for the core's own
 * state, and a pool for blocking work.
 */
public class ThreadHelper {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static volatile Handler msdkHandler;
    private static volatile ExecutorService msdkExecutor;

    private static Handler msdkHandler() {
        if (msdkHandler == null) {
            synchronized (ThreadHelper.class) {
                if (msdkHandler == null) {
                    HandlerThread thread = new HandlerThread("msdk_thread");
                    thread.start();
                    msdkHandler = new Handler(thread.getLooper());
                }
            }
        }
        return msdkHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public static void runOnMSDKThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        Handler handler = msdkHandler();
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void postDelayOnMSDKThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            msdkHandler().postDelayed(runnable, delayMillis);
        }
    }

    /**
     * The executor whose queue the start-up monitor logs; work handed to runOnThreadPool runs on it.
     */
    public static ExecutorService getMSDKExecutor() {
        if (msdkExecutor == null) {
            synchronized (ThreadHelper.class) {
                if (msdkExecutor == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), factory("msdk_pool"));
                    executor.allowCoreThreadTimeOut(true);
                    msdkExecutor = executor;
                }
            }
        }
        return msdkExecutor;
    }

    public static void runOnThreadPool(Runnable runnable) {
        if (runnable != null) {
            getMSDKExecutor().execute(runnable);
        }
    }

    /**
     * A new executor with a single worker and a queue of the given capacity; a task that does not
     * fit goes to the handler.
     */
    public static ExecutorService initSingleThreadExecutor(int queueSize, RejectedExecutionHandler handler) {
        return new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(queueSize), factory("msdk_single"), handler);
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "_" + count.incrementAndGet());
            }
        };
    }
}
