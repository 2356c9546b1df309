/*
 * Builds several request addresses from a device identifier. The identifier read from the local
 * preference store is encrypted, given a prefix and cached in two static fields. Each public
 * getter then appends its own decoded suffix and passes the result through
 * UrlParamUtils.appendDebugParams, using a decoded default whenever no identifier can be produced.
 * getDeviceKeyFallback instead joins a decoded prefix with the local store's domain. Every literal
 * comes from decode over one shared XOR-ed table.
 */
package ads.settings;

import android.text.TextUtils;

import ads.sdk.core.settings.config.LocalStore;
import mediation.sdk.core.util.CryptoKeys;
import mediation.sdk.core.util.CryptoUtils;
import mediation.sdk.core.util.UrlParamUtils;

public class DeviceIdProvider {

    /**
     * The plain identifier last encrypted, compared with the stored value to tell whether it
     * changed.
     */
    private static String cachedDeviceId;
    /**
     * Prefixed, encrypted form of cachedDeviceId, or null when encryption returned nothing; it is
     * returned as is while the stored identifier stays the same.
     */
    private static String cachedDeviceIdSource;

    public static String getDeviceKey() {
        // The result is the default or encrypted identifier followed by this getter's suffix; the
        // four device getters differ only in the table range and key of that suffix.
        return UrlParamUtils.appendDebugParams(getDeviceIdOrDefault() + decode(122, 166, 2966));
    }

    private static String readDeviceId() {
        // 从本地存储读取设备号
        String deviceId = LocalStore.getPrefStore().getStringOrEmpty(decode(98, 114, 5333));
        // An empty or missing stored identifier gives null, which getDeviceIdOrDefault turns into
        // the default.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        // 设备号没有变的情况尝试尝试使用缓存的结果
        if (TextUtils.equals(deviceId, cachedDeviceId) && !TextUtils.isEmpty(cachedDeviceIdSource)) {
            return cachedDeviceIdSource;
        }

        // 加密获取加密后的设备号
        cachedDeviceId = deviceId;
        // Cleared before encrypting so a failed encryption cannot leave the result of an older
        // identifier behind; the next call then sees an empty source and tries again.
        cachedDeviceIdSource = null;
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceIdSource = CryptoUtils.encrypt(cachedDeviceId, CryptoKeys.decodeValue());
        }
        if (TextUtils.isEmpty(cachedDeviceIdSource)) {
            return null;
        }
        // The prefix is added only after the emptiness check, so every non-null return carries it.
        cachedDeviceIdSource = decode(114, 122, 2122) + cachedDeviceIdSource;
        return cachedDeviceIdSource;
    }

    public static String getDeviceSecret() {
        return UrlParamUtils.appendDebugParams(getDeviceIdOrDefault() + decode(166, 197, 8910));
    }

    public static String getDeviceHash() {
        return UrlParamUtils.appendDebugParams(getDeviceIdOrDefault() + decode(68, 98, 5622));
    }

    public static String getDeviceToken() {
        return UrlParamUtils.appendDebugParams(getDeviceIdOrDefault() + decode(8, 41, 2466));
    }

    public static String getDeviceKeyFallback() {
        // Unlike the other getters, this one does not use the device identifier at all.
        return UrlParamUtils.appendDebugParams(decode(0, 8, 9423) + SdkManager.getLocalStore().getDomain());
    }

    /**
     * The address a batch of events goes to as encrypted JSON.
     */
    public static String getReportUrl() {
        return getDeviceHash();
    }

    /**
     * The address stored app-log records go to gzip-compressed: the builder on the local store's
     * domain.
     */
    public static String getCompressedReportUrl() {
        return getDeviceKeyFallback();
    }

    /**
     * 获取设备号，获取不到的时候返回默认值
     */
    private static String getDeviceIdOrDefault() {
        final String defaultId = decode(41, 68, 443);
        String id = readDeviceId();
        // Example: with nothing stored, readDeviceId returns null and the decoded default is
        // returned instead.
        return TextUtils.isEmpty(id) ? defaultId : id;
    }

    /**
     * The eight decode calls in this class read contiguous, non-overlapping ranges that together
     * cover all 197 entries, so changing one string's length shifts every later start and end.
     */
    private static short[] encodedChars = { 9383, 9403, 9403, 9407, 9404, 9461, 9440, 9440, 2445, 2499, 2514,
            2507, 2445, 2499, 2502, 2445, 2519, 2508, 2507, 2509, 2508, 2445, 2511, 2503, 2502, 2507, 2499, 2518, 2507,
            2509, 2508, 2445, 2503, 2522, 2497, 2506, 2499, 2508, 2501, 2503, 2445, 467, 463, 463, 459, 456, 385, 404,
            404, 459, 474, 469, 476, 468, 471, 466, 469, 405, 456, 469, 456, 456, 479, 464, 405, 472, 468, 470, 5593,
            5527, 5510, 5535, 5593, 5527, 5522, 5593, 5507, 5528, 5535, 5529, 5528, 5593, 5531, 5523, 5522, 5535, 5527,
            5506, 5535, 5529, 5528, 5593, 5509, 5506, 5527, 5506, 5509, 5593, 5286, 5296, 5287, 5283, 5296, 5287, 5258,
            5297, 5308, 5286, 5281, 5258, 5309, 5306, 5286, 5281, 2082, 2110, 2110, 2106, 2105, 2160, 2149, 2149, 3001,
            3063, 3046, 3071, 3001, 3063, 3058, 3001, 3043, 3064, 3071, 3065, 3064, 3001, 3067, 3059, 3058, 3071, 3063,
            3042, 3071, 3065, 3064, 3001, 3044, 3059, 3041, 3063, 3044, 3058, 3017, 3040, 3071, 3058, 3059, 3065, 3001,
            3044, 3059, 3041, 3063, 3044, 3058, 3001, 8929, 8879, 8894, 8871, 8929, 8879, 8874, 8929, 8891, 8864, 8871,
            8865, 8864, 8929, 8867, 8875, 8874, 8871, 8879, 8890, 8871, 8865, 8864, 8929, 8877, 8865, 8864, 8872, 8871,
            8873, 8929 };

    /**
     * Takes the entries from start up to end-1, XORs each with key and keeps the low 16 bits as a
     * char, so decode(0, 8, 9423) gives an 8-character string. start must not exceed end and end
     * must not exceed the table length, or the allocation or indexing throws.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
