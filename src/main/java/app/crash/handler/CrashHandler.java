/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was there before, so that each crash can be passed on afterwards. When a thread dies, it
 * first drops the crash if one was handled less than 20 seconds earlier. Otherwise it asks the
 * registry's extras listener whether to handle the crash, notifies the start listeners with the
 * stack trace and lets the crash callback report it. The finally block then forwards the crash to
 * the extra handlers and the saved handler, even if any of those steps failed.
 */
package app.crash.handler;

import android.os.SystemClock;
import android.util.Log;

import app.runtime.Callback;
import app.runtime.internal.base.util.DebugLog;
import app.runtime.internal.base.util.StackTraces;
import app.runtime.AnrListener;
import app.runtime.ExtrasListener;
import app.runtime.GlobalState;

import java.util.HashSet;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Masked character data that decode turns into the log tag and message prefix.
     */
    private static short[] ENCODED = {-31625, -31642, -31627, -31641, -31620, -31669, -31632, -31619, -31641, -31644, -31627,
            -31648, -31625, -31620, -31631, -31642, -30047, -30038, -30048, -29980, -30048, -30035, -30025, -30028,
            -30037, -30025, -30047, -29980};
    /**
     * The handler that was the default before installHandler ran; forwardException calls it last.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private CrashCallback callback;
    /**
     * Uptime in milliseconds of the last crash that got past the throttle.
     */
    private long lastCrashTime = -1L;
    /**
     * Filled only when installHandler runs with defaultHandler already set; being a set, it stores
     * each handler once.
     */
    private HashSet<Thread.UncaughtExceptionHandler> extraHandlers = new HashSet<>();

    private CrashHandler() {
        installHandler();
    }

    /**
     * Returns the listener's verdict; with no listener, or one that throws, it falls back to true
     * so the crash is still handled.
     */
    private boolean shouldHandle(Thread thread, Throwable e) {
        ExtrasListener extrasListener = GlobalState.getRegistry().getListener();
        if (extrasListener != null) {
            try {
                return extrasListener.accept(e, thread);
            } catch (Throwable ignore) {
            }
        }
        return true;
    }

    private void installHandler() {
        Thread.UncaughtExceptionHandler mHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping this case keeps the handler from saving itself as its own predecessor, which
        // would make forwarding call back into uncaughtException.
        if (mHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
            if (defaultHandler == null) {
                defaultHandler = mHandler;
            } else {
                extraHandlers.add(mHandler);
            }
        }
    }

    /**
     * Lazy and unsynchronized; the first call builds the instance, which installs the handler.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void setCallback(CrashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Ignore crashes within 20 seconds of the previous one.
        if (SystemClock.uptimeMillis() - lastCrashTime < 20000) {
            return;
        }
        // Wall-clock start time for the report, kept apart from the uptime clock used by the
        // throttle.
        long startTime = System.currentTimeMillis();
        try {
            // Set before any handling, so a second crash raised during handling is throttled.
            lastCrashTime = SystemClock.uptimeMillis();
            boolean shouldHandle = shouldHandle(thread, throwable);
            if (shouldHandle) {
                Callback callback = Callback.JAVA;
                reportToListeners(thread, throwable);
            }
            // Reporting needs all three: the listener's approval, a callback set through
            // setCallback, and the callback's own shouldReport.
            if (shouldHandle && this.callback != null && this.callback.shouldReport(throwable)) {
                this.callback.handleCrash(startTime, thread, throwable);
                Log.i(decode(0, 16, -31724), decode(16, 28, -30012) + throwable);
            }
        } catch (Throwable e) {
            // Failures are logged and not rethrown, so the finally block still forwards the crash.
            DebugLog.logError(e);
        } finally {
            // A crash dropped by the throttle returns before the try block and is never forwarded.
            forwardException(thread, throwable);
        }
    }

    /**
     * Each start listener gets the JAVA callback type, the full stack trace text and the thread; a
     * listener that throws is logged and the loop moves on.
     */
    private void reportToListeners(Thread thread, Throwable throwable) {
        List<AnrListener> listeners = GlobalState.getRegistry().getStartListeners();
        Callback callback = Callback.JAVA;
        for (AnrListener listener : listeners) {
            try {
                listener.onCrash(callback, StackTraces.getStackTraceString(throwable), thread);
            } catch (Throwable e) {
                DebugLog.logWarn(e);
            }
        }
    }

    /**
     * Each extra handler runs inside its own try, so one failure does not stop the others; the
     * outer catch swallows a failure from the saved handler.
     */
    private void forwardException(Thread thread, Throwable throwable) {
        try {
            for (Thread.UncaughtExceptionHandler extra : extraHandlers) {
                try {
                    extra.uncaughtException(thread, throwable);
                } catch (Throwable ignore) {
                }
            }
            defaultHandler.uncaughtException(thread, throwable);
        } catch (Throwable ignore) {
        }
    }

    // Decodes an XOR-masked slice of ENCODED.
    private static String decode(int start, int end, int key) {
        // Each char is ENCODED[start + index] XORed with key; start is inclusive and end
        // exclusive, so (0, 16) yields 16 chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
