package com.ss.android.downloadlib.util;

import android.text.TextUtils;

import com.ss.android.digest.FileDigest;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digest of an APK file and of an installed app's APK, to tell whether the installed app came
 * from the downloaded file.
 */
public class AppUtils {
    /** MD5 of the file as hex, or null when it can't be read. */
    public static String getFileDigest(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Path of the installed package's APK, or null when it is not installed. */
    public static String getApkSourcePath(String packageName) {
        try {
            return DownloadConfigHolder.getContext().getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (Exception e) {
            return null;
        }
    }

    /** FileDigest's codes: 0 the file at path has this digest, 1 it has another, else unknown. */
    public static int checkFileDigest(String digest, String path) {
        return TextUtils.isEmpty(path) ? 3 : FileDigest.checkMd5(digest, new File(path));
    }
}
