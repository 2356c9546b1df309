package app.runtime;

/**
 * Filter asked by CrashHandler whether an uncaught exception is to be reported.
 */
public interface ExtrasListener {
    boolean accept(Throwable throwable, Thread thread);
}
