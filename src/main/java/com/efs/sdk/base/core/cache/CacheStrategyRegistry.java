/*
 * Maps a one-byte body type to a lazily created StatSender and caches it in a concurrent map, so
 * later lookups for the same type return the same object.
 */
package com.efs.sdk.base.core.cache;

import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 策略注册表
 */
public final class CacheStrategyRegistry {
    private static short[] encodedChars = {1255, 1252, 1265, 1196, 1249, 1251, 1249, 1258, 1255, 7804, 7774, 7772, 7767, 7770,
            7711, 7762, 7760, 7771, 7754, 7763, 7770, 7711, 7761, 7760, 7755, 7711, 7756, 7754, 7759, 7759, 7760, 7757,
            7755, 7711, 7759, 7757, 7760, 7755, 7760, 7772, 7760, 7763, 7711};
    /**
     * Keys are body-type bytes; only types 1 and 2 ever get entries.
     */
    private ConcurrentHashMap<Byte, StatSender> strategyMap = new ConcurrentHashMap<>();

    public final @Nullable StatSender getStrategy(byte bodyType) {
        // When two threads miss at once, both may construct a strategy, but putIfAbsent keeps the
        // first one stored, and both callers then read that stored object.
        if (!strategyMap.containsKey(bodyType)) {
            switch (bodyType) {
                case 1:
                    strategyMap.putIfAbsent(bodyType, new FileAppendStrategy());
                    break;
                case 2:
                    strategyMap.putIfAbsent(bodyType, new DirectCacheStrategy());
                    break;
                default:
                    // Unknown types are logged and never cached, so null is returned and each
                    // later call logs again.
                    Log.w(decodeString(0, 9, 1154), decodeString(9, 43, 7743).concat(String.valueOf(bodyType)));
                    break;
            }
        }
        return strategyMap.get(bodyType);
    }

    /**
     * 按异或还原内置字符串
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
