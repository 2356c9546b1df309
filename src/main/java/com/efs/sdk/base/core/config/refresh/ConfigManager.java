/*
 * Keeps the active ConfigParams and moves it through one background Handler: startRefresh posts a
 * load from SharedPreferences via ConfigStorage and a delayed remote refresh, checkVersion posts a
 * version-change message, and handleMessage runs each step in turn on the background looper. A
 * newer config, whether loaded from storage or fetched by the refresh action and parsed by
 * ConfigParser, replaces the config field. It is then pushed to ValueCallbacks, reporter observers
 * and, on the main thread, to the one-shot IConfigCallback map; a fetched one is also saved.
 * Remote fetches run only while the LogLock is held, and versions compare through uploadPolicy,
 * where a higher number wins.
 */
package com.efs.sdk.base.core.config.refresh;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.efs.sdk.base.IConfigRefreshAction;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.network.LogLock;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.concurrent.BackgroundThread;
import com.efs.sdk.base.observer.IConfigCallback;
import com.efs.sdk.base.observer.IEfsReporterObserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * 管理远程配置：从本地存储加载、版本比较、远程刷新、持久化，以及通知外部回调。
 */
public final class ConfigManager implements Handler.Callback {

    /**
     * Character table that each decode call slices by start and end offsets and XORs with its key
     * to build the log tags, messages and preference keys used here.
     */
    private static short[] encoded = {9363, 9349, 9346, 9346, 9365, 9374, 9348, 9424, 9363, 9375, 9374, 9366, 9369, 9367,
            9424, 9350, 9365, 9346, 9347, 9369, 9375, 9374, 9424, 9432, 9050, 9043, 8986, 8960, 9043, 8988, 8991, 8983,
            8982, 8961, 9043, 8967, 8987, 8978, 8989, 9043, 8978, 8989, 8988, 8967, 8987, 8982, 8961, 9043, 9051, 9894,
            1245, 1246, 1227, 1174, 1243, 1239, 1238, 1246, 1233, 1247, 5506, 5505, 5524, 5577, 5508, 5512, 5513, 5505,
            5518, 5504, 1377, 1384, 1402, 1321, 1383, 1382, 1321, 1401, 1388, 1403, 1380, 1376, 1402, 1402, 1376, 1382,
            1383, 1321, 1405, 1382, 1321, 1403, 1388, 1391, 1403, 1388, 1402, 1377, 1321, 1386, 1382, 1383, 1391, 1376,
            1390, 1321, 1391, 1403, 1382, 1380, 1321, 1403, 1388, 1380, 1382, 1405, 1388, 6534, 6533, 6544, 6605, 6528,
            6540, 6541, 6533, 6538, 6532, 6867, 6878, 6852, 6870, 6869, 6875, 6866, 6807, 6853, 6866, 6865, 6853, 6866,
            6852, 6879, 6807, 6868, 6872, 6873, 6865, 6878, 6864, 6807, 6865, 6853, 6872, 6874, 6807, 6853, 6866, 6874,
            6872, 6851, 6866, 4362, 4361, 4380, 4417, 4364, 4352, 4353, 4361, 4358, 4360, 1538, 1558, 1547, 1545, 1604,
            1559, 1537, 1558, 1554, 1537, 1558, 1610, 1604, 1537, 1538, 1559, 1604, 1543, 1547, 1546, 1538, 1549, 1539,
            1604, 1549, 1559, 1604, 8547, 8558, 8572, 8571, 8528, 8573, 8554, 8553, 8573, 8554, 8572, 8551, 8528, 8571,
            8550, 8546, 8554, 5690, 5689, 5676, 5745, 5692, 5680, 5681, 5689, 5686, 5688, 6868, 6856, 6856, 6860, 6863,
            6790, 6803, 6803, 9533, 9534, 9515, 9590, 9531, 9527, 9526, 9534, 9521, 9535, 485, 499, 500, 500, 483, 488,
            498, 422, 485, 489, 488, 480, 495, 481, 422, 496, 483, 500, 501, 495, 489, 488, 422, 495, 501, 422, 9430,
            9434, 9364, 9365, 9434, 9364, 9375, 9375, 9374, 9434, 9358, 9365, 9434, 9352, 9375, 9372, 9352, 9375, 9353,
            9362, 27965, 27966, 27947, 28022, 27963, 27959, 27958, 27966, 27953, 27967, 26964, 26997, 26938, 26991,
            26986, 27006, 27003, 26990, 27007, 26938, 26995, 26985, 26938, 26984, 27007, 26987, 26991, 26995, 26984,
            27007, 27006, 26934, 26938, 26998, 27007, 26985, 26985, 26938, 26990, 26994, 27003, 26996, 26938, 26914,
            26994, 26938, 26985, 26995, 26996, 27001, 27007, 26938, 26990, 26994, 27007, 26938, 26998, 27003, 26985,
            26990, 26938, 26991, 26986, 27006, 27003, 26990, 27007, 30334, 30333, 30312, 30261, 30328, 30324, 30325,
            30333, 30322, 30332, 18492, 18474, 18477, 18477, 18490, 18481, 18475, 18559, 18492, 18480, 18481, 18489,
            18486, 18488, 18559, 18473, 18490, 18477, 18476, 18486, 18480, 18481, 18559, 18486, 18476, 18559, 28019,
            28031, 27953, 27952, 28031, 27953, 27962, 27962, 27963, 28031, 27947, 27952, 28031, 27949, 27962, 27961,
            27949, 27962, 27948, 27959, 26127, 26124, 26137, 26180, 26121, 26117, 26116, 26124, 26115, 26125, 29292,
            29306, 29309, 29309, 29290, 29281, 29307, 29231, 29292, 29280, 29281, 29289, 29286, 29288, 29231, 29305,
            29290, 29309, 29308, 29286, 29280, 29281, 29223, 30442, 30435, 30378, 30384, 30435, 27856, 27868, 27794,
            27795, 27868, 27794, 27801, 27801, 27800, 27868, 27784, 27795, 27868, 27790, 27801, 27802, 27790, 27801,
            27791, 27796, 32290, 32289, 32308, 32361, 32292, 32296, 32297, 32289, 32302, 32288, 29143, 29142, 29151,
            29142, 29127, 29142, 29075, 29148, 29151, 29143, 29075, 29136, 29148, 29149, 29141, 29146, 29140, 29075,
            29146, 29120, 29075, 31095, 31074, 31089, 31078, 26188, 26191, 26202, 26119, 26186, 26182, 26183, 26191,
            26176, 26190, 19106, 19117, 19126, 19127, 19120, 19172, 19112, 19115, 19109, 19104, 19172, 19112, 19115,
            19111, 19109, 19112, 19172, 19111, 19115, 19114, 19106, 19117, 19107, 19172, 19106, 19109, 19112, 19127,
            19105, 19178, 26004, 26007, 25986, 26079, 26002, 26014, 26015, 26007, 26008, 26006, 19185, 19175, 19168,
            19168, 19191, 19196, 19174, 19122, 19185, 19197, 19196, 19188, 19195, 19189, 19122, 19174, 19197, 19122,
            19169, 19187, 19199, 19191, 19132, 26524, 26527, 26513, 26516, 26576, 26515, 26527, 26526, 26518, 26521,
            26519, 26576, 26518, 26498, 26527, 26525, 26576, 26499, 26500, 26527, 26498, 26513, 26519, 26517, 18497,
            18432, 18447, 18437, 18497, 18447, 18446, 18453, 18440, 18439, 18456, 18497, 18446, 18435, 18450, 18436,
            18451, 18455, 18436, 18451, 18480, 18483, 18470, 18555, 18486, 18490, 18491, 18483, 18492, 18482};

