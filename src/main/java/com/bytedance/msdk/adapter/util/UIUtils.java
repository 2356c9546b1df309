package com.bytedance.msdk.adapter.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the device, 0 when there is no context.
 */
public class UIUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            return null;
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.densityDpi;
    }
}
