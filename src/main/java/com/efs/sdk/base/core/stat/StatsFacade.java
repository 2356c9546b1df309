/*
 * Singleton entry point to the stats code: it owns the app info, the counter and the aggregator,
 * and holds the controller that direct sends go through. It builds WaStatEvent records carrying a
 * value field. Events recorded through it accumulate in the aggregator until that aggregator
 * flushes.
 */
package com.efs.sdk.base.core.stat;

import com.efs.sdk.base.core.controller.ControllerCenter;

public final class StatsFacade {
    private static short[] encoded = {9940, 9943, 9922, 9966, 9938, 9950, 9923, 9940, 9409, 9428, 9415, 9424, 657, 667, 664,
            640, 680, 667, 670, 666, 670, 643, 1319, 1325, 1326, 1334, 1310, 1325, 1320, 1324, 1320, 1333, 1310, 1333,
            1336, 1329, 1316, 4616, 4612, 4623, 4622};
    public StatAggregator aggregator;
    public StatAppInfo appInfo;
    public StatCounter counter;
    /**
     * Stays null until it is set from outside, and sendCount and sendStat do nothing while it is
     * null.
     */
    public ControllerCenter controller;

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    StatsFacade(byte ignored) {
        this();
    }

    /**
     * appInfo is created first; the counter and aggregator flushes read it back through the
     * singleton.
     */
    private StatsFacade() {
        this.appInfo = new StatAppInfo();
        this.counter = new StatCounter();
        this.aggregator = new StatAggregator();
    }

    public static final class EventReporter {
        /**
         * Built on first use of EventReporter; class initialisation makes the single instance
         * reachable from any thread.
         */
        private static final StatsFacade INSTANCE = new StatsFacade((byte) 0);

        public static StatsFacade getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Unlike sendStat, this does not check whether stats are enabled.
     */
    public final void sendCount(int value) {
        ControllerCenter controllerCenter = this.controller;
        if (controllerCenter != null) {
            controllerCenter.send(createRecord(decode(12, 22, 759), value));
        }
    }

    public final void sendStat(int value, String message) {
        if (this.controller != null && ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
            WaStatEvent createRecord = createRecord(decode(22, 37, 1345), value);
            createRecord.put(decode(37, 41, 4715), message);
            this.controller.send(createRecord);
        }
    }

    /**
     * The name becomes the event's second constructor argument, and the value is stored under a
     * fixed key.
     */
    public final WaStatEvent createRecord(String name, int value) {
        WaStatEvent waStatEvent = new WaStatEvent(decode(0, 8, 9905), name, this.appInfo.packageName);
        waStatEvent.put(decode(8, 12, 9378), value);
        return waStatEvent;
    }

    public final void recordEvent(String module, String event, String label) {
        this.aggregator.add(module, event, label);
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int k = 0; k < end - start; k++) {
            chars[k] = (char) (key ^ encoded[start + k]);
        }
        return new String(chars);
    }
}
