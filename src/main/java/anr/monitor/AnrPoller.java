/*
 * Polls for a hang on newer platforms and asks the reporter to report it, suppressing repeats
 * until a reset task runs. The constructor schedules a one-shot reset after 4500 ms, then
 * schedules this runnable to run after 5000 ms and repeat every 5000 ms (with a further argument
 * of 40). Each poll checks whether a fixed trace file exists and is readable. If it is, the poll
 * passes status 200 and a log path; otherwise it passes 100 and null. A successful report sets the
 * shared done flag, and later polls return at once until the reset task clears it.
 */
package anr.monitor;

import app.runtime.monitor.core.collect.AdConfig;
import app.runtime.monitor.core.collect.PrinterRegistry;

import java.io.File;

public class AnrPoller implements Runnable {

    private static short[] ENCODED = {7166, 7093, 7088, 7077, 7088, 7166, 7088, 7103, 7075, 7166, 7077, 7075, 7088, 7090,
            7092, 7074, 7167, 7077, 7081, 7077, 3947, 3872, 3877, 3888, 3877, 3947, 3877, 3882, 3894, 3947, 3888, 3894,
            3877, 3879, 3873, 3895, 3946, 3888, 3900, 3888, -23494, -23439, -23436, -23455, -23436, -23494, -23436,
            -23429, -23449, -23494, -23455, -23449, -23436, -23434, -23440, -23450, -23493, -23455, -23443, -23455};

    private final AnrReporter reporter;
    // Clears the reported flag so polling can report again.
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            done = false;
        }
    };
    /**
     * The flag is volatile so that a write by one scheduled task is seen by the other.
     */
    private volatile boolean done = false;

    private long lastTraceModified() {
        File traceFile = new File(decode(0, 20, 7121));
        if (traceFile.exists()) return traceFile.lastModified();
        return 0L;
    }

    private boolean traceExists() {
        File traceFile = new File(decode(20, 40, 3908));
        return traceFile.exists() && traceFile.canRead();
    }

    AnrPoller(AnrReporter reporter) {
        this.reporter = reporter;
        lastTraceModified();
        AdConfig.apply(2L);
        PrinterRegistry.getInstance().schedule(4500L, timeoutTask);
        PrinterRegistry.getInstance().schedule(5000L, this, 40, 5000L);
    }

    @Override
    public void run() {
        // A previous poll already reported, so nothing is re-reported until timeoutTask clears the
        // flag.
        if (done) return;
        int code = 100;
        String logPath = null;
        if (traceExists()) {
            code = 200;
            logPath = decode(40, 60, -23531);
        }
        // The value 25 is passed on as the timeout for the error-state lookup. The flag is set
        // only when report returns true.
        boolean reported = reporter.report(code, logPath, 25);
        if (reported) done = true;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
