/*
 * Builds JSON report payloads from an EventBuilder plus SDK and device state, wraps each with an
 * id as a ReportEvent, and rebuilds events from stored JSON text. create makes a random UUID id
 * and calls buildPayloadWithDevice, which calls buildPayload and then adds a second device-info
 * entry. Every JSON key is produced at run time by decodeString from a fixed slice of the shared
 * encodedChars table. fromJson returns an EventRecord or a ReportEvent depending on which keys the
 * parsed object holds. One SESSION_ID, set when the class loads, is shared by every payload built
 * in the process.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import ads.sdk.core.settings.model.AdnConfig;

import mediation.sdk.core.util.AppMetrics;
import mediation.sdk.core.util.ToolUtils;
import mediation.sdk.core.util.AppMetrics;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Pairs an id with a JSON payload; both fields are final, but the JSONObject itself stays mutable
 * for anyone holding the event.
 */
public class ReportEvent implements Event {
    /**
     * Value returned by getId: a random UUID when built through create, or the caller's id when
     * rebuilt through fromJson.
     */
    public final String id;
    public final JSONObject json;

    /**
     * Fills a new JSONObject in two phases: builder fields, skipped entirely when builder is null,
     * and then fields written on every call. An exception in the first phase returns the partly
     * filled object at once, so none of the second-phase fields are written. An exception in the
     * second phase is swallowed and the partial object is still returned. The result is never
     * null.
     */
    protected static JSONObject buildPayload(Context context, EventBuilder builder, JSONObject extra) {
        JSONObject agt = new JSONObject();
        if (builder != null) {
            try {
                // putOpt leaves out an entry whose value is null, so null builder fields simply
                // leave their keys absent instead of being written as JSON null.
                agt.putOpt(decodeString(9, 13, 4052), builder.appKey);
                agt.putOpt(decodeString(13, 20, 3986), builder.deviceId);
                agt.putOpt(decodeString(20, 28, 8686), builder.source);
                agt.putOpt(decodeString(28, 42, 9352), builder.name);
                agt.putOpt(decodeString(42, 49, 7032), builder.channel);
                agt.putOpt(decodeString(49, 62, 7950), builder.label);
                agt.putOpt(decodeString(62, 68, 7485), builder.sampleRate);
                agt.putOpt(decodeString(68, 77, 6270), builder.ext);
                agt.putOpt(decodeString(77, 87, 3375), builder.level);
                agt.putOpt(decodeString(87, 98, 4797), builder.subtype);
                agt.putOpt(decodeString(98, 111, 7184), builder.endpoint);
                // SESSION_ID does not change for the life of the process, so every payload built
                // in one run carries the same value here.
                agt.putOpt(decodeString(111, 126, 6672), SESSION_ID);
                if (SdkManager.getLocalStore().getSdkKey() != null) {
                    agt.putOpt(decodeString(126, 136, 8083), SdkManager.getLocalStore().getSdkKey());
                }
                // -1 is the unset marker for network and batchSize, so those entries are left out
                // rather than written as -1.
                if (builder.network != -1) {
                    agt.putOpt(decodeString(136, 142, 7436), builder.network);
                }
                if (builder.batchSize != -1) {
                    agt.putOpt(decodeString(142, 153, 4130), builder.batchSize);
                }
                // resultCode, statusCode and priority are written only when non-null.
                if (builder.resultCode != null) {
                    agt.putOpt(decodeString(153, 162, 1843), builder.resultCode);
                }
                if (builder.statusCode != null) {
                    agt.putOpt(decodeString(162, 171, 6479), builder.statusCode);
                }
                if (builder.priority != null) {
                    agt.putOpt(decodeString(171, 187, 1985), builder.priority);
                }
                agt.putOpt(decodeString(187, 196, 1588), builder.page);
                // The timestamp entry is written only when appKey equals one of eleven decoded
                // strings. equals is case-sensitive, and a null appKey matches none of them,
                // because it is always the argument, never the receiver.
                if (decodeString(196, 211, 2428).equals(builder.appKey) || decodeString(211, 221, 1006).equals(builder.appKey) || decodeString(221, 237, 678).equals(builder.appKey) || decodeString(237, 258, 2613).equals(builder.appKey) || decodeString(258, 272, 9127).equals(builder.appKey) || decodeString(272, 293, 6842).equals(builder.appKey) || decodeString(293, 315, 1285).equals(builder.appKey) || decodeString(315, 331, 8816).equals(builder.appKey) || decodeString(331, 343, 6435).equals(builder.appKey) || decodeString(343, 356, 9954).equals(builder.appKey) || decodeString(356, 377, 3749).equals(builder.appKey)) {
                    agt.putOpt(decodeString(377, 385, 9983), builder.timestamp);
                }
                // Unless appKey matches either of two decoded strings ignoring case, an action
                // value is written. It is builder.action when that is non-empty, otherwise
                // deviceId and label joined by a one-character separator. For example, an empty
                // action with deviceId "d1" and label "L" gives "d1", the separator, then "L". A
                // null deviceId or label becomes the text "null" through string concatenation.
                if (!decodeString(385, 400, 5028).equalsIgnoreCase(builder.appKey)) {
                    if (!decodeString(400, 420, 5112).equalsIgnoreCase(builder.appKey)) {
                        String str;
                        if (TextUtils.isEmpty(builder.action)) {
                            str = builder.deviceId + decodeString(420, 421, 7454) + builder.label;
                        } else {
                            str = builder.action;
                        }
                        agt.putOpt(decodeString(421, 427, 6177), str);
                    }
                }
                // The config id comes from the SDK's local store on every call, so payloads
                // reflect the store's current value rather than one cached here.
                agt.putOpt(decodeString(427, 434, 2281), SdkManager.getLocalStore().getConfigId());
                // When a slot config is found, its config value is written. Otherwise the app
                // variant from SdkSettings is written instead.
                AdnConfig module2 = SdkManager.getLocalStore().getSlotConfig(decodeString(434, 440, 2809));
                if (module2 != null) {
                    agt.putOpt(decodeString(440, 446, 1258), SdkManager.getLocalStore().getSlotConfig(decodeString(446, 452, 1350)).getConfigValue());
                } else {
                    agt.putOpt(decodeString(452, 458, 4410), SdkSettings.getInstance().getAppVariant());
                }
                // A startTime of 0 means unset, and then no entry is written.
                if (builder.startTime != 0L) {
                    agt.putOpt(decodeString(458, 470, 7887), builder.startTime);
                }
                // scene is written only when non-empty; an empty string is treated the same as
                // null.
                if (!TextUtils.isEmpty(builder.scene)) {
                    agt.putOpt(decodeString(470, 477, 898), builder.scene);
                }
                // Params are copied last in this phase, so a param whose key matches an earlier
                // key overwrites that entry. Second-phase keys can still overwrite params of the
                // same name. Entries with an empty key or a null value are skipped.
                if (builder.params != null && builder.params.size() > 0) {
                    for (String keyValue : builder.params.keySet()) {
                        Object value = builder.params.get(keyValue);
                        if (!TextUtils.isEmpty(keyValue) && value != null) {
                            agt.putOpt(keyValue, value);
                        }
                    }
                }
            } catch (Exception e) {
                // Returning here skips the whole second phase, so payloads that fail mid-way lack
                // the version, device and time entries.
                return agt;
            }
        }

        try {
            // extra is stored as its JSON text, not as a nested object, and the entry is absent
            // when extra is null.
            agt.putOpt(decodeString(477, 488, 8235), extra != null ? extra.toString() : null);
            agt.putOpt(decodeString(488, 499, 6156), ToolUtils.getVersionName());
            // This device-info entry is always attempted. buildPayloadWithDevice adds another,
            // separately collected copy under a different key.
            agt.putOpt(decodeString(499, 508, 1559), AppMetrics.collectDeviceInfo(context));
            String timeKey;
            long time;
            // Two appKey values choose a time through the builder's timeout. When it is not -1,
            // that value is written under one key: a timeout of 1500 writes 1500. When it is -1,
            // the current time goes under a second key. Any other appKey, or a null builder,
            // writes the current time under a third key.
            if (builder != null && (decodeString(508, 516, 468).equals(builder.appKey) || decodeString(516, 528, 5786).equals(builder.appKey))) {
                if (builder.getTimeout() != -1L) {
                    timeKey = decodeString(528, 537, 2661);
                    time = builder.getTimeout();
                } else {
                    timeKey = decodeString(537, 546, 5983);
                    time = System.currentTimeMillis();
                }
            } else {
                timeKey = decodeString(546, 555, 693);
                time = System.currentTimeMillis();
            }
            agt.putOpt(timeKey, time);
            // Writes a constant pair of decoded strings, the same for every payload.
            agt.putOpt(decodeString(555, 576, 655), decodeString(576, 583, 9108));
            // For one appKey, an extra entry holds a time 3000 ms before the moment this line
            // runs.
            if (builder != null && decodeString(583, 599, 2862).equals(builder.appKey)) {
                agt.putOpt(decodeString(599, 608, 4317), System.currentTimeMillis() - 3000);
            }
        } catch (Exception e2) {
        }
        return agt;
    }

