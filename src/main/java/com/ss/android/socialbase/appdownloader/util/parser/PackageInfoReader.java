package com.ss.android.socialbase.appdownloader.util.parser;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Reads the package name and version of a downloaded APK.
 */
public class PackageInfoReader {

    /**
     * The package name of the APK at savePath: taken from pkgInfo when it is given, else read from
     * the file. Null when neither gives one.
     */
    public static String gedPackageName(Context context, PackageInfo pkgInfo, String savePath) {
        if (pkgInfo == null && savePath != null) {
            pkgInfo = getPackageInfo(context, new File(savePath), 0);
        }
        return pkgInfo == null ? null : pkgInfo.packageName;
    }

    /** Null when there is no context, the file is missing, or it is not a readable APK. */
    public static PackageInfo getPackageInfo(Context context, File file, int flags) {
        if (context == null || file == null || !file.exists()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), flags);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
