/*
 * Holds one set of SDK settings: upload policy, send interval, server address, on/off state,
 * per-key ratios and the raw key/value map. create() builds an instance and picks the default
 * server address from the global environment's international flag. applyConfig then overwrites
 * those fields from a string map, leaving a field unchanged when its entry is absent or empty.
 * String constants come from decode, which reads slices of the shared encoded table.
 */
package com.efs.sdk.base.core.config.refresh;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.controller.ControllerCenter;

import java.util.HashMap;
import java.util.Map;

public final class ConfigParams {
    private static short[] encoded = {2505, 2517, 2517, 2513, 2514, 2459, 2446, 2446, 9462, 9441, 9441, 9471, 9468, 9460, 9405, 9446, 9470, 9462, 9469, 9460, 9405, 9456, 9468, 9470, 4275, 4260, 4260, 4282, 4281, 4273, 4281, 4261, 4344, 4259, 4283, 4275, 4280, 4273, 4344, 4277, 4281, 4283, 8151, 8128, 8128, 8158, 8157, 8149, 8092, 8135, 8159, 8151, 8156, 8149, 8092, 8145, 8157, 8159, 4295, 4289, 4308, 4293, 4351, 4311, 4289, 4313, 5106, 5108, 5089, 5104, 5066, 5090, 5108, 5100, 6396, 6394, 6383, 6398, 6340, 6380, 6394, 6370, 6340, 6387, 6383, 6383, 6379, 6376, 8696, 8702, 8683, 8698, 8640, 8680, 8702, 8678, 8640, 8695, 8683, 8683, 8687, 8684, 4771, 4799, 4799, 4795, 4792, 4849, 4836, 4836, 8020, 8008, 8008, 8012, 7942, 7955, 7955, 6056, 6061, 6073, 6076, 6057, 6072, 6036, 6067, 6057, 6072, 6059, 6076, 6065, 3166, 3163, 3151, 3146, 3167, 3150, 3170, 3141, 3167, 3150, 3165, 3146, 3143, 6433, 6436, 6449, 6436, 6426, 6454, 6436, 6440, 6453, 6441, 6444, 6443, 6434, 6426, 6455, 6436, 6449, 6432, 6426, 5633, 5646, 5643, 5634, 5688, 5652, 5638, 5642, 5655, 5643, 5646, 5641, 5632, 5688, 5653, 5638, 5651, 5634, 5688};

    /**
     * Builds a string of end - start chars, each the XOR of encoded[start + i] with key; for
     * example, decode(0, 8, k) turns entries 0 to 7 into an 8-char string. A range past the table
     * throws ArrayIndexOutOfBoundsException, end < start throws NegativeArraySizeException, and
     * start == end yields an empty string.
     */
    private static String decode(int start, int end, int key) {
        char[] cArr = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(cArr);
    }

    public int uploadPolicy = -1;
    /**
     * Defaults to 480 minutes (8 hours) and is replaced only by a successful parse in applyConfig.
     */
    long sendIntervalMinutes = 480;
    String serverUrl = decode(8, 24, 9363);
    public Map<String, String> rawConfig = new HashMap();
    String switchState = decode(0, 8, 2465);
    public Map<String, Double> ratios = new HashMap();
    private Boolean enabled = null;

    /**
     * With the constructor private, instances come only from create().
     */
    private ConfigParams() {
    }

    /**
     * Presence is tested with one decoded key and the value is read with the key decoded from the
     * next slice, so a setting changes only when that read gives a non-empty value.
     */
    final void applyConfig(@NonNull Map<String, String> map) {
        if (map.containsKey(decode(58, 66, 4256))) {
            String str = map.get(decode(66, 74, 5013));
            if (!TextUtils.isEmpty(str)) {
                this.serverUrl = str;
            }
        }
        if (map.containsKey(decode(74, 88, 6299))) {
            String str2 = map.get(decode(88, 102, 8607));
            if (!TextUtils.isEmpty(str2)) {
                // Boolean.parseBoolean accepts only "true", ignoring case, so any other text
                // selects the second state string.
                this.switchState = Boolean.parseBoolean(str2) ? decode(102, 110, 4811) : decode(110, 117, 7996);
            }
        }
        // A non-numeric interval throws NumberFormatException here; it is printed and the previous
        // interval is kept.
        try {
            if (map.containsKey(decode(117, 130, 6109))) {
                String str3 = map.get(decode(130, 143, 3115));
                if (!TextUtils.isEmpty(str3)) {
                    this.sendIntervalMinutes = Long.parseLong(str3);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Entries whose key carries either prefix become ratios; unparsable values default to 100.
        HashMap hashMap = new HashMap();
        for (Map.Entry next : map.entrySet()) {
            String key = (String) next.getKey();
            String prefix1 = decode(143, 162, 6469);
            String prefix2 = decode(162, 181, 5735);
            if (key.startsWith(prefix1) || ((String) next.getKey()).startsWith(prefix2)) {
                // replace strips every occurrence of both prefixes, not only the leading one. For
                // example, prefix1 + "x" with value "50" maps "x" to 50.0, and value "abc" maps it
                // to 100.0.
                String replace = ((String) next.getKey()).replace(prefix1, "").replace(prefix2, "");
                String value = (String) next.getValue();
                double ratio = 100.0d;
                try {
                    ratio = Double.parseDouble(value);
                } catch (Throwable th2) {
                }
                hashMap.put(replace, Double.valueOf(ratio));
            }
        }
        // The ratio map is replaced as a whole, so ratios from an earlier call that are absent
        // from this map are dropped; rawConfig keeps the reference to the caller's map.
        this.ratios = hashMap;
        this.rawConfig = map;
    }

    static ConfigParams create() {
        ConfigParams configParams = new ConfigParams();
        if (!ControllerCenter.getGlobalEnvStruct().isIntl()) {
            configParams.serverUrl = decode(42, 58, 8114);
        } else {
            configParams.serverUrl = decode(24, 42, 4310);
        }
        return configParams;
    }
}
