/*
 * Installs a process-wide handler for uncaught exceptions that writes the throwable and its cause
 * chain to text and, if that text contains either of two marker strings, sends it through
 * PointEntityCrash on a background thread. register saves the previous default handler, and
 * uncaughtException calls it after reporting; if none was saved, the process is killed instead.
 * The single shared instance comes from getInstance.
 */
package com.sigmob.sdk.common.crash;

import android.text.TextUtils;

import com.sigmob.sdk.common.mta.PointEntityCrash;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Character table read by $; each string used here is a slice of it with every entry XORed
     * with a key.
     */
    private static short[] $ = new short[]{6368, 6380, 6382, 6317, 6384, 6378, 6372, 6382, 6380, 6369, 9102, 9090, 9088, 9155,
            9114, 9092, 9091, 9097, 70, 87, 68, 86, 77};
    private static CrashHandler instance;
    /**
     * Default handler captured by register; null when none existed or register was never called.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private void sendCrashReport(Throwable exception) {
        Throwable th = exception;
        try {
            StringWriter srtWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(srtWriter);
            // The top trace is written first, then the loop walks getCause until it reaches null,
            // adding each cause's trace to the same writer.
            exception.printStackTrace(printWriter);
            while (true) {
                th = th.getCause();
                Throwable cause = th;
                if (th == null) {
                    break;
                }
                cause.printStackTrace(printWriter);
            }
            printWriter.close();
            String result = srtWriter.toString();
            // A report is sent only when the text contains at least one of the two strings built
            // by $; all other crashes are ignored here.
            if (!TextUtils.isEmpty(result) && (result.contains($(0, 10, 6275)) || result.contains($(10, 18, 9197)))) {
                PointEntityCrash.WindCrash($(18, 23, 37), result).sendServe();
            }
        } catch (Exception e) {
            // Failures while reporting are only printed, so they cannot replace the crash being
            // handled.
            e.printStackTrace();
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A null throwable returns false without starting a thread; otherwise the sender thread starts
     * and this thread waits one second before returning true.
     */
    private boolean reportCrashAsync(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CrashHandler.this.sendCrashReport(throwable);
            }
        }).start();
        // Give the report thread time to send before the process goes down.
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Lazily creates the shared instance, checking a second time under the class lock so that
     * concurrent first calls create only one.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            reportCrashAsync(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        // Passing on to the saved handler keeps the platform's normal crash handling; without one,
        // the process ends here.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The handler takes effect only after this call, and the previous default is saved first so it
     * can still be called.
     */
    public void register() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Builds the chars from index start (inclusive) to end (exclusive), each XORed with key; for
     * example, $(0, 10, k) gives ten chars.
     */
    private static String $(int start, int end, int key) {
        char[] cArr = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (key ^ $[start + i]);
        }
        return new String(cArr);
    }
}
