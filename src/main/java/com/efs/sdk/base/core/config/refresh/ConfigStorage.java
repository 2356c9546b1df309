/*
 * Stores the active config in a per-app SharedPreferences file opened lazily, and starts a new
 * ConfigManager refresh when that file changes while the LogLock is not held. saveConfig replaces
 * the whole file with the version, the save time and each raw value. ConfigManager reads
 * preferences directly after initPreferencesSafely, which leaves it null if opening failed. The
 * static helpers delete old cache files at StorageUtils paths.
 */
package com.efs.sdk.base.core.config.refresh;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.config.GlobalEnvStruct;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.network.FrequencyLimiter;
import com.efs.sdk.base.core.network.LogLock;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.StorageUtils;
import com.efs.sdk.base.core.util.crypto.CodecUtils;
import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * 配置的持久化存储，基于 SharedPreferences 读写。
 */
public final class ConfigStorage implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Table sliced by decode for the file-name prefix, preference keys and log text.
     */
    private static short[] encoded = {1079, 1083, 1082, 1074, 1085, 1075, 1035, 4825, 4812, 4831, 4808, 1495, 1498,
            1480, 1487, 1508, 1481, 1502, 1501, 1481, 1502, 1480, 1491, 1508, 1487, 1490, 1494, 1502, 5525, 5526, 5507,
            5598, 5523, 5535, 5534, 5526, 5529, 5527, 8265, 8270, 8265, 8276, 8192, 8275, 8264, 8257, 8274, 8261, 8260,
            8272, 8274, 8261, 8262, 8261, 8274, 8261, 8270, 8259, 8261, 8275, 8192, 8261, 8274, 8274, 8271, 8274};

    /**
     * Volatile so the unlocked null check in ensurePreferences sees a fully built instance; stays
     * null until opening succeeds.
     */
    volatile SharedPreferences preferences;

    /**
     * 初始化 SharedPreferences 并注册变化监听。
     */
    private void ensurePreferences() {
        if (this.preferences == null) {
            // Double-checked locking on FrequencyLimiter.class, so opening waits on any other code
            // holding that same lock.
            synchronized (FrequencyLimiter.class) {

                if (this.preferences == null) {
                    String source = ControllerCenter.getGlobalEnvStruct().getAppid();
                    // The file name is a fixed prefix plus the lowercased app id, Base64 encoded;
                    // a null app id throws here.
                    source = CodecUtils.base64Encode((decode(0, 7, 1108).concat(String.valueOf(source.toLowerCase()))).getBytes());
                    this.preferences = SharedPreferencesUtils.getSharedPreferences(ControllerCenter.getGlobalEnvStruct().mAppContext, source);
                    // Registered once, when the instance is first opened; later edits to the file
                    // call onSharedPreferenceChanged.
                    this.preferences.registerOnSharedPreferenceChangeListener(this);
                }
            }
        }
    }

    /**
     * 持久化配置到 SharedPreferences。
     *
     * @return true 表示写入成功
     */
     final boolean saveConfig(@NonNull ConfigParams config) {
        initPreferencesSafely();
        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        // clear drops every earlier key, so values missing from this config do not survive a save.
        editor.clear();
        editor.putInt(decode(7, 11, 4794), config.uploadPolicy);
        editor.putLong(decode(11, 28, 1467), System.currentTimeMillis());

        Set<Map.Entry<String, String>> entries = config.rawConfig.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            editor.putString(entry.getKey(), entry.getValue());
        }

        // apply writes in the background, so true means the edit was queued, not that it reached
        // disk.
        editor.apply();
        return true;
    }

    static void deleteCacheFile() {
        File oldCacheFile = StorageUtils.getCacheFile(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        if (oldCacheFile.exists()) {
            // The result of delete is ignored.
            oldCacheFile.delete();
        }
    }

    final void initPreferencesSafely() {
        try {
            ensurePreferences();
        } catch (Throwable e) {
            // Errors are logged and swallowed, so callers must check preferences for null.
            Log.e(decode(28, 38, 5616), decode(38, 66, 8224), e);
        }
    }

    static boolean clearStaleCache() {
        GlobalEnvStruct globalEnvStruct = ControllerCenter.getGlobalEnvStruct();
        File file = StorageUtils.getLegacyCacheFile(globalEnvStruct.mAppContext, globalEnvStruct.getAppid());
        if (file.exists()) {
            FileHelper.deleteFile(file);
            // true is returned once the file existed, whatever deleteFile does.
            return true;
        }
        return false;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // While the lock is held a change is ignored; otherwise startRefresh posts a load and a
        // delayed refresh, and that refresh still fetches only if the lock is held when it runs.
        if (LogLock.InstanceHolder.getInstance().isLockHeld()) {

            return;
        }

        ConfigManager.getInstance().startRefresh();
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
