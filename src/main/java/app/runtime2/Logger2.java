package app.runtime2;

/**
 * Log entry point of the runtime helpers. Lines go to the printer, logcat by default.
 */
public final class Logger2 {
    private static volatile LogPrinter printer = new LogcatLogger();

    public interface LogPrinter {
        void logError(String tag, String msg);

        void logDebug(String tag, String msg);
    }

    public static void log(String tag, String msg) {
        printer.logDebug(tag, msg);
    }
}
