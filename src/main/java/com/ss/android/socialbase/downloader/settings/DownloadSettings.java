/*
 * Resolves configuration for one download: a value comes from the task's own settings JSON when
 * that JSON has the key and the key is not forced globally, and otherwise from the SDK-wide JSON
 * returned by DownloadSdk.getSettingsJson(). Static state is filled by loadGlobalSettings when the
 * class loads: a disable flag, a sub-object of forced keys, and an extra object of boolean flags
 * with an optional default. Instances are cached per download id in a CacheMap guarded by
 * synchronizing on it. A one-entry lastSettings shortcut is read without that lock. Boolean
 * lookups use their own chain: task local flags, then extra flags, then the caller's default.
 */
package com.ss.android.socialbase.downloader.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.format.CacheMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * 单个下载任务的配置：优先读取任务自身的配置 JSON，
 * 缺失或被全局禁用的键回退到 SDK 全局配置。
 */
public class DownloadSettings {

    // ------------------------------------------------------------------------
    // Static/global settings (SDK-level)
    // ------------------------------------------------------------------------

    private static JSONObject globalSettings;

    /**
     * Default answer of the extra flags for keys the extra object lacks; null means there is no
     * default, so the lookup falls through to the caller's value.
     */
    private static Boolean extraEnabled;
    private static JSONObject extraSettings;

    /**
     * When set, every factory except forId and forDownload's cache hits returns EMPTY, and
     * bindSettings does nothing, so only SDK-wide values are used.
     */
    private static boolean settingsDisabled;

    /**
     * One-entry shortcut checked before the cache. It is read and written outside the lock, so
     * callers compare its json or downloadId before they use it.
     */
    private static DownloadSettings lastSettings;

    private static short[] encodedStrings = new short[]{
            6100,6083,6097,6096,6111,6094,
            1097,1118,1100,1101,1090,1107,
            1418,1419,1416,1423,1435,1410,
            1434,5167,5166,5165,5162,5182,
            5159,5183,3772,3773,3774,3769,
            3757,3764,3756,2244,2249,2259,
            2241,2242,2252,2245,2303,2260,
            2241,2259,2251,2303,2259,2245,
            2260,2260,2249,2254,2247,129,
            140,150,132,135,137,128,129,
            186,145,132,150,142,186,142,
            128,156,150,9276,9259,9273,
            9272,9271,9254,5964,5965,5966,
            5961,5981,5956,5980,9258,9259,
            9256,9263,9275,9250,9274
    };

    /**
     * Maps a download id to its settings. Every get, put, remove and scan of it happens inside
     * synchronized (instances).
     */
    private static final CacheMap<Integer, DownloadSettings> instances = new CacheMap<>(16, 16);

    /**
     * Task JSON compared by identity (==) in forSettings and bindSettings; null makes every typed
     * getter read the SDK-wide JSON.
     */
    private final JSONObject json;

    /**
     * Sub-object of task-level boolean flags; null when there is no task JSON or when a globally
     * forced key switches it off in the constructor.
     */
    private final JSONObject localSettings;

    /**
     * Default for keys missing from localSettings; null means getBooleanOr moves on to the extra
     * flags.
     */
    private final Boolean localEnabled;

    private int downloadId;

    /**
     * Declared before the static block, so it is built before loadGlobalSettings runs; its null
     * json short-circuits the constructor, so no forced-key lookup happens that early.
     */
    private static final DownloadSettings EMPTY = new DownloadSettings(null);

    static {
        // Runs once, at class load; a later call to loadGlobalSettings replaces the static state,
        // including flags added by putFlag.
        loadGlobalSettings();
    }

