package com.efs.sdk.base.core.util;

import android.content.Context;

import java.io.File;

/**
 * The SDK's folders under the app's files dir: one root, and per app id a folder of files ready to
 * upload and a folder of per-process files still being appended to.
 */
public final class StorageUtils {
    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "efs");
    }

    private static File getIdDir(Context context, String appId) {
        return new File(getRootDir(context), appId.toLowerCase());
    }

    /**
     * Files ready to upload.
     */
    public static File getCacheDir(Context context, String appId) {
        return new File(getIdDir(context, appId), "ready");
    }

    /**
     * The folder UploadHandler scans: the files ready to upload.
     */
    public static File getAppDir(Context context, String appId) {
        return getCacheDir(context, appId);
    }

    /**
     * Holds one folder per process for files being appended to.
     */
    public static File getStorageDir(Context context, String appId) {
        return new File(getIdDir(context, appId), "append");
    }

    /**
     * This process's append folder, created when missing.
     */
    public static File getAppendDir(Context context, String appId) {
        File dir = new File(getStorageDir(context, appId), DeviceUtil.getProcessName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A counters file older versions kept; it is deleted when found.
     */
    public static File getCacheFile(Context context, String appId) {
        return new File(getRootDir(context), appId.toLowerCase() + ".counts");
    }

    /**
     * A config file older versions kept; finding it makes the config be fetched again.
     */
    public static File getLegacyCacheFile(Context context, String appId) {
        return new File(getRootDir(context), appId.toLowerCase() + ".config");
    }
}
