package com.sigmob.sdk.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device facts used to size caches.
 */
public class DeviceUtils {
    /**
     * An eighth of the app's memory class, in bytes.
     */
    public static int getMemoryCacheSize(Context context) {
        int memoryClass = 16;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getMemoryClass() > 0) {
            memoryClass = manager.getMemoryClass();
        }
        return memoryClass * 1024 * 1024 / 8;
    }
}
