/*
 * Keeps atomic counters for requests, successes, errors, drops and timeouts, each raised one at a
 * time by the count methods, and on flush reports the five values together in one WaStatEvent
 * through the inherited controller. The reported amounts are subtracted rather than reset, so
 * increments made while a flush runs carry over to the next one.
 */
package com.efs.sdk.base.core.stat;

import com.efs.sdk.base.core.controller.ControllerCenter;

import java.util.concurrent.atomic.AtomicInteger;

public final class StatCounter extends StatTask {
    private static short[] encoded = {1686, 1685, 1664, 1708, 1680, 1692, 1665, 1686, 4320, 4330, 4307, 4351, 4344, 1023,
            1006, 1017, 1021, 1000, 1017, 963, 1023, 1010, 1000, 6865, 6867, 6865, 6874, 6871, 6893, 6865, 6876, 6854,
            3803, 3788, 3800, 3830, 3786, 3783, 3805, 5040, 5031, 5031, 5002, 5046, 5051, 5025, 1838, 1843, 1851, 1826,
            1849, 1838, 1812, 1832, 1829, 1855};
    private AtomicInteger errorCount = new AtomicInteger(0);
    private AtomicInteger requestCount = new AtomicInteger(0);
    /**
     * Unlike the other reported counters it is public and has no increment method here, so callers
     * change it directly.
     */
    public AtomicInteger successCount = new AtomicInteger(0);
    private AtomicInteger timeoutCount = new AtomicInteger(0);
    private AtomicInteger dropCount = new AtomicInteger(0);

    @Override
    public final void flush() {
        // When all five counters are zero there is nothing to report, so no event is built.
        if (this.errorCount.get() != 0 || this.requestCount.get() != 0 || this.successCount.get() != 0 || this.dropCount.get() != 0 || this.timeoutCount.get() != 0) {
            // Without a controller, or with stats disabled, the counters keep accumulating until a
            // later flush can send them.
            if (this.controller != null && ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
                ControllerCenter controllerCenter = this.controller;
                // Each counter is read once, so the value put in the event and the value
                // subtracted below are the same.
                int errors = this.errorCount.get();
                int requests = this.requestCount.get();
                int successes = this.successCount.get();
                int drops = this.dropCount.get();
                int timeouts = this.timeoutCount.get();
                StatsFacade statsFacade = StatsFacade.EventReporter.getInstance();
                WaStatEvent waStatEvent = new WaStatEvent(decode(0, 8, 1779), decode(8, 13, 4236), statsFacade.appInfo.packageName);
                waStatEvent.put(decode(13, 23, 924), errors);
                waStatEvent.put(decode(23, 32, 6834), requests);
                waStatEvent.put(decode(32, 39, 3753), successes);
                waStatEvent.put(decode(39, 46, 5077), drops);
                waStatEvent.put(decode(46, 56, 1867), timeouts);
                // subtract what was reported so concurrent increments are kept
                this.errorCount.addAndGet(errors * -1);
                this.requestCount.addAndGet(requests * -1);
                this.successCount.addAndGet(successes * -1);
                this.dropCount.addAndGet(drops * -1);
                this.timeoutCount.addAndGet(timeouts * -1);
                // Sending comes after the subtraction, and this method has no catch, so an
                // exception from send reaches the caller.
                controllerCenter.send(waStatEvent);
            }
        }
    }

    public final void countDrop() {
        this.dropCount.incrementAndGet();
    }

    public final void countError() {
        this.errorCount.incrementAndGet();
    }

    public final void countRequest() {
        this.requestCount.incrementAndGet();
    }

    /**
     * Cache files opened and finished; kept here, not sent by flush.
     */
    private AtomicInteger filesCreated = new AtomicInteger(0);
    private AtomicInteger filesCompleted = new AtomicInteger(0);

    public final void onFileCreated() {
        this.filesCreated.incrementAndGet();
    }

    public final void onFileCompleted() {
        this.filesCompleted.incrementAndGet();
    }

    public final void countTimeout() {
        this.timeoutCount.incrementAndGet();
    }

    /**
     * Builds a string by XOR-ing each table element in [start, end) with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int k = 0; k < end - start; k++) {
            chars[k] = (char) (key ^ encoded[start + k]);
        }
        return new String(chars);
    }
}
