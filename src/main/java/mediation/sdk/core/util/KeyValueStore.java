/*
 * Caches one SharedPreferences-backed store per tag and exposes typed get and put methods that
 * never throw. getInstance must be called first; it falls back to a fixed file name decoded from
 * the table when the tag is empty. Every accessor wraps its prefs call in a try/catch, so reads
 * fall back to the given default and writes are silently dropped on any failure, including a null
 * prefs. Writes go through apply, except clear2, which commits.
 */
package mediation.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class KeyValueStore {
    /**
     * Stays null when the store was created with a null context; every method then takes its catch
     * path.
     */
    private SharedPreferences prefs;

    /**
     * Keyed by file name; the context given on the first call for a name is the only one ever used
     * for it, so an instance created with a null context keeps returning defaults.
     */
    private static Map<String, KeyValueStore> instances = new HashMap<>();

    public static KeyValueStore getInstance(String tag, Context context) {
        String saveKey = tag;
        if (TextUtils.isEmpty(tag))
            saveKey = decodeString(0, 22, 2258);
        KeyValueStore keyValueStore;
        if (null == (keyValueStore = instances.get(saveKey))) {
            keyValueStore = new KeyValueStore(saveKey, context);
            instances.put(saveKey, keyValueStore);
        }
        return keyValueStore;
    }

    private KeyValueStore(String key, Context context) {
        if (context != null)
            prefs = context.getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public void putInt2(@NonNull String key, int value) {
        try {
            // apply writes to disk asynchronously, so a crash right after may lose the value
            // though later reads in this process see it.
            prefs.edit().putInt(key, value).apply();
        } catch (Throwable ignored) {
        }

    }

    public int getInt(@NonNull String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public int getIntDefault(@NonNull String key) {
        // Returns -1 for a missing key, so a stored -1 cannot be told apart from an absent one.
        return getInt(key, -1);
    }

    public void putLong2(@NonNull String key, long value) {
        try {
            prefs.edit().putLong(key, value).apply();
        } catch (Throwable ignored) {
        }
    }

    public long getLong(@NonNull String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public long getLongDefault(@NonNull String key) {
        // Missing keys read as -1L, as in getIntDefault.
        return getLong(key, -1L);
    }

    public void putString2(@NonNull String key, @NonNull String value) {
        try {
            prefs.edit().putString(key, value).apply();
        } catch (Throwable ignored) {
        }
    }

    public String getString(@NonNull String key, @NonNull String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public String getStringOrEmpty(@NonNull String key) {
        try {
            return getString(key, "");
        } catch (Throwable e) {
            // getString already catches its own failures and falls back to "", so a missing key
            // yields "".
            return null;
        }
    }

    public void putFloat2(@NonNull String key, float value) {
        try {
            prefs.edit().putFloat(key, value).apply();
        } catch (Throwable ignored) {
        }
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        try {
            return prefs.getFloat(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public void putBoolean2(@NonNull String key, boolean value) {
        try {
            prefs.edit().putBoolean(key, value).apply();
        } catch (Throwable ignored) {
        }
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public boolean getBooleanDefault(@NonNull String key) {
        // Missing keys read as false.
        return getBoolean(key, false);
    }

    public String getVersion() {
        // Reads under a name decoded from table entries 22-33 and returns null, not "", when
        // nothing is stored.
        return getString(decodeString(22, 33, 7920), null);
    }

    public void putVersion(String versionCode) {
        // Writes under a name decoded from entries 33-44 with a different XOR key than getVersion
        // uses.
        putString2(decodeString(33, 44, 4348), versionCode);
    }

    public void removeKey(@NonNull String key) {
        try {
            prefs.edit().remove(key).apply();
        } catch (Throwable ignored) {
        }
    }

    public void clear2() {
        try {
            // commit writes synchronously on the calling thread, unlike the other writers, which
            // use apply.
            prefs.edit().clear().commit();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Holds the default file name (entries 0-21) and the two key names used by getVersion and
     * putVersion; the ranges in those calls depend on this order.
     */
    private static short[] encodedStrings = {
            2214, 2214, 2189, 2227,
            2230, 2189, 2239, 2231,
            2230, 2235, 2227, 2214,
            2235, 2237, 2236, 2189,
            2209, 2230, 2233, 2189,
            2209, 2210, 7825, 7838,
            7817, 7855, 7828, 7839,
            7839, 7810, 7855, 7833,
            7828, 4253, 4242, 4229,
            4259, 4248, 4243, 4243,
            4238, 4259, 4245, 4248
    };

    /**
     * 解析短整型字符串
     *
     * @param start 起始位置数组索引 包括start
     * @param end   结束位置 不包括end
     * @param key   异或码
     * @return 解析结果字符串
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
