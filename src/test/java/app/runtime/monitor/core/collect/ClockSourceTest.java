package app.runtime.monitor.core.collect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * ClockSource, as LooperMonitor uses it: the CPU time in ms of a thread, from its proc stat line.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockSourceTest {

    @Test
    public void countsTheThreadsCpuTime() throws Exception {
        String self = Files.readSymbolicLink(Paths.get("/proc/thread-self")).toString();
        int tid = Integer.parseInt(self.substring(self.lastIndexOf('/') + 1));
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();

        long cpuStart = threads.getCurrentThreadCpuTime();
        long before = ClockSource.parseCounter(tid);
        long spin = 0;
        while (threads.getCurrentThreadCpuTime() - cpuStart < 300_000_000L) {
            spin++;
        }
        long after = ClockSource.parseCounter(tid);
        long cpuMs = (threads.getCurrentThreadCpuTime() - cpuStart) / 1_000_000L;

        assertEquals(cpuMs, after - before, 60);
    }
}