    /**
     * Holds the encoded characters for every key. Each decodeString call reads its own fixed
     * [start, end) range with its own key, and the ranges run back to back up to 644. Inserting or
     * removing entries shifts later ranges, so every call's bounds must change with it.
     */
    private static short[] encodedChars = new short[]{(short) 5791, (short) 5774, (short) 5789, (short) 5774, (short) 5762, (short) 5788, (short) 4624, (short) 4613, (short) 4611, (short) 4000, (short) 4013, (short) 4004, (short) 4017, (short) 4094, (short) 4091, (short) 4092, (short) 4089, (short) 4045, (short) 4091, (short) 4086, (short) 8591, (short) 8586, (short) 8576, (short) 8625, (short) 8576, (short) 8591, (short) 8579, (short) 8587, (short) 9449, (short) 9452, (short) 9431, (short) 9467, (short) 9452, (short) 9443, (short) 9431, (short) 9470, (short) 9453, (short) 9466, (short) 9467, (short) 9441, (short) 9447, (short) 9446, (short) 6922, (short) 6929, (short) 6924, (short) 6951, (short) 6939, (short) 6920, (short) 6933, (short) 8035, (short) 8043, (short) 8042, (short) 8039, (short) 8047, (short) 8058, (short) 8039, (short) 8033, (short) 8032, (short) 8017, (short) 8060, (short) 8039, (short) 8058, (short) 7516, (short) 7513, (short) 7497, (short) 7492, (short) 7501, (short) 7512, (short) 6171, (short) 6156, (short) 6156, (short) 6161, (short) 6156, (short) 6177, (short) 6163, (short) 6157, (short) 6169, (short) 3402, (short) 3421, (short) 3421, (short) 3392, (short) 3421, (short) 3440, (short) 3404, (short) 3392, (short) 3403, (short) 3402, (short) 4830, (short) 4815, (short) 4824, (short) 4828, (short) 4809, (short) 4820, (short) 4811, (short) 4824, (short) 4834, (short) 4820, (short) 4825, (short) 7285, (short) 7272, (short) 7283, (short) 7288, (short) 7281, (short) 7294, (short) 7287, (short) 7285, (short) 7247, (short) 7266, (short) 7281, (short) 7268, (short) 7285, (short) 6781, (short) 6755, (short) 6772, (short) 6779, (short) 6735, (short) 6755, (short) 6773, (short) 6755, (short) 6755, (short) 6777, (short) 6783, (short) 6782, (short) 6735, (short) 6777, (short) 6772, (short) 8178, (short) 8163, (short) 8163, (short) 8140, (short) 8178, (short) 8177, (short) 8167, (short) 8182, (short) 8160, (short) 8167, (short) 7550, (short) 7529, (short) 7551, (short) 7545, (short) 7520, (short) 7544, (short) 4177, (short) 4182, (short) 4163, (short) 4182, (short) 4183, (short) 4177, (short) 4221, (short) 4161, (short) 4173, (short) 4166, (short) 4167, (short) 1856, (short) 1883, (short) 1884, (short) 1860, (short) 1900, (short) 1856, (short) 1884, (short) 1857, (short) 1863, (short) 6435, (short) 6432, (short) 6446, (short) 6443, (short) 6416, (short) 6460, (short) 6432, (short) 6461, (short) 6459, (short) 1971, (short) 1956, (short) 1968, (short) 1950, (short) 1955, (short) 1960, (short) 1957, (short) 1957, (short) 1960, (short) 1967, (short) 1958, (short) 1950, (short) 1973, (short) 1976, (short) 1969, (short) 1956, (short) 1604, (short) 1606, (short) 1629, (short) 1625, (short) 1617, (short) 1643, (short) 1606, (short) 1629, (short) 1600, (short) 2321, (short) 2329, (short) 2328, (short) 2325, (short) 2333, (short) 2339, (short) 2330, (short) 2325, (short) 2320, (short) 2320, (short) 2339, (short) 2330, (short) 2333, (short) 2325, (short) 2320, (short) 899, (short) 907, (short) 906, (short) 903, (short) 911, (short) 945, (short) 904, (short) 903, (short) 898, (short) 898, (short) 708, (short) 719, (short) 706, (short) 706, (short) 719, (short) 712, (short) 705, (short) 761, (short) 711, (short) 706, (short) 715, (short) 761, (short) 714, (short) 713, (short) 711, (short) 706, (short) 2647, (short) 2652, (short) 2641, (short) 2641, (short) 2652, (short) 2651, (short) 2642, (short) 2666, (short) 2644, (short) 2641, (short) 2648, (short) 2666, (short) 2649, (short) 2650, (short) 2644, (short) 2641, (short) 2666, (short) 2643, (short) 2644, (short) 2652, (short) 2649, (short) 9162, (short) 9154, (short) 9155, (short) 9166, (short) 9158, (short) 9171, (short) 9166, (short) 9160, (short) 9161, (short) 9208, (short) 9153, (short) 9166, (short) 9163, (short) 9163, (short) 6871, (short) 6879, (short) 6878, (short) 6867, (short) 6875, (short) 6862, (short) 6867, (short) 6869, (short) 6868, (short) 6885, (short) 6856, (short) 6879, (short) 6859, (short) 6863, (short) 6879, (short) 6857, (short) 6862, (short) 6885, (short) 6879, (short) 6868, (short) 6878, (short) 1384, (short) 1376, (short) 1377, (short) 1388, (short) 1380, (short) 1393, (short) 1388, (short) 1386, (short) 1387, (short) 1370, (short) 1395, (short) 1388, (short) 1377, (short) 1376, (short) 1386, (short) 1370, (short) 1382, (short) 1380, (short) 1382, (short) 1389, (short) 1376, (short) 1377, (short) 8727, (short) 8725, (short) 8708, (short) 8751, (short) 8723, (short) 8735, (short) 8734, (short) 8726, (short) 8729, (short) 8727, (short) 8751, (short) 8726, (short) 8729, (short) 8734, (short) 8721, (short) 8732, (short) 6480, (short) 6471, (short) 6472, (short) 6524, (short) 6474, (short) 6477, (short) 6474, (short) 6487, (short) 6524, (short) 6470, (short) 6477, (short) 6471, (short) 9873, (short) 9862, (short) 9865, (short) 9917, (short) 9856, (short) 9859, (short) 9857, (short) 9865, (short) 9873, (short) 9878, (short) 9859, (short) 9861, (short) 9863, (short) 3799, (short) 3776, (short) 3793, (short) 3792, (short) 3799, (short) 3787, (short) 3834, (short) 3783, (short) 3788, (short) 3777, (short) 3777, (short) 3788, (short) 3787, (short) 3778, (short) 3834, (short) 3799, (short) 3776, (short) 3798, (short) 3792, (short) 3785, (short) 3793, (short) 9883, (short) 9866, (short) 9869, (short) 9886, (short) 9867, (short) 9878, (short) 9872, (short) 9873, (short) 5072, (short) 5067, (short) 5072, (short) 5061, (short) 5064, (short) 5115, (short) 5064, (short) 5067, (short) 5061, (short) 5056, (short) 5115, (short) 5058, (short) 5061, (short) 5069, (short) 5064, (short) 5017, (short) 5020, (short) 5017, (short) 5000, (short) 5004, (short) 5021, (short) 5002, (short) 5031, (short) 5002, (short) 5021, (short) 5001, (short) 5005, (short) 5021, (short) 5003, (short) 5004, (short) 5031, (short) 5022, (short) 5017, (short) 5009, (short) 5012, (short) 7489, (short) 6227, (short) 6212, (short) 6224, (short) 6270, (short) 6216, (short) 6213, (short) 2186, (short) 2182, (short) 2204, (short) 2183, (short) 2205, (short) 2203, (short) 2192, (short) 2697, (short) 2712, (short) 2711, (short) 2718, (short) 2709, (short) 2716, (short) 1163, (short) 1178, (short) 1178, (short) 1205, (short) 1155, (short) 1166, (short) 1334, (short) 1319, (short) 1320, (short) 1313, (short) 1322, (short) 1315, (short) 4443, (short) 4426, (short) 4426, (short) 4453, (short) 4435, (short) 4446, (short) 7864, (short) 7854, (short) 7867, (short) 7850, (short) 7869, (short) 7849, (short) 7854, (short) 7843, (short) 7843, (short) 7824, (short) 7846, (short) 7851, (short) 1012, (short) 999, (short) 1008, (short) 1009, (short) 1003, (short) 1005, (short) 1004, (short) 8270, (short) 8285, (short) 8270, (short) 8261, (short) 8287, (short) 8308, (short) 8270, (short) 8275, (short) 8287, (short) 8281, (short) 8266, (short) 6253, (short) 6268, (short) 6268, (short) 6227, (short) 6266, (short) 6249, (short) 6270, (short) 6271, (short) 6245, (short) 6243, (short) 6242, (short) 1652, (short) 1656, (short) 1657, (short) 1657, (short) 1608, (short) 1635, (short) 1646, (short) 1639, (short) 1650, (short) 423, (short) 432, (short) 447, (short) 395, (short) 445, (short) 442, (short) 445, (short) 416, (short) 5865, (short) 5886, (short) 5873, (short) 5829, (short) 5875, (short) 5876, (short) 5875, (short) 5870, (short) 5829, (short) 5887, (short) 5876, (short) 5886, (short) 2577, (short) 2572, (short) 2568, (short) 2560, (short) 2582, (short) 2577, (short) 2564, (short) 2568, (short) 2581, (short) 5931, (short) 5942, (short) 5938, (short) 5946, (short) 5932, (short) 5931, (short) 5950, (short) 5938, (short) 5935, (short) 705, (short) 732, (short) 728, (short) 720, (short) 710, (short) 705, (short) 724, (short) 728, (short) 709, (short) 738, (short) 746, (short) 747, (short) 742, (short) 750, (short) 763, (short) 742, (short) 736, (short) 737, (short) 720, (short) 764, (short) 747, (short) 740, (short) 720, (short) 761, (short) 746, (short) 765, (short) 764, (short) 742, (short) 736, (short) 737, (short) 9127, (short) 9146, (short) 9120, (short) 9146, (short) 9124, (short) 9146, (short) 9124, (short) 2889, (short) 2891, (short) 2906, (short) 2929, (short) 2893, (short) 2881, (short) 2880, (short) 2888, (short) 2887, (short) 2889, (short) 2929, (short) 2909, (short) 2906, (short) 2895, (short) 2908, (short) 2906, (short) 4265, (short) 4276, (short) 4272, (short) 4280, (short) 4270, (short) 4265, (short) 4284, (short) 4272, (short) 4269, (short) 5365, (short) 5364, (short) 5351, (short) 5368, (short) 5362, (short) 5364, (short) 5326, (short) 5368, (short) 5375, (short) 5367, (short) 5374, (short) 24556, (short) 24521, (short) 24552, (short) 24539, (short) 24520, (short) 24515, (short) 24537, (short) 24534, (short) 24513, (short) 24514, (short) 24526, (short) 24524, (short) 24513, (short) 24548, (short) 24521, (short) 24464, (short) 24458, (short) 21512, (short) 21508, (short) 21569, (short) 21586, (short) 21569, (short) 21578, (short) 21584, (short) 21529};

