/*
 * Turns a remote JSON reply into a ConfigParams: a required int version at the top level and,
 * inside an optional body object, flat string pairs plus entries flattened out of nested arrays.
 * parseConfig collects everything into a fresh map, calling fillConfigMap for each nested array,
 * and writes to the target only after the whole reply has been read. A failure while reading the
 * JSON returns false before the target is touched.
 */
package com.efs.sdk.base.core.config.refresh;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.Log;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析远程返回的 JSON 字符串，填充 {@link ConfigParams} 实例。
 */
public final class ConfigParser {

    /**
     * Table sliced by decode for the JSON keys, key separators and log text used here.
     */
    private static short[] encoded = {12142, 12142, 12142, 12142, 12088, 12122, 12122, 12088, 12147, 12147, 12087,
            12127, 12127, 12077, 12154, 12154, 12077, 12132, 12132, 3138, 3165, 3161, 2154, 2172, 2157, 4578, 4602,
            8051, 8056, 8041, 438, 5507, 1975, 1972, 1953, 2044, 1969, 1981, 1980, 1972, 1979, 1973, 2144, 2149, 2161,
            2164, 2145, 2160, 2134, 2170, 2171, 2163, 2172, 2162, 2134, 2170, 2171, 2161, 2101, 2160, 2151, 2151, 2170,
            2151, 1486, 1474, 1475, 1483, 1476, 1482, 4697, 4684, 4703, 4680, 9196, 9184, 9186, 9186, 9184, 9185, 8371,
            8354, 8354, 8333, 8369, 8381, 8380, 8372, 8379, 8373, 8353, 7632, 7644, 7645, 7639, 7642, 7623, 7642, 7644,
            7645, 7616, 3342, 3340, 3355, 3334, 3328, 3329, 3356, 1094, 1093, 1104, 1037, 1088, 1100, 1101, 1093, 1098,
            1092, 1521, 1504, 1523, 1522, 1508, 1474, 1518, 1519, 1511, 1512, 1510, 1441, 1508, 1523, 1523, 1518, 1523,
            1453, 1441, 1509, 1504, 1525, 1504, 1441, 1512, 1522, 1441};

    /**
     * 解析远程配置 JSON 并填充到目标 ConfigParams 中。
     *
     * @param jsonString 远程返回的 JSON 字符串
     * @param target    目标参数容器
     * @return 解析成功返回 true，失败返回 false
     */
    public static boolean parseConfig(@NonNull String jsonString,
                                      @NonNull ConfigParams target) {
        try {
            HashMap<String, String> rawMap = new HashMap<>();
            JSONObject json = new JSONObject(jsonString);

            JSONObject body = json.optJSONObject(decode(64, 70, 1453));
            // getInt throws when the version is missing or not numeric, so a reply without one
            // fails as a whole.
            int version = json.getInt(decode(70, 74, 4666));

            if (body != null && body.length() > 0) {
                JSONObject flatObject = body.optJSONObject(decode(74, 80, 9103));

                // 扁平键值直接放入 rawMap
                if (flatObject != null && flatObject.length() > 0) {
                    Iterator<String> iterator = flatObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Every flat value is kept as text, with optString turning numbers and
                        // booleans into strings.
                        rawMap.put(key, flatObject.optString(key, ""));
                    }
                }



                JSONArray itemArray = body.optJSONArray(decode(80, 91, 8402));
                // 每个恰有两个字段的元素，若两个数组都存在，则展开第二个数组
                if (itemArray != null && itemArray.length() > 0) {
                    for (int i = 0; i < itemArray.length(); i++) {
                        // A non-object element makes the cast throw and fails the whole parse; an
                        // object with other than exactly two fields is skipped.
                        JSONObject item = (JSONObject) itemArray.get(i);
                        if (item == null || item.length() != 2) {
                            continue;
                        }

                        JSONArray requiredArray = item.optJSONArray(decode(91, 101, 7603));
                        JSONArray entryArray = item.optJSONArray(decode(101, 108, 3439));
                        // The first array must exist, but its contents are never read; only the
                        // second is flattened.
                        if (requiredArray == null || entryArray == null) {
                            continue;
                        }

                        if (entryArray.length() > 0) {
                            fillConfigMap(rawMap, entryArray);
                        }
                    }
                }
            }

            target.applyConfig(rawMap);
            // The version is written last, after the map has been applied.
            target.uploadPolicy = version;
            return true;
        } catch (Throwable e) {
            // The whole input string goes into the error log.
            Log.e(decode(108, 118, 1059), decode(118, 145, 1409) + jsonString, e);
            return false;
        }
    }

    /**
     * 把 JSONArray 中的条目展平到 rawMap 中。
     */
    private static void fillConfigMap(Map<String, String> rawMap, JSONArray array) {
        try {
            for (int j = 0; j < array.length(); j++) {
                JSONObject arrItem = (JSONObject) array.get(j);
                // Entries need at least two fields; a missing key gives an empty string from
                // optString and a missing value gives null from opt, and only the null value
                // causes a skip.
                if (arrItem == null || arrItem.length() < 2) continue;

                String key = arrItem.optString(decode(19, 22, 3117));
                Object value = arrItem.opt(decode(22, 25, 2073));

                if (key == null || value == null) continue;

                // Optional suffixes default to null, so absent ones add nothing; each present one
                // is appended after a one-char separator, turning key k with suffixes x and y into
                // k, separator, x, separator, y.
                String firstSuffix = arrItem.optString(decode(25, 27, 4494), null);
                String secondSuffix = arrItem.optString(decode(27, 30, 7965), null);

                if (firstSuffix != null) key += decode(30, 31, 489) + firstSuffix;
                if (secondSuffix != null) key += decode(31, 32, 5596) + secondSuffix;

                // Any value type is stored through String.valueOf, and a later entry with the same
                // built key overwrites an earlier one.
                rawMap.put(key, String.valueOf(value));
            }
        } catch (Throwable e) {
            // Errors are caught per array, so entries added before the failure stay in rawMap and
            // parseConfig still succeeds.
            Log.e(decode(32, 42, 2002), decode(42, 64, 2069), e);
        }
    }

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat(decode(0, 19, 12055), Locale.CHINA);

    /**
     * Same XOR decoding as the other classes, over this class's table.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
