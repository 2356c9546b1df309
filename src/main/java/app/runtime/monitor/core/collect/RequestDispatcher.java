package app.runtime.monitor.core.collect;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.runtime.internal.base.util.StreamCloser;

/**
 * Runs an external command against a pid and collects its output, bounded by a 3-second timeout
 * and a 32 KB budget per stream.
 */
public class RequestDispatcher {

    private static short[] ENCODED = {8867, 8883, 8927, 8031, 8015, 7985, 7734, 7718, 7765, 8701, 8685, 8576, 1754, 1738,
            1717, 1661, 1645, 1553, 7983, 7999, 8019, 3154, 3153, 3161, 3165, 3167, 3146, 2207, 2246};

    /**
     * Indexes 0 to 5 pick a tool name. Any other value, including negatives, gets the fallback
     * name.
     */
    private static String getToolName(int ut) {
        String[] utilities = new String[]{decode(0, 3, 8841), decode(3, 6, 8053), decode(6, 9, 7708), decode(9, 12, 8663), decode(12, 15, 1776), decode(15, 18, 1623)};
        if(ut >=0 && ut <utilities.length) {
            return utilities[ut];
        } else {
            return decode(18, 21, 7941);
        }
    }

    public static List<String> runCommand(int pid, int ut) {
        Process p = null;
        // Copy-on-write because two drainer threads add to this list concurrently and may still be
        // adding after it is returned.
        CopyOnWriteArrayList<String> lines = new CopyOnWriteArrayList<>();
        // An argument array passes the pid and tool name without shell parsing.
        String[] cmd = new String[]{decode(21, 27, 3134), decode(27, 29, 2226), String.valueOf(pid), getToolName(ut)};
        try {
            p = Runtime.getRuntime().exec(cmd);
            final InputStream stdInStream = p.getInputStream();
            final InputStream stdErrStream = p.getErrorStream();
            // Each stream is drained on its own thread so a full pipe cannot stall the child.
            // Lines from stdout and stderr may interleave in any order.
            new StreamDrainer(stdInStream, lines).start();
            new StreamDrainer(stdErrStream, lines).start();
            // The killer thread destroys the process after 3 seconds. Below API 26 it is the only
            // timeout, since the timed waitFor does not exist there.
            ProcessKiller killer = new ProcessKiller(p,3 * 1000L);
            killer.start();
            if(Build.VERSION.SDK_INT >= 26) {
                // A timeout is not reported. The process is destroyed in finally either way.
                p.waitFor(3 * 1000L, TimeUnit.MILLISECONDS);
            } else {
                p.waitFor();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            // The process is destroyed on every exit path, including after an exception.
            if(p != null) p.destroy();
        }
        return lines;
    }

    // Decodes the XOR-masked slice [start, end) of the encoded table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    private static class StreamDrainer extends Thread {

        private static short[] ENCODED = {-20069, -20069, -20069, -20069, -20069, -20069, -20069, -20069, -20069, -16459,
                -16460, -16474, -16435, -16424};

        private InputStream stream;
        private List<String> lines;

        StreamDrainer(InputStream stream, List<String> lines) {
            this.stream = stream;
            this.lines = lines;
        }

        @Override
        public void run() {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            // Stops collecting once the output exceeds this byte budget.
            int byteCount = 32 * 1024;
            try {
                while ((line = reader.readLine()) != null) {
                    // Lines with this prefix are dropped and don't count against the budget.
                    if(line.startsWith(decode(0, 9, -20042))) continue;
                    byteCount -= line.getBytes(decode(9, 14, -16416)).length;
                    // Lines before the one that crosses the budget are kept. Example: three
                    // 12000-byte lines leave 8768 after two, and the third reaches -3232 and stops
                    // collection.
                    if(byteCount < 0) return;
                    lines.add(line);
                }
            } catch (IOException e) {
            } finally {
                StreamCloser.close(reader);
            }
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }
    }

    private static class ProcessKiller extends Thread {

        private Process p;
        private long ms;

        public ProcessKiller(Process p, long ms) {
            this.p = p;
            this.ms = ms;
        }

        @Override
        public void run() {
            try {
                // An interrupt ends the wait early, and the process is still destroyed.
                sleep(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (p != null) {
                p.destroy();
            }
        }
    }
}