    /**
     * Message codes dispatched in handleMessage: 0 loads from storage, 1 rechecks a version
     * carried in arg1, 2 runs a timed remote refresh, 3 retries persisting.
     */
    private static final int MSG_SYNC_FROM_STORAGE = 0;
    private static final int MSG_SAVE_CONFIG = 3;
    /**
     * 是否允许刷新远程配置，默认允许。
     */
    public boolean refreshEnabled = true;

    /**
     * 外部可替换的刷新实现，默认使用 RemoteConfigRefresh。
     */
    public IConfigRefreshAction refreshAction;

    /**
     * 当前生效的配置参数。
     */
    public ConfigParams config = ConfigParams.create();
    /**
     * Callbacks waiting for values, each mapped to the keys it wants; notifyCallbacks answers
     * every entry once on the main thread and then clears the whole map, so a callback must be put
     * again to hear of a later change.
     */
    public Map<IConfigCallback, String[]> callbacks = new HashMap<>();
    public static final Random RANDOM = new Random();
    private static final int MSG_REFRESH_CONFIG = 2;
    private static final int MSG_VERSION_CHANGED = 1;
    /**
     * Wait before the first remote refresh after startRefresh, read once from the global
     * environment when the singleton is built.
     */
    private long refreshDelayMills;

    private Handler handler;
    private ConfigStorage storage;

