package com.ss.android.download.api.util;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * 0 for a null object or a missing or non-numeric value.
     */
    public static long optLong(JSONObject object, String name) {
        return object == null ? 0L : object.optLong(name);
    }

    /**
     * Copies every key of from into to, replacing same-named keys, and returns to. A null to
     * becomes a new object.
     */
    public static JSONObject copyInto(JSONObject from, JSONObject to) {
        if (to == null) {
            to = new JSONObject();
        }
        if (from == null) {
            return to;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException ignored) {
            }
        }
        return to;
    }

    /**
     * A new object with the keys of all given objects; a later object's key wins.
     */
    public static JSONObject mergeAll(JSONObject... objects) {
        JSONObject merged = new JSONObject();
        if (objects != null) {
            for (JSONObject object : objects) {
                copyInto(object, merged);
            }
        }
        return merged;
    }

    /**
     * A new object with the same keys; empty for null.
     */
    public static JSONObject copyOf(JSONObject object) {
        return copyInto(object, new JSONObject());
    }

    /**
     * The first string that is not empty, or null.
     */
    public static String firstNotEmpty(String... strings) {
        if (strings != null) {
            for (String string : strings) {
                if (!TextUtils.isEmpty(string)) {
                    return string;
                }
            }
        }
        return null;
    }

    public static boolean isSettingEnabled(DownloadSettings settings, String key) {
        return settings != null && !TextUtils.isEmpty(key) && settings.isEnabled(key);
    }
}
