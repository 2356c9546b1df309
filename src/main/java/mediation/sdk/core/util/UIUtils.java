package mediation.sdk.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen values for the device info.
 */
public class UIUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = getMetrics(context);
        return metrics == null ? 0 : metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = getMetrics(context);
        return metrics == null ? 0 : metrics.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = getMetrics(context);
        return metrics == null ? 0 : metrics.densityDpi;
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }
}
