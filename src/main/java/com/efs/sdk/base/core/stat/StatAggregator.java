/*
 * Counts (module, event, label) occurrences in a concurrent map and, on flush, turns each non-zero
 * tally into one WaStatEvent sent through the inherited controller. add only increments and flush
 * only reads and subtracts, so the two can run on different threads, and a count added during a
 * flush is kept for the next one.
 */
package com.efs.sdk.base.core.stat;

import com.efs.sdk.base.core.controller.ControllerCenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StatAggregator extends StatTask {
    private static short[] encoded = {9620, 9623, 9602, 9646, 9618, 9630, 9603, 9620, 3206, 3217, 3205, 3243, 3207, 3201,
            3223, 3223, 3243, 3206, 3221, 3200, 3217, 277, 258, 279, 312, 260, 264, 259, 258, 8680, 8672, 8647, 8699,
            8695, 8700, 8701, 2112, 2129, 2116, 2136, 8883, 8894, 8868, 8793, 3683};
    /**
     * Keyed by the composite string built in add; entries are never removed, so an entry that has
     * been reported sits at zero until it is counted again.
     */
    private ConcurrentHashMap<String, AggregateEntry> entries = new ConcurrentHashMap<>(10);

    static final class AggregateEntry {
        AtomicInteger count = new AtomicInteger(0);
        String module;
        String event;
        String label;

        AggregateEntry(String module, String event, String label) {
            this.module = module;
            this.event = event;
            this.label = label;
        }
    }

    final void add(String module, String event, String label) {
        // Only the key uses the trimmed label, so labels that differ only in surrounding
        // whitespace share one entry, which keeps the label from whichever call created it.
        String key = module + decode(43, 44, 8710) + event + decode(44, 45, 3644) + label.trim();
        if (!this.entries.containsKey(key) || this.entries.get(key) == null) {
            // putIfAbsent lets just one of two racing callers install the entry, so the get below
            // returns the same entry to both.
            this.entries.putIfAbsent(key, new AggregateEntry(module, event, label));
        }
        this.entries.get(key).count.incrementAndGet();
    }

    @Override
    public final void flush() {
        try {
            // With no controller, or with stats disabled, nothing is sent and the counts keep
            // growing.
            if (this.controller == null || !ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
                return;
            }
            for (Map.Entry<String, AggregateEntry> entry : this.entries.entrySet()) {
                AggregateEntry value = entry.getValue();
                int count = value.count.get();
                if (count > 0) {
                    ControllerCenter controllerCenter = this.controller;
                    String module = value.module;
                    String event = value.event;
                    String label = value.label;
                    StatsFacade statsFacade = StatsFacade.EventReporter.getInstance();
                    WaStatEvent waStatEvent = new WaStatEvent(decode(0, 8, 9713), decode(8, 21, 3316), statsFacade.appInfo.packageName);
                    waStatEvent.put(decode(21, 29, 359), module);
                    waStatEvent.put(decode(29, 36, 8600), event);
                    waStatEvent.put(decode(36, 40, 2096), label);
                    waStatEvent.put(decode(40, 43, 8912), count);
                    controllerCenter.send(waStatEvent);
                    // Subtracting the reported amount rather than zeroing keeps concurrent
                    // increments: 5 is read, 2 more arrive, and 7 minus 5 leaves 2 for the next
                    // flush.
                    value.count.addAndGet(count * -1);
                }
            }
        } catch (Throwable th) {
            // reporting failures are ignored
        }
    }

    /**
     * Builds a string by XOR-ing each table element from start (inclusive) to end (exclusive) with
     * key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int k = 0; k < end - start; k++) {
            chars[k] = (char) (key ^ encoded[start + k]);
        }
        return new String(chars);
    }
}
