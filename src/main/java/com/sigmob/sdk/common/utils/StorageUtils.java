package com.sigmob.sdk.common.utils;

import com.sigmob.sdk.common.ClientMetadata;

import java.io.File;

/**
 * Where the SDK keeps its files.
 */
public class StorageUtils {
    /**
     * The SDK's folder in the app's cache dir, created on demand.
     */
    public static String getCacheDir() {
        File dir = new File(ClientMetadata.getInstance().getContext().getCacheDir(), "sigmob");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