    public static void loadGlobalSettings() {
        JSONObject settingsJson = DownloadSdk.getSettingsJson();
        // Only the value 1 turns per-task settings off; a missing key reads as 0.
        int isSettingsDisabled = settingsJson.optInt(decode(33,53,2208), 0);
        settingsDisabled = isSettingsDisabled == 1;
        // May be null, and then isForced is false for every key.
        globalSettings = settingsJson.optJSONObject(decode(53, 71, 229));
        JSONObject extra = settingsJson.optJSONObject(decode(71, 77, 9310));
        Boolean enabled = null;
        if (extra != null) {
            // The default is set only when this marker key is present; otherwise extraEnabled
            // stays null.
            if (extra.has(decode(77, 84, 5928))) {
                enabled = extra.optInt(decode(84, 91, 9294), 0) == 1;
            }
        }
        extraSettings = extra;
        extraEnabled = enabled;
    }

    // ------------------------------------------------------------------------
    // Factory
    // ------------------------------------------------------------------------

    @NonNull
    public static DownloadSettings defaultInstance() {
        return EMPTY;
    }

    @NonNull
    public static JSONObject getGlobalSettings() {
        return DownloadSdk.getSettingsJson();
    }


    @NonNull
    public static DownloadSettings forId(int downloadId) {
        return forDownloadInternal(downloadId, null);
    }

