package mediation.sdk.core.util;

import android.content.Context;

/**
 * Warms the device values the requests carry (ids, metrics) on a pool thread during init, so the
 * first config request does not pay for them.
 */
public class PreloadHelper {

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        IdStore.getAndroidId(context);
        AppMetrics.collectDeviceInfo(context);
    }
}
