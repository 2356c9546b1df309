/*
 * Lazily creates one named background HandlerThread, plus a Handler on its looper, and shares both
 * with callers such as PrinterRegistry.
 */
package app.runtime.monitor.core.collect;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 管理后台线程
 */
public class ThreadProvider {

    /**
     * volatile makes the double-checked creation in getThread publish the started thread safely to
     * other threads.
     */
    private static volatile HandlerThread thread;

    private static volatile Handler handler;
    private static short[] encodedChars = {3875, 3874, 3873, 3878, 3890, 3883, 3891, 3864, 3881, 3895, 3891, 3887, 3864, 3891, 3887, 3893, 3874, 3878, 3875};

    public static HandlerThread getThread() {
        if (thread == null) {
            synchronized (ThreadProvider.class) {
                if (thread == null) {
                    HandlerThread created = new HandlerThread(decode(0, 19, 3911));
                    created.start();
                    // The handler is assigned before thread is published, so a caller that sees a
                    // non-null thread also sees the handler. getHandler relies on this ordering.
                    handler = new Handler(created.getLooper());
                    thread = created;
                }
            }
        }
        return thread;
    }

    public static Handler getHandler() {
        if (handler == null) {
            getThread();
        }
        return handler;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