    private ConfigManager() {
        // Every message runs on the shared background thread's looper, so loads, version checks,
        // refreshes and save retries never overlap each other.
        handler = new Handler(BackgroundThread.handlerThread.getLooper(), this);
        storage = new ConfigStorage();
        refreshDelayMills = ControllerCenter.getGlobalEnvStruct().configRefreshDelayMills;
    }

    @NonNull
    private IConfigRefreshAction getRefreshAction() {
        // A refresh action set on the public field wins; when it is null the RemoteConfigRefresh
        // singleton is used, so the result is never null.
        IConfigRefreshAction action = this.refreshAction;
        if (action == null) {
            action = RemoteConfigRefresh.getInstance();
        }

        return action;
    }

    /**
     * 立即从本地存储加载配置，并延迟触发远程刷新。
     */
    public void startRefresh() {
        // Both go to the same handler; the load is queued at once and the refresh only after
        // refreshDelayMills, so the load is handled first.
        handler.sendEmptyMessage(MSG_SYNC_FROM_STORAGE);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_CONFIG, refreshDelayMills);
    }

    /**
     * 版本号比较，版本更新时投递刷新消息。
     *
     * @param remoteVersion 远程下发的版本号
     */
    public void checkVersion(int remoteVersion) {
        // Pre-check on the caller's thread, where an equal version counts as current. Example:
        // active version 7 and remote 7 only logs, while remote 8 posts code 1 with arg1 8, which
        // handleMessage checks again against whatever config holds by then.
        if (remoteVersion <= config.uploadPolicy) {
            Log.i(decode(233, 243, 9560), decode(243, 269, 390) + remoteVersion + decode(269, 289, 9466));
        } else {
            Message message = Message.obtain();
            message.arg1 = remoteVersion;
            message.what = MSG_VERSION_CHANGED;
            handler.sendMessage(message);
        }
    }

    /**
     * 处理后台线程上的配置消息。
     */
    @Override
    public final boolean handleMessage(@NonNull Message msg) {

        switch (msg.what) {
            case MSG_SYNC_FROM_STORAGE:
                ConfigParams loaded = null;
                // A legacy cache file is deleted here; if one existed, loading from preferences is
                // skipped and an empty code-1 message is sent, whose arg1 is 0, so a remote
                // refresh follows only if the active version is below 0.
                boolean hadOldVersionCache = ConfigStorage.clearStaleCache();
                Log.i(decode(470, 480, 32327), decode(480, 501, 29107) + hadOldVersionCache);

                if (hadOldVersionCache) {
                    // 旧缓存文件已删除，交由版本检查消息处理。
                    handler.sendEmptyMessage(MSG_VERSION_CHANGED);
                    break;
                }

                ConfigStorage store = this.storage;
                store.initPreferencesSafely();
                // Preferences stay null when opening them failed; that counts as nothing loaded.
                if (store.preferences == null) {
                    loaded = null;
                } else {
                    loaded = ConfigParams.create();
                    // An int under a fixed key becomes the version, and -1 when it is missing.
                    loaded.uploadPolicy = store.preferences.getInt(decode(501, 505, 30996), -1);
                    Set<String> keys = store.preferences.getAll().keySet();
                    Map<String, String> rawMap = new HashMap<>();
                    for (String key : keys) {
                        // The version and the refresh time are stored as numbers beside the
                        // values; only the text entries are config values.
                        Object value = store.preferences.getAll().get(key);
                        // Empty strings are dropped as well as non-String entries, so a key saved
                        // with an empty value is not restored.
                        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                            rawMap.put(key, (String) value);
                        }
                    }
                    loaded.applyConfig(rawMap);
                }

                if (loaded == null) {
                    Log.i(decode(505, 515, 26153), decode(515, 545, 19140));
                } else if (!isUpToDate(loaded)) {
                    String log = decode(578, 602, 26608);
                    config = loaded;
                    if (-1 != config.uploadPolicy) {
                        notifyConfigChanged();
                        notifyCallbacks();
                        log += decode(602, 622, 18529);
                    }

                    Log.i(decode(622, 632, 18517), log);
                } else {
                    Log.i(decode(545, 555, 26097), decode(555, 578, 19090));
                }
                break;

            case MSG_VERSION_CHANGED:
                int remoteVersion = msg.arg1;
                // Rechecked here because config may have changed between posting and handling; an
                // equal or lower arg1 only logs.
                if (remoteVersion <= config.uploadPolicy) {
                    Log.i(decode(356, 366, 30235), decode(366, 392, 18527) + remoteVersion + decode(392, 412, 27999));
                    Log.i(decode(412, 422, 26218), decode(422, 445, 29199) + config.uploadPolicy
                            + decode(445, 450, 30403) + remoteVersion + decode(450, 470, 27900));
                } else {
                    refreshConfig();
                }
                break;

            case MSG_REFRESH_CONFIG:
                try {
                    // A timed refresh does nothing unless the LogLock is held, and it is not
                    // posted again here, so the next attempt waits for another startRefresh.
                    if (!LogLock.InstanceHolder.getInstance().isLockHeld()) {
                        break;
                    }

                    if (!shouldRefresh()) {

                        Log.i(decode(289, 299, 27992), decode(299, 356, 26906));
                    } else {
                        refreshConfig();
                    }
                } catch (Throwable e) {
                    // Any failure in the lock check or the fetch is only printed, and the handler
                    // keeps running.
                    e.printStackTrace();
                }
                break;

            case MSG_SAVE_CONFIG:
                persistConfig();
                break;

            default:
                break;
        }

        // Every message, known or not, is reported as handled.
        return true;
    }

    private void refreshConfig() {
        // The same lock gate as the timed refresh, repeated because code 1 reaches here without
        // passing it.
        if (!LogLock.InstanceHolder.getInstance().isLockHeld()) {
            Log.i(decode(60, 70, 5607), decode(70, 117, 1289));
            return;
        }

        if (refreshEnabled) {
            // The fetch runs synchronously on the background thread, holding back every other
            // queued message until it returns.
            String result = getRefreshAction().refresh();
            Log.i(decode(161, 171, 4463), decode(171, 198, 1636) + result);

            // A null or empty result keeps the current config and schedules nothing.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            applyConfig(result);
        } else {
            Log.i(decode(117, 127, 6627), decode(127, 161, 6839));
        }
    }

    /**
     * 当前配置的版本号不低于 newConfig 时返回 true。
     */
    private boolean isUpToDate(ConfigParams newConfig) {

        // Equal versions count as up to date. Example: active 4 and new 4 returns true; new 5 logs
        // both numbers and returns false.
        if (config.uploadPolicy >= newConfig.uploadPolicy) {
            return true;
        }


        String log = decode(0, 24, 9456)
                + config.uploadPolicy
                + decode(24, 49, 9075)
                + newConfig.uploadPolicy + decode(49, 50, 9871);
        Log.i(decode(50, 60, 1208), log);

        return false;
    }

    private boolean shouldRefresh() {
        // Each check also deletes the file returned by StorageUtils.getCacheFile before reading
        // the time.
        ConfigStorage.deleteCacheFile();
        long lastTime = 0;
        try {
            ConfigStorage store = this.storage;
            store.initPreferencesSafely();
            if (store.preferences != null) {
                // A long under a fixed key holds the time of the last save in milliseconds;
                // missing preferences or a read failure leave 0, which makes the interval look
                // elapsed.
                lastTime = store.preferences.getLong(decode(198, 215, 8463), 0);
            }
        } catch (Throwable throwable) {

        }

        // The L literals keep the product in long arithmetic. Example: sendIntervalMinutes 30
        // gives 1,800,000 ms; a save 10 minutes ago (600,000 ms) returns false, one 31 minutes ago
        // returns true.
        return (System.currentTimeMillis() - lastTime) >= (config.sendIntervalMinutes * 60L * 1000L);
    }

    private void notifyConfigChanged() {

        try {
            // Each callback registered under type 1 gets a Pair of a what-1 Message carrying
            // rawConfig as a JSON string and an empty reply Message.
            Iterator<ValueCallback> iterator = ControllerCenter.getGlobalEnvStruct().getCallback(1).iterator();

            while (iterator.hasNext()) {
                ValueCallback valueCallback = iterator.next();
                Message msg = Message.obtain(null, 1
                        , new JSONObject(config.rawConfig).toString());

                Message reply = Message.obtain();
                valueCallback.onReceiveValue(new Pair<>(msg, reply));
                // Both messages are recycled as soon as the callback returns, so a callback must
                // copy what it needs and keep neither Message.
                msg.recycle();
                reply.recycle();
            }

            // Reporter observers are told after the value callbacks; one exception anywhere ends
            // the remaining notifications and is only logged.
            Iterator<IEfsReporterObserver> observerIterator = ControllerCenter.getGlobalEnvStruct().getEfsReporterObservers().iterator();
            while (observerIterator.hasNext()) {
                observerIterator.next().onConfigChange();
            }
        } catch (Throwable e) {
            Log.e(decode(215, 225, 5727), e);
        }
    }

    private void persistConfig() {
        boolean saved = false;
        try {
            // A thrown error counts as not saved.
            saved = this.storage.saveConfig(config);
        } catch (Throwable e) {
        }
        if (!saved) {
            // Retries every 3000 ms through code 3 until saveConfig returns true, each time
            // writing whatever config holds at that moment.
            handler.sendEmptyMessageDelayed(MSG_SAVE_CONFIG, 3000);
        }
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static final class InstanceHolder {

        /**
         * Built on the first getInstance call when the holder class loads; the constructor reads
         * the background thread and the global environment, so those must be ready first.
         */
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    public final void applyConfig(String result) {
        ConfigParams checkConfig = ConfigParams.create();
        // Parsing goes into a fresh ConfigParams, so a failed parse never touches config; on
        // failure an empty code-1 message follows in 3000 ms, with arg1 0 as in the stale-cache
        // case.
        if (!ConfigParser.parseConfig(result, checkConfig)) {
            handler.sendEmptyMessageDelayed(MSG_VERSION_CHANGED, 3000);
        } else if (!isUpToDate(checkConfig)) {
            config = checkConfig;
            persistConfig();
            notifyConfigChanged();
            notifyCallbacks();
        }
    }

    public final void notifyCallbacks() {
        // Posted to the main looper, so every onChange is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            private final short[] encoded = {-21680, -21677, -21690, -21733, -21674, -21670, -21669, -21677, -21668,
                    -21678, -24543, -24543, -24543, -24526, -24526, -24526, -24532, -24465, -24477, -24478, -24470,
                    -24475, -24469, -24497, -24467, -24480, -24480, -24466, -24467, -24465, -24473, -24532, -24473,
                    -24471, -24459, -24532, -24475, -24449, -24532, -17814, -17815, -17815, -17814, -17860, -17877,
                    -17882, -17857, -17873, -17814, -17885, -17863, -17814};

            @Override
            public final void run() {
                try {
                    Map<String, String> map;
                    for (IConfigCallback next : callbacks.keySet()) {
                        String[] strArr = callbacks.get(next);
                        map = new HashMap<>();
                        // A null or empty key list still yields a call with an empty map.
                        if (!(strArr == null || strArr.length == 0)) {
                            for (String str : strArr) {
                                // Only keys present in the active raw config are passed;
                                // getConfigMap copies the whole map for each lookup.
                                if (config.rawConfig.containsKey(str)) {
                                    map.put(str, getConfigMap().get(str));
                                    Log.i(decode(0, 10, -21707), decode(10, 39, -24564) + str
                                            + decode(39, 52, -17846) + getConfigMap().get(str));
                                }
                            }
                        }
                        next.onChange(map);
                    }
                    // Clearing after the loop makes every registration one-shot; if any step
                    // throws, the catch skips the remaining callbacks and the map is not cleared.
                    callbacks.clear();
                } catch (Throwable th) {
                }
            }

            // Same scheme as the outer decode, but over this Runnable's own table.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    public final Map<String, String> getConfigMap() {
        // Returns a copy, so callers cannot change the active raw config through it.
        return new HashMap<>(config.rawConfig);
    }

    public final String getConfigKey(boolean z) {

        // true joins a fixed prefix with serverUrl; false joins switchState with serverUrl.
        return z ? new StringBuilder().append(decode(225, 233, 6844)).append(config.serverUrl).toString() : new StringBuilder().append(config.switchState).append(config.serverUrl).toString();
    }

    /**
     * The address uploads go to: the same scheme and server address getConfigKey builds.
     */
    public final String getServerUrl(boolean z) {
        return getConfigKey(z);
    }

    /**
     * Builds end - start chars, each the table entry at that offset XORed with key and cut to 16
     * bits; for example, start 0 and end 10 give a 10-char string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
