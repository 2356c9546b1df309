/*
 * Keeps one client identifier in a static cache that is shared across threads. The static
 * initializer seeds the cache from a key-value store. getValue falls back to
 * DeviceIdCache.getDeviceId when the cache is still empty and writes the result back through
 * saveValue. All store names and keys are decoded from encodedStrings.
 */
package mediation.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import ads.settings.SdkManager;

public class ClientInfo {
    private static short[] encodedStrings;
    private static volatile String cachedValue;

    static {
        cachedValue = "";
        encodedStrings = new short[]{577, 577, 618, 593, 592, 579, 604, 598, 592, 618, 604, 603, 595, 602, 6753, 6767, 6759, 6762,
                9090, 9090, 9129, 9106, 9107, 9088, 9119, 9109, 9107, 9129, 9119, 9112, 9104, 9113, 5220, 5226, 5218,
                5231};
        try {
            if (TextUtils.isEmpty(cachedValue)) {
                // This runs once, at class load: the store named by a decoded constant seeds the
                // cache. Any failure is swallowed and leaves the empty string, so getValue falls
                // back to DeviceIdCache.
                KeyValueStore store = KeyValueStore.getInstance(decodeString(0, 14, 565), SdkManager.getAppContext());
                cachedValue = store.getString(decodeString(14, 18, 6670), "");
            }
        } catch (Throwable ignored) {
        }
    }

    private static void saveValue(String value) {
        // An empty value is never written, so an empty result from DeviceIdCache leaves the store
        // unchanged.
        if (!TextUtils.isEmpty(value)) {
            Context context = SdkManager.getAppContext();
            KeyValueStore store = KeyValueStore.getInstance(decodeString(18, 32, 9206), context);
            store.putString2(decodeString(32, 36, 5131), value);
        }
    }

    public static String getValue() {
        try {
            // An empty cache, whether nothing was stored or loading failed, triggers a fetch that
            // is saved for later class loads.
            if (TextUtils.isEmpty(cachedValue)) {
                cachedValue = DeviceIdCache.getDeviceId();
                saveValue(cachedValue);
            }
        } catch (Throwable ignored) {
        }
        // Never returns null: a null from DeviceIdCache becomes an empty string.
        return cachedValue == null ? "" : cachedValue;
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            // Each character is the stored short XORed with the key and narrowed to char; start is
            // inclusive and end exclusive.
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }
}
