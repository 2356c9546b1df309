package com.ss.android.socialbase.downloader.util;

import android.content.ComponentName;
import android.content.Context;

/**
 * Whether a package on the device carries a given activity (a vendor feature the download
 * library adapts to).
 */
public class ContextUtils {
    public static boolean checkFeature(Context context, String packageName, String className) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
