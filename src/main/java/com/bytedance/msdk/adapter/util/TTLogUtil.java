package com.bytedance.msdk.adapter.util;

/**
 * Builds the bracketed prefixes that the mediation log lines start with, so the lines of one slot
 * (and of one network slot or event within it) can be found together.
 */
public class TTLogUtil {

    public static String getTagSecondLevel(String adUnitId) {
        return "[" + adUnitId + "] ";
    }

    public static String getTagThirdLevelById(String adUnitId, String adNetworkSlotId) {
        return "[" + adUnitId + "][" + adNetworkSlotId + "] ";
    }

    public static String getTagThirdLevelByEvent(String adUnitId, String event) {
        return "[" + adUnitId + "][" + event + "] ";
    }
}