    @NonNull
    public static DownloadSettings forDownload(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return EMPTY;
        }
        return forDownloadInternal(downloadInfo.getId(), downloadInfo);
    }

    @NonNull
    public static DownloadSettings forSettings(JSONObject jsonObject) {
        // The SDK-wide object is matched by identity, because reading it through an instance would
        // give the same answers as EMPTY.
        if (jsonObject == null || jsonObject == getGlobalSettings() || settingsDisabled) {
            return EMPTY;
        }
        DownloadSettings last = lastSettings;
        if (last != null && last.json == jsonObject){
            return last;
        }
        // Looks through the cache by object identity, so an equal but separate JSONObject is not
        // matched.
        synchronized (instances){
            Collection<DownloadSettings> values = instances.values();
            for (DownloadSettings settings1 : values) {
                if (settings1.json == jsonObject){
                    lastSettings = settings1;
                    return settings1;
                }
            }
        }
        // A new instance is held only as lastSettings and not put in the cache, so it is found
        // again only while it stays the shortcut.
        DownloadSettings fromSettings = new DownloadSettings(jsonObject);
        lastSettings = fromSettings;
        return fromSettings;
    }

    private static DownloadSettings forDownloadInternal(int downloadId, DownloadInfo downloadInfo) {
        DownloadSettings last = lastSettings;
        // Fast path without the lock; it works because downloadId is assigned below before the
        // instance is published as lastSettings.
        if (last != null && last.downloadId == downloadId) {
            return last;
        }
        DownloadSettings settings;
        synchronized (instances) {
            settings = instances.get(downloadId);
        }
        // The lookup and the insert take the lock separately, so two first calls for one id can
        // each build an instance, and the last put stays cached.
        if (settings == null) {
            if (downloadInfo == null) {
                settings = fromDownloadId(downloadId);
            } else {
                settings = fromInfo(downloadInfo);
            }
            // No stored info yet: the fallback is answered but not kept for the id.
            if (settings == null) {
                return EMPTY;
            }
            synchronized (instances) {
                instances.put(downloadId, settings);
            }
        }
        // Stamped on each hit too, so the shortcut check above matches on the next call for this
        // id.
        settings.downloadId = downloadId;
        lastSettings = settings;
        return settings;
    }
    private static DownloadSettings fromInfo(DownloadInfo downloadInfo) {
        // Never returns null: disabled settings, an empty string and a parse error all give EMPTY,
        // so the null branch in forDownloadInternal is reached only from fromDownloadId.
        if (settingsDisabled){
            return EMPTY;
        }
        String downloadSettingString;
        try {
            downloadSettingString = downloadInfo.getDownloadSettingString();
            if (!TextUtils.isEmpty(downloadSettingString)) {
                JSONObject jsonObject = new JSONObject(downloadSettingString);
                return new DownloadSettings(jsonObject);
            }
        }catch (Throwable e){
            // The exception is printed and then swallowed; the task falls back to SDK-wide values.
            e.printStackTrace();
        }
        return EMPTY;
    }

    private static DownloadSettings fromDownloadId(int downloadId) {
        if (settingsDisabled) {
            return EMPTY;
        }
        Context appContext = DownloadSdk.getAppContext();
        if (appContext != null) {
            // Without an app context, or with no stored info for this id, null is returned.
            DownloadInfo downloadInfo = Downloader.getInstance(appContext).getDownloadInfo(downloadId);
            if (downloadInfo != null) {
                return fromInfo(downloadInfo);
            }
        }
        return null;
    }

    private DownloadSettings(JSONObject json) {
        this.json = json;
        // A global force on this key drops the whole local flag block, so getBooleanOr skips the
        // task's flags for every key.
        this.localSettings = (json == null || isForced(decode(0,6,6070))) ? null : json.optJSONObject(decode(6,12,1067));
        Boolean enabled;
        if (localSettings == null) {
            enabled = null;
        }else if (localSettings.has(decode(12,19,1518)) && !isForced(decode(19,26,5195))) {
            enabled = localSettings.optInt(decode(26,33,3800), 0) == 1;
        } else {
            enabled = null;
        }
        this.localEnabled = enabled;
    }

    public boolean isEnabled(String key) {
        return getBooleanOr(key, false);
    }

    public String getString(String key) {
        return getStringOr(key, "");
    }

    public int getInt(String key) {
        return getIntOr(key, 0);
    }

    public JSONObject getJsonObject(String key) {
        JSONObject obj;
        // Same source choice as in the typed getters below; returns null when neither JSON holds
        // an object under the key.
        if (json == null || !json.has(key) || isForced(key)) {
            obj = getGlobalSettings();
        } else {
            obj = json;
        }
        return obj.optJSONObject(key);
    }

    public JSONArray getJsonArray(String key) {
        JSONObject obj;
        if (json == null || !json.has(key) || isForced(key)) {
            obj = getGlobalSettings();
        } else {
            obj = json;
        }
        return obj.optJSONArray(key);
    }

    public String getStringOr(String key, String defaultValue) {
        JSONObject obj;
        // Example: task JSON {"a":"x"} returns "x" for key a, unless the forced sub-object maps a
        // to 1; then the SDK-wide JSON is read. A present key never falls back to the global
        // value.
        if (json == null || !json.has(key) || isForced(key)) {
            obj = getGlobalSettings();
        } else {
            obj = json;
        }
        return obj.optString(key, defaultValue);
    }

    public int getIntOr(String key, int defaultValue) {
        JSONObject obj;
        if (json == null || !json.has(key) || isForced(key)) {
            obj = getGlobalSettings();
        } else {
            obj = json;
        }
        // A task value that cannot be read as int gives defaultValue, not the SDK-wide value,
        // because the source was already chosen.
        return obj.optInt(key, defaultValue);
    }

    public long getLongOr(String key, long defaultValue) {
        JSONObject obj;
        if (json == null || !json.has(key) || isForced(key)) {
            obj = getGlobalSettings();
        } else {
            obj = json;
        }
        return obj.optLong(key, defaultValue);
    }

    public double getDoubleOr(String key, double defaultValue) {
        JSONObject obj;
        if (json == null || !json.has(key) || isForced(key)) {
            obj = getGlobalSettings();
        } else {
            obj = json;
        }
        return obj.optDouble(key, defaultValue);
    }

    public static boolean isForced(String key){
        JSONObject forced = globalSettings;
        // Only an entry that reads as int 1 forces a key; a missing entry, 0 or any other number
        // does not.
        return forced != null && forced.optInt(key, 0) == 1;
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        // Example: localSettings {"k":0} and localEnabled true give false for k and true for any
        // other key. A stored 2 reads as false, because only 1 counts as true.
        if (localSettings != null  && !isForced(key)) {
            if (localSettings.has(key)) {
                return localSettings.optInt(key, defaultValue ? 1 : 0) == 1;
            }
            if (localEnabled != null) {
                return localEnabled;
            }
        }
        // This step also handles EMPTY and instances without local flags; extra flags are static,
        // so every instance sees the same values.
        if (extraSettings != null){
            if (extraSettings.has(key)) {
                return extraSettings.optInt(key, defaultValue ? 1 : 0) == 1;
            }
            if (extraEnabled != null){
                return extraEnabled;
            }
        }

        return defaultValue;
    }

    public static void putFlag(String key, boolean flag) {
        try {
            // The static object is changed without a lock, and every instance sees the change;
            // extraEnabled is left as it is.
            if (extraSettings == null) {
                extraSettings = new JSONObject();
            }
            extraSettings.put(key, flag ? 1 : 0);
        } catch (JSONException ignored) {
        }
    }

    public static void bindSettings(int downloadId, JSONObject settingsJson) {
        if (settingsJson == null || settingsJson == getGlobalSettings() || settingsDisabled) {
            return;
        }
        // Unlike forSettings, the whole lookup and the insert run under the lock.
        synchronized (instances){
            DownloadSettings settings = lastSettings;
            if (settings != null && settings.json == settingsJson) {
                settings.downloadId = downloadId;
            } else {
                Collection<DownloadSettings> values = instances.values();
                settings = null;
                for (DownloadSettings mSettings : values) {
                    // An instance found under another id keeps that cache entry as well, so it
                    // ends up cached under both ids, with downloadId set to the new one.
                    if (mSettings.json == settingsJson) {
                        settings = mSettings;
                        settings.downloadId = downloadId;
                        break;
                    }
                }
                if (settings == null) {
                    settings = new DownloadSettings(settingsJson);
                    settings.downloadId = downloadId;
                }
                lastSettings = settings;
            }
            instances.put(downloadId, settings);
        }
    }

    public static void remove(int downloadId) {
        DownloadSettings last = lastSettings;
        // The shortcut is cleared first, so forId can't return the removed instance through the
        // fast path.
        if (last != null && last.downloadId == downloadId) {
            lastSettings = null;
        }
        synchronized (instances){
            instances.remove(downloadId);
        }
    }

    private static String decode(int start, int end, int key) {
        // XORs each short in the half-open range [start, end) with key and truncates the result to
        // a char; end must not exceed the table length.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 将每个字符与其下标异或后返回；外层的状态跳转只是混淆留下的流程。
     */
    public static String xorDecrypt(String encrypted) {
        loop1:
        while (true) {
            // With these starting values, the first pass leaves through break exit; the values are
            // then set to 74 and 55, and the second pass reaches the XOR branch. The other cases
            // are not reached from here.
            int state = 73;
            int branch = 96;
            while (true) {
                exit:
                {
                    afterSwitch:
                    {
                        switch (state) {
                            case 72:
                                break exit;
                            case 73:
                                switch (branch) {
                                    case 94:
                                        continue loop1;
                                    case 95:
                                        break afterSwitch;
                                    case 96:
                                        break exit;
                                    default:
                                        break;
                                }
                                break;
                            case 74:
                                break;
                            default:
                                state = 72;
                                continue;
                        }
                        switch (branch) {
                            case 55: {
                                // A null argument throws NullPointerException here.
                                char[] charArray = encrypted.toCharArray();
                                int ii = 0;
                                while (ii < charArray.length) {
                                    // Example: "ab" gives 'a' (index 0 leaves it unchanged) and
                                    // 'b' XOR 1, which is 'c', so the result is "ac"; running the
                                    // method again on that result gives the input back.
                                    charArray[ii] ^= ii;
                                    ++ii;
                                }
                                String decrypted = new String(charArray);
                                return decrypted;
                            }
                            case 56:
                                break exit;
                            case 57:
                                break;
                            default:
                                continue loop1;
                        }
                    }
                    check:
                    {
                        switch (1) {
                            case 60:
                                if ((0 - 1) * 0 * (0 * 2 - 1) % 6 != 0) {
                                    break;
                                }
                                continue loop1;
                            case 61:
                                break;
                            case 62:
                                break check;
                            default:
                                break exit;
                        }
                        if ((18 - 1) * 18 * (18 * 2 - 1) % 6 == 0) {
                            break exit;
                        }
                    }
                    int filler = 99 * 99 - 18 * 18 * 34;
                    break;
                }
                state = 74;
                branch = 55;
            }
        }
    }
}
