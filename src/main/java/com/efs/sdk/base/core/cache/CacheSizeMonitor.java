/*
 * Periodically checks cache size on the shared background looper. The constructor queues message 2
 * for one minute later, and handleMessage passes this Runnable to ReceiverRegistry.execute. run
 * then deletes expired files in the cache directory, compares the combined size of the cache and
 * storage directories against a configured limit, and queues the next message 2 ten minutes later.
 * The outcome is kept in withinLimit. The single instance is created on the first getInstance
 * call, which also starts the cycle.
 */
package com.efs.sdk.base.core.cache;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.StorageUtils;
import com.efs.sdk.base.core.util.concurrent.BackgroundThread;
import com.efs.sdk.base.core.util.concurrent.ReceiverRegistry;

import java.io.File;

/**
 * Serves as both the timer (a Handler on the background looper) and the task it schedules (a
 * Runnable).
 */
public final class CacheSizeMonitor extends Handler implements Runnable {
    private static short[] encodedChars = {25441, 25442, 25463, 25386, 25447, 25445, 25447, 25452, 25441, 25271, 25274, 25248,
            25272, 25331, 25279, 25274, 25248, 25255, 25270, 25277, 25270, 25249, 25331, 25277, 25276, 25255, 25331,
            25248, 25254, 25251, 25251, 25276, 25249, 25255, 25331, 25264, 25276, 25278, 25278, 25266, 25277, 25271,
            25321, 25331, -21509, -21514, -21524, -21516, -21568, -21507, -21530, -21525, -21510, -21524, -21284,
            -21287, -21295, -21284, -21285, -21288, -21284, -24532, -24529, -24518, -24473, -24534, -24536, -24534,
            -24543, -24532, -19047, -19013, -19015, -19022, -19009, -18950, -19050, -19021, -19017, -19021, -19026,
            -19009, -19010, -18949, -18950, -19015, -19025, -19032, -19032, -18950, -17061, -17088, -17075, -17060,
            -17131, -17127, -17068, -17064, -17087, -17127, -25828, -25762, -25787, -25784, -25767, -25838};
    /**
     * 是否在大小限制内
     */
    public boolean withinLimit = true;

    /**
     * Runs once, through InstanceHolder, and arms the first check 60 seconds later.
     */
    private CacheSizeMonitor() {
        super(BackgroundThread.handlerThread.getLooper());
        sendEmptyMessageDelayed(2, 60 * 1000);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only message 2 is expected; any other code is logged and ignored.
        switch (msg.what) {
            case 2:
                ReceiverRegistry.execute(this);
                break;
            default:
                Log.w(decodeString(0, 9, 25348), new StringBuilder(decodeString(9, 44, 25299)).append(msg.what).toString());
                break;
        }
    }

    @Override
    public final void run() {
        CacheFileManager.InstanceHolder.get();
        File expiredCheckDir = StorageUtils.getCacheDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        // Expired files are deleted before sizes are measured, so they do not count toward the
        // limit.
        if (expiredCheckDir.exists()) {
            for (File file : FileHelper.listFiles(expiredCheckDir)) {
                if (CacheFileManager.isExpired(file.getName())) {
                    CacheFileManager.discardExpired(file);
                }
            }
        }
        ConfigManager configManager = ConfigManager.getInstance();
        String key = decodeString(44, 54, -21601);
        String defaultValue = decodeString(54, 61, -21272);
        String configuredValue;
        // The limit is read from the raw config map under a built-in key, with a built-in default
        // when the key is absent.
        if (configManager.config.rawConfig.containsKey(key)) {
            configuredValue = configManager.config.rawConfig.get(key);
        } else {
            configuredValue = defaultValue;
        }
        // A key that is present but holds an empty value also falls back to the default.
        String maxSizeStr = TextUtils.isEmpty(configuredValue) ? defaultValue : configuredValue;
        long maxSize = Long.parseLong(maxSizeStr);
        File cacheDir = StorageUtils.getCacheDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        File storageDir = StorageUtils.getStorageDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        // Both directories count toward one limit. A total equal to maxSize already sets
        // withinLimit to false.
        long size = FileHelper.getSize(cacheDir) + FileHelper.getSize(storageDir);
        withinLimit = size < maxSize;
        if (!withinLimit) {
            Log.w(decodeString(61, 70, -24503), new StringBuilder(decodeString(70, 90, -18982)).append(size).append(decodeString(90, 100, -17095)).append(maxSize).append(decodeString(100, 106, -25796)).toString());
        }

        // Re-arming only after a run completes keeps at most one check pending, spaced ten minutes
        // after each completed run.
        sendEmptyMessageDelayed(2, 10 * 60 * 1000);
    }

    /**
     * 按异或还原内置字符串
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    static final class InstanceHolder {
        private static final CacheSizeMonitor INSTANCE = new CacheSizeMonitor();
    }

    /**
     * The first call constructs the monitor, and its constructor schedules the first check.
     */
    public static CacheSizeMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
