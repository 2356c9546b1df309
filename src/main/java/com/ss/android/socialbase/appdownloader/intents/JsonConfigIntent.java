package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 基于json配置来构建的意图
 */
public class JsonConfigIntent extends BaseAppIntent {
    /**
     * Holds the JSON keys and type names that this class reads.
     */
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 608, 621, 621, 622, 615, 611, 620,
                7178, 7177, 7176, 7169, 6698, 6701, 6711, 3406, 3401, 3407,
                3412, 3411, 3418, 6793, 6786, 6808, 6799, 6785, 6792, 215, 213,
                194, 223, 217, 216, 1384, 1386, 1407, 1390, 1388, 1380, 1401,
                1394, 1213, 1207, 1210, 1212, 1192, 4284, 4269, 4280, 4260,
                4243, 4265, 4276, 4280, 4286, 4269, 4243, 4263, 4265, 4277,
                2117, 2132, 2113, 2141, 2154, 2129, 2132, 2113, 2132, 2154,
                2142, 2128, 2124, 3741, 3712, 3724, 3722, 3737, 2578, 2575,
                2563, 2565, 2582, 2600, 2563, 2574, 2567, 2578, };
    }

    // 异或解码内置字符串
    static private String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * Rule object that supplies the action, category, flags, data URI and extras.
     */
    private final JSONObject config;

    public JsonConfigIntent(Context context, DownloadSettings downloadInfo,
                            String filePath, JSONObject config) {
        super(context, downloadInfo, filePath);
        this.config = config;
    }

    /**
     * Adds one extra typed by name, choosing string, double, boolean, long or int. An unknown type
     * name adds nothing, and a missing value gets the opt* default.
     */
    private static void putExtraFromJson(JSONObject json, String key,
                                         String type, Intent intent) {
        if (type.equals(decode(14, 20, 3389))) {
            intent.putExtra(key, json.optString(key));
        } else if (type.equals(decode(20, 26, 6893))) {
            intent.putExtra(key, json.optDouble(key));
        } else if (type.equals(decode(0, 7, 514))) {
            intent.putExtra(key, json.optBoolean(key));
        } else if (type.equals(decode(7, 11, 7270))) {
            intent.putExtra(key, json.optLong(key));
        } else if (type.equals(decode(11, 14, 6723))) {
            intent.putExtra(key, json.optInt(key));
        }
    }

    @Override
    public Intent buildIntent() {
        final String action, category, pathKey;
        String uriString;
        final JSONObject extra_json, types_json;
        final int flags;

        // Every field is read with opt*, so missing keys come back as empty strings, null objects
        // or the flag default.
        action = config.optString(decode(26, 32, 182));
        category = config.optString(decode(32, 40, 1291));
        // When the rule gives no flags, the intent uses new task, no history and clear task.
        flags = config.optInt(decode(40, 45, 1243), Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pathKey = config.optString(decode(45, 59, 4300));
        uriString = config.optString(decode(59, 72, 2101));
        extra_json = config.optJSONObject(decode(72, 77, 3832));
        types_json = config.optJSONObject(decode(77, 87, 2679));

        // Without an action no intent can be built, so callers get null.
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        }

        if (!TextUtils.isEmpty(uriString)) {
            try {
                // The URI string is a format pattern that receives the file path. A bad pattern
                // skips setting the data silently, and the rest of the intent is still built.
                uriString = String.format(uriString, filePath);
                intent.setData(Uri.parse(uriString));
            } catch (Throwable e) {
            }
        }

        // setFlags replaces any flags set earlier, so the configured value is the full set.
        intent.setFlags(flags);

        if (!TextUtils.isEmpty(pathKey)) {
            intent.putExtra(pathKey, filePath);
        }

        applyExtras(intent, extra_json, types_json);

        return intent;
    }

    /**
     * Extras are copied only when both objects exist and have the same number of keys. Keys that
     * have no type entry get an empty type string and are skipped by putExtraFromJson.
     */
    private static void applyExtras(@NonNull Intent intent,
                                    JSONObject extra_json, JSONObject types_json) {
        if (extra_json == null || types_json == null
                || extra_json.length() != types_json.length()
                || intent == null) {
            return;
        }

        Iterator<String> extra_keys = extra_json.keys();

        if (extra_keys != null) {
            String key, type;

            while (extra_keys.hasNext()) {
                key = extra_keys.next();
                type = types_json.optString(key);
                if (type != null) {
                    putExtraFromJson(extra_json, key, type, intent);
                }
            }
        }
    }
}
