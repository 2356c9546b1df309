/*
 * Stores and reads back a per-SDK string through the storage object of that SDK's config held by
 * Dispatcher2. Both methods use the key from buildKey, so a value saved by sendEvent for an sdk is
 * what getPluginValue returns for the same sdk. Every exception is swallowed, leaving reads at an
 * empty string.
 */
package app.runtime2;

import android.content.Context;

import app.location.reporting.Dispatcher2;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginBridge {
    /**
     * When plugOption is not 1 the map stays empty yet is still handed to save; the event is
     * logged either way before storage is touched.
     */
    public static void sendEvent(Context context, int plugOption, String eventString, int sdk) {
        try {
            Map configMap = new LinkedHashMap<>();
            if (plugOption == 1) {
                configMap.put(buildKey(sdk), eventString);
            }

            String tag = decodeString(10, 31, 3233);
            Logger2.log(tag, decodeString(31, 42, 8963) + eventString);

            if (Dispatcher2.getInstance().getSdkConfig(sdk).getStorage() != null) {
                Dispatcher2.getInstance().getSdkConfig(sdk).getStorage().save(context, configMap);
            }
        } catch (Exception ignored) {
        }
    }

    public static String getPluginValue(Context context, int plugOption, int sdk) {
        String value = "";
        try {
            if (plugOption == 1) {
                if (Dispatcher2.getInstance().getSdkConfig(sdk).getStorage() != null) {
                    value = Dispatcher2.getInstance().getSdkConfig(sdk).getStorage().get(context, buildKey(sdk), "");
                }
            }
        } catch (Exception ignored) {
        }

        // Only a non-null value passes this check, so a null from storage becomes an empty string.
        if (value instanceof String) {
            return String.valueOf(value);
        } else {
            return "";
        }
    }

    /**
     * Appends the number to a decoded fixed prefix, e.g. sdkType 3 gives that prefix followed by
     * "3".
     */
    private static String buildKey(int sdkType) {
        return decodeString(0, 10, 8837) + sdkType;
    }

    private static short[] ENCODED_TABLE = {8945, 8939, 8934, 8922, 8934, 8938, 8939, 8931, 8940, 8930, 3308, 3284, 3277, 3285, 3272, 3313, 3283, 3278, 3266, 3268, 3282, 3282, 3303, 3272, 3277, 3268, 3316, 3285, 3272, 3277, 3282, 9072, 9058, 9077, 9062, 9031, 9058, 9079, 9058, 8995, 9022, 8995};

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            result[i] = (char) (ENCODED_TABLE[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
