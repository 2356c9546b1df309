/*
 * Resolves storage paths under the app's internal files directory: a root directory, per-package
 * versioned subdirectories, a download directory, a library directory and an optional
 * external-storage directory. Most public methods go through joinPath. It lazily creates the root,
 * appends the non-empty parts and creates the resulting directory with mkdirs before returning its
 * path. The root, download and library File objects are cached in static fields after first use,
 * so later calls return the same locations.
 */
package com.bytedance.pangle.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.pangle.GlobalParam;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.ZeusConstants;

import java.io.File;

/**
 * 本地存储路径管理
 */
public final class PathManager {
    private static File rootDir;
    private static File downloadDir;
    private static File libDir;
    private static short[] encoded = {};

    /**
     * packageName is ignored here. With no parts, joinPath returns the root directory itself.
     */
    public static String getBaseDir(String packageName) {
        return joinPath(new String[0]);
    }

    public static String getVersionedPath(String packageName, int versionCode) {
        // For packageName "p" and versionCode 3, the result is root/p/<prefix>3/<subdir>, and
        // every level is created.
        return joinPath(packageName, decode(39, 47, 2616) + versionCode, decode(47, 59, 7379));
    }

    public static String getDownloadPath() {
        Context context = Zeus.getAppApplication();
        if (downloadDir == null) {
            // A download directory configured in GlobalParam takes priority. Otherwise a name
            // built from BASE_LIB_NAME under the files directory is used. Only the first call's
            // choice is kept.
            File downloadPathDir = GlobalParam.getInstance().getDownloadDir();
            downloadDir = downloadPathDir == null ? new File(context.getFilesDir(), decode(0, 1, 3007) + ZeusConstants.BASE_LIB_NAME + ZeusConstants.b) : downloadPathDir;
        }
        return ensureDirPath(downloadDir);
    }

    public static String getLibDirPath() {
        Context context = Zeus.getAppApplication();
        if (libDir == null) {
            libDir = new File(context.getFilesDir(), decode(9, 10, 6662) + ZeusConstants.BASE_LIB_NAME + ZeusConstants.a);
        }
        return ensureDirPath(libDir);
    }

    public static String getVersionedDirPath(String packageName, int versionCode) {
        return joinPath(packageName, decode(59, 67, 5581) + versionCode, decode(67, 70, 1950));
    }

    public static String getLibFilePath(String packageName, int versionCode) {
        String dirPath = joinPath(packageName, decode(10, 18, 7263) + versionCode, decode(18, 21, 8518));
        // Only the parent directory is created. The returned file path itself is neither created
        // nor checked.
        return new File(dirPath, decode(21, 31, 8779)).getPath();
    }

    public static String getExternalPath() {
        Context context = Zeus.getAppApplication();
        try {
            // External storage is used only when its state equals the decoded value. Any other
            // state, a null directory or an exception gives null.
            if (decode(31, 38, 4021).equals(Environment.getExternalStorageState())) {
                File externalFilesDir = context.getExternalFilesDir(decode(38, 39, 8660) + ZeusConstants.BASE_LIB_NAME + ZeusConstants.b);
                if (externalFilesDir != null) {
                    return ensureDirPath(externalFilesDir);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike joinPath, this builds root/packageName/<prefix>versionCode without creating any
     * directory. An empty packageName is skipped, which gives root/<prefix>versionCode.
     */
    public static String getVersionDir(String packageName, int versionCode) {
        if (rootDir == null) {
            ensureRootDir();
        }
        File verDir = rootDir;
        String[] parts = new String[]{packageName, decode(1, 9, 1141) + versionCode};

        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                verDir = new File(verDir, part);
            }
        }
        if (verDir != null) {
            return verDir.getPath();
        }
        return null;
    }

    private static String joinPath(String... paths) {
        ensureRootDir();
        File file = rootDir;
        if (paths.length > 0) {
            for (String part : paths) {
                // Empty or null parts are skipped, so joinPath("", "x") gives root/x.
                if (!TextUtils.isEmpty(part)) {
                    file = new File(file, part);
                }
            }
        }
        return ensureDirPath(file);
    }

    private static void ensureRootDir() {
        if (rootDir == null) {
            rootDir = new File(Zeus.getAppApplication().getFilesDir(), ZeusConstants.BASE_LIB_NAME + ZeusConstants.c);
            ensureDirPath(rootDir);
        }

    }

    private static String ensureDirPath(File dir) {
        if (dir != null) {
            if (!dir.exists()) {
                // The path is returned whether or not mkdirs succeeds.
                dir.mkdirs();
            }
            return dir.getPath();
        }
        return null;

    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
