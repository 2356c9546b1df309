package com.ss.android.socialbase.appdownloader.util.parser;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Reads the package name and version of a downloaded APK.
 */
public class PackageInfoReader {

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
