/*
 * Attaches a composed tracking string to a report, and offers config helpers that tolerate null
 * input. attachTrackingInfo gathers four values: a positive long from the report's data JSON, a
 * positive int from the engine's config map (via getConfigString and parseIntSafe), the stored id,
 * and the callback. It concatenates them and writes the result into the DeviceInfo JSON when one
 * is given, otherwise into the data JSON itself.
 */
package app.runtime.internal.base.util;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.runtime.Callback;
import app.runtime.GlobalState;
import app.deviceinfo.DeviceInfo;
import app.deviceinfo.ReportBuilder;

/*
 * 上报帮助类
 */
public final class ReportHelper {
    // 上报参数
    public static void attachTrackingInfo(ReportBuilder reportBuilder, DeviceInfo deviceInfo, Callback callback) {
        if (reportBuilder == null || reportBuilder.getData() == null
                || callback == null) return;

        JSONObject dataJs = reportBuilder.getData();
        long dataValue = dataJs.optLong(decode(0, 10, 2536));
        int configValue = parseIntSafe(getConfigString(decode(10, 13, 5275)));
        String token = GlobalState.getHelper().getStoredId();
        // Any missing piece aborts without writing anything: a non-positive data or config value,
        // an empty token, a token equal to one specific one-char value, or a callback with an
        // empty id.
        if (dataValue <= 0 || configValue <= 0 || TextUtils.isEmpty(token)
                || decode(13, 14, 4776).equals(token)
                || TextUtils.isEmpty(callback.getId())) {
            return;
        }
        try {
            // The callback is appended through its toString, not through its id.
            String ext = decode(14, 22, 8070) + configValue + decode(22, 23, 5668) + token + decode(23, 24, 4855) + dataValue + decode(24, 25, 1815) + callback;
            if (deviceInfo != null) {
                JSONObject deviceJs = deviceInfo.getJson();
                // When a DeviceInfo is given but its JSON is null, nothing is written; the data
                // JSON is not used in its place.
                if (deviceJs != null) {
                    deviceJs.put(decode(25, 35, 4561), ext);
                }
            } else {
                dataJs.put(decode(35, 45, 7383), ext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // 解析int结构参数
    public static int parseIntSafe(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        try {
            // Null, empty, non-numeric or out-of-int-range text all give 0; e.g. "42" gives 42,
            // while "4x" logs a warning and gives 0.
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            DebugLog.logWarn(e);
            return 0;
        }
    }
    public static String getConfigString(String key) {
        if (GlobalState.getEngine() != null) {
            Map<String, Object> configMap = GlobalState.getEngine().getConfigMap();
            if (configMap != null) {
                Object value = configMap.get(key);
                // Values stored under other types, such as an Integer, give null here, which
                // parseIntSafe then turns into 0.
                if (value instanceof String) {
                    return (String)value;
                }
            }
        }
        return null;
    }
    private static short[] encodedStrings = {2443, 2458, 2441, 2459, 2432, 2487, 2460, 2433, 2437, 2445, 5370, 5362, 5375, 4760, 8167, 8168, 8162, 8180, 8169, 8175, 8162, 8153, 5755, 4776, 1864, 4516, 4543, 4536, 4512, 4516, 4532, 4494, 4538, 4532, 4520, 7330, 7353, 7358, 7334, 7330, 7346, 7304, 7356, 7346, 7342};
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(out);
    }
}
