package app.crash.handler;

/**
 * Told by CrashHandler of each uncaught exception it handles, on the crashing thread, before the
 * exception is handed on.
 */
public interface CrashCallback {
    boolean shouldReport(Throwable throwable);

    void handleCrash(long startTime, Thread thread, Throwable throwable);
}
