/*
 * Lazily obtains a shared object by reflectively calling a static method on a class loaded by
 * name, and keeps both the class and the result in static fields. The first lookup runs under the
 * class lock with double-checked null tests. If that lookup gives null on a thread other than the
 * main one, a static call on the same class is posted to the main looper. The caller then waits on
 * the class monitor until that call signals or five seconds pass. Failures are logged, and the
 * method returns whatever is cached, which may be null.
 */
package com.bytedance.pangle.storage;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.MethodUtils;

public class MainThreadInvoker {
    private static Object cachedObject;
    private static Class targetClass;
    /**
     * Character table read by decode: each string is a slice of this table with every entry XOR-ed
     * with a key.
     */
    private static short[] encoded = {};

    public static final Object getSharedInstance() {
        try {
            if (cachedObject == null) {
                synchronized (MainThreadInvoker.class) {
                    if (cachedObject == null) {
                        if (targetClass == null) {
                            // The class is resolved once and kept, because the posted main-thread
                            // call reuses targetClass instead of loading it again.
                            targetClass = Class.forName(decode(0, 26, 8160));
                        }
                        cachedObject = MethodUtils.invokeStaticMethod(targetClass, decode(26, 47, 1758));
                    }

                    // 非主线程且未取到时，切到主线程再调用一次，最多等待 5 秒
                    if (cachedObject == null && Looper.myLooper() != Looper.getMainLooper()) {
                        // The wait below releases the class lock, so a main-thread caller is not
                        // held on it while the posted call is pending.
                        final Object lock = MainThreadInvoker.class;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            private static short[] encoded = {};

                            @Override
                            public void run() {
                                try {
                                    // Runs on the main thread. The decode called here reads this
                                    // anonymous class's own table, so its indices do not refer to
                                    // the outer table.
                                    cachedObject = MethodUtils.invokeStaticMethod(targetClass, decode(0, 21, -23426));
                                } catch (Exception e) {
                                    ZeusLogger.e(decode(21, 25, -21038), decode(25, 94, -18136), e);
                                } finally {
                                    // Notifying in finally wakes the waiting caller whether the
                                    // call succeeded or threw. The runnable can only enter this
                                    // block once the caller's wait has released the monitor.
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            }

                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (encoded[start + index] ^ key);
                                }
                                return new String(chars);
                            }
                        });
                        // Skips the wait when the posted call has already stored a result by this
                        // point.
                        if (cachedObject == null) {
                            synchronized (lock) {
                                try {
                                    // The wait is bounded: after 5000 ms the caller goes on and
                                    // returns null if the main thread has not yet run the call.
                                    lock.wait(5000);
                                } catch (InterruptedException e) {
                                    ZeusLogger.e(decode(47, 51, 2923), decode(51, 122, 9315), e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ZeusLogger.e(decode(122, 126, 6103), decode(126, 176, 3463), e);
        }
        // Also reached after an exception, so callers must handle a null result.
        return cachedObject;
    }

    /**
     * Output char i is encoded[start + i] XOR key, for a string of end - start chars.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
