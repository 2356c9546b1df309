/*
 * Watches a path through FileObserver and reports to an AnrReporter when a write-close event names
 * a file whose path contains a fixed substring. After a report it mutes itself by clearing the
 * shared volatile enabled flag, and a ResetThread sets the flag back after five seconds. Strings
 * are rebuilt at run time from a table by XOR with a per-call key.
 */
package anr.monitor;

import android.os.FileObserver;
import android.os.SystemClock;
import android.text.TextUtils;

public class AnrFileObserver extends FileObserver {
    private static short[] encodedStrings = {10094,10111,10092,10111,10099,10093,10046,10103,10093,10046,10096,10097,10090,10046,10092,10103,10105,10102,10090,10046,10094,10111,10090,10102,10046,10103,10093,10046,10096,10091,10098,10098,10046,10097,10092,10046,10079,10064,10060,10067,10111,10096,10111,10105,10107,10092,10046,10103,10093,10046,10096,10091,10098,10098,21879,21873,21858,21856,21862,20178,20121,20124,20105,20124,20178,20124,20115,20111,20178,};

    private final AnrReporter callback;
    /**
     * Shared between the event thread and ResetThread. While it is false, matching events are
     * dropped.
     */
    private volatile boolean enabled = true;

    public AnrFileObserver(AnrReporter callback, String path, int mask) {
        super(path, mask);
        // super has already run at this point, so an observer object exists even when these
        // arguments are rejected.
        if (callback == null || TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException(decode(0,54,10014));
        }
        this.callback = callback;
    }

    @Override
    public void onEvent(int event, String path) {
        // Event is compared with == rather than masked, so only a plain CLOSE_WRITE value passes.
        if (enabled && event == FileObserver.CLOSE_WRITE &&
                !TextUtils.isEmpty(path) && path.contains(decode(54,59,21763))) {
            if (this.callback != null) {
                // Report once, then stay quiet until the reset thread re-enables reporting.
                enabled = false;
                // The message is the decoded prefix followed by the relative path from the event.
                // The numbers are passed through as given.
                this.callback.report(200, decode(59,69,20221) + path, 80);
                // An accepted event at t=0 starts a thread that re-enables reporting at about
                // t=5000 ms.
                new ResetThread(5000).start();
            }
        }
    }

    // Each stored value in [start, end) is XOR-ed with the key.
    private static String decode(int start, int end, int key) {
        // The result length is end - start, so (54,59) yields five chars. Ranges must stay inside
        // the table.
        char[] chars = new char[end - start];
        for	(int	i	=	0;	i	<	end	-	start;	i++)	{
            chars[i]	= (char) (encodedStrings[start	+	i] ^ key);
        }
        return new String(chars);
    }

    private final class ResetThread extends Thread {

        private int delayMillis;

        ResetThread(int delayMillis) {
            this.delayMillis = delayMillis;
        }

        @Override
        public void run() {
            // SystemClock.sleep ignores interrupts, so the full delay always elapses.
            SystemClock.sleep(delayMillis);
            enabled = true;
        }
    }

}
