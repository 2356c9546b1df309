/*
 * Sends the compliance flow's analytics events through AdEventReporter, either for a DownloadEntry
 * the caller already holds or for a download id that AdModelLoader.createBundle turns into an
 * entry. Status events carry one integer status in a JSON extra, with both the key and the event
 * name taken from decode, while the other helpers pass on the event name the caller gives.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.database.AdEventReporter;

import org.json.JSONObject;

class ComplianceEventLogger {
    private static short[] encodedStrings = {};

    public static void sendStatusEvent(int status, DownloadEntry entry) {
        JSONObject extra = new JSONObject();
        try {
            // If putOpt throws, the trace is only printed and the event is still sent.
            extra.putOpt(decode(29, 39, 1518), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJsonParams(decode(39, 58,
                9718), extra, entry);
    }

    /**
     * For callers that hold only the download id; the entry is rebuilt from that id on each call.
     */
    public static void sendStatusEventById(int status, long downloadId) {
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(decode(0, 10, 2832), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJsonParams(decode(10, 29, 1485), extra, AdModelLoader.getInstance().createBundle(downloadId));
    }

    public static void sendEventWithExtra(String eventName, JSONObject extra, long downloadId) {
        AdEventReporter.getInstance().sendEventWithJsonParams(eventName, extra, AdModelLoader.getInstance().createBundle(downloadId));
    }

    public static void sendEvent(String eventName, DownloadEntry entry) {
        AdEventReporter.getInstance().sendSimpleEvent(eventName, entry);
    }

    public static void sendEventWithRefer(String eventName, long downloadId) {
        DownloadEntry downloadEntry = AdModelLoader.getInstance().createBundle(downloadId);
        // The event name given becomes the entry's refer, and a fixed event from decode is sent in
        // its place; nothing goes out when isIncomplete returns true.
        if (!downloadEntry.isIncomplete()) {
            downloadEntry.eventConfig.setRefer(eventName);
            AdEventReporter.getInstance().sendSimpleEvent(decode(58, 77, 7995), downloadEntry);
        }
    }

    public static void sendEventWithoutExtra(String eventName, long downloadId) {
        // The extra passed on is null, not an empty JSON object.
        sendEventWithExtra(eventName, null, downloadId);
    }

    // XOR-decodes a slice of the string table
    private static String decode(int start, int end, int key) {
        // The table came empty in the first commit: a slice it does not hold reads as "".
        if (end > encodedStrings.length) return "";
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
