package com.ss.android.socialbase.downloader.format;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries on the device.
 */
public class PackageUtils {

    /** True when the package is installed and holds the named service. */
    public static boolean isAppInstalled(Context context, String packageName, String className) {
        if (context == null || packageName == null || className == null) {
            return false;
        }
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(packageName, className), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
