/*
 * Runs tasks on a named HandlerThread and accepts them even before that thread's looper exists.
 * Until onLooperPrepared creates the handler, postDelayed parks tasks in pendingTasks; after that
 * they go straight to the handler. start must be called before any task runs, and quit stops the
 * thread.
 */
package com.ss.android.socialbase.downloader.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DelayedExecutor {

    private LooperThread thread;
    private Handler handler;
    private Object lock = new Object();
    private Queue<PendingTask> pendingTasks = new ConcurrentLinkedQueue<>();

    public void postDelayed(Runnable runnable, long delayMillis) {
        // The unlocked check skips the lock once the handler exists. The second check, made under
        // the lock, stops a task from being queued after the handler has been set, since the queue
        // is drained only after that point.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    pendingTasks.add(new PendingTask(runnable, delayMillis));
                    return;
                }
            }
        }
        handler.postDelayed(runnable, delayMillis);
    }

    public DelayedExecutor(String name) {
        thread = new LooperThread(name);
    }

    private class PendingTask {
        public Runnable runnable;
        public long delayMillis;

        public PendingTask(Runnable runnable, long delayMillis) {
            this.runnable = runnable;
            this.delayMillis = delayMillis;
        }
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void start() {
        thread.start();
    }

    public void quit() {
        thread.quit();
    }

    private class LooperThread extends HandlerThread {

        // Creates the handler once the looper is ready and flushes tasks queued before that
        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            Looper looper = getLooper();
            synchronized (DelayedExecutor.this.lock) {
                DelayedExecutor.this.handler = new Handler(looper);
            }
            // Tasks queued before the handler was set are posted here with their original delay,
            // which now counts from this moment.
            while (! pendingTasks.isEmpty()) {
                PendingTask pendingTask = pendingTasks.poll();
                handler.postDelayed(pendingTask.runnable, pendingTask.delayMillis);
            }
        }

        LooperThread(String name) {
            super(name);
        }
    }
}