    // XOR-decodes the slice [start, offset) of encodedChars with the given key
    private static String decodeString(int start, int offset, int xorKey) {
        // The result length is offset minus start. Equal bounds give an empty string, and a range
        // past the table end throws ArrayIndexOutOfBoundsException.
        char[] dest = new char[(offset - start)];
        for (int i = 0; i < offset - start; i++) {
            // Both operands are below 65536, so the XOR result fits a char without loss.
            dest[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(dest);
    }

    /**
     * Rebuilds an event from stored JSON text. It returns null when the text is empty or
     * unparsable, or when id is empty. Any Throwable from parsing or construction is swallowed and
     * also gives null.
     */
    public static ReportEvent fromJson(String id, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            if (!TextUtils.isEmpty(id) && json != null) {
                // An object that has the first decoded key but lacks the second becomes an
                // EventRecord; every other parsed object becomes a plain ReportEvent.
                if (jo.has(decodeString(0, 6, 5871)) && !jo.has(decodeString(6, 9, 4708))) {
                    return new EventRecord(id, jo);
                }
                return new ReportEvent(id, jo);
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Generated once, during class initialization, and never regenerated.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * Adds a device-info entry on top of buildPayload's result. buildPayload catches its own
     * exceptions, so an exception here comes from the device lookup or putOpt. The payload is then
     * returned without this extra entry.
     */
    protected static JSONObject buildPayloadWithDevice(Context context, EventBuilder builder, JSONObject extra) {
        JSONObject ndt = new JSONObject();
        try {
            ndt = buildPayload(context, builder, extra);
            // Device info is collected a second time here, independently of the entry buildPayload
            // already wrote.
            ndt.putOpt(decodeString(608, 619, 5265), AppMetrics.collectDeviceInfo(context));
        } catch (Exception e) {
        }
        return ndt;
    }

    /**
     * Each call draws a fresh random id, so two events built from the same builder still have
     * different ids.
     */
    protected static ReportEvent create(Context context, EventBuilder builder, JSONObject extra) {
        return new ReportEvent(UUID.randomUUID().toString(), buildPayloadWithDevice(context, builder, extra));
    }

    /**
     * Stores both references as given, with no checks; fromJson relies on this to wrap an already
     * parsed object.
     */
    public ReportEvent(String id, JSONObject json) {
        this.id = id;
        this.json = json;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Renders the id in single quotes followed by the payload's JSON text; a null json prints
        // as "null".
        return decodeString(619, 636, 24493) + this.id + "'" + decodeString(636, 644, 21540) + this.json + "}";
    }
}
