package com.bytedance.pangle;

import java.io.File;

/**
 * Settings of the plugin host; a null download dir means the default one under the files dir.
 */
public final class GlobalParam {
    private static final GlobalParam INSTANCE = new GlobalParam();
    private File downloadDir;

    public static GlobalParam getInstance() {
        return INSTANCE;
    }

    public File getDownloadDir() {
        return downloadDir;
    }
}
