package mediation.sdk.core.util;

import com.bytedance.msdk.adapter.util.Logger;

/**
 * Logs a settings value under the name it is stored as.
 */
public class LogUtil {

    public static void log(String value, String name) {
        Logger.d(name, String.valueOf(value));
    }
}
