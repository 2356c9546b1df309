/*
 * Decides whether an upload of a given size may proceed, by keeping per-window byte totals in
 * SharedPreferences and comparing them with configured or default limits. isAllowed checks each of
 * three time windows in turn through checkInterval, which builds up to four counter keys from the
 * window, the md5 and the current tag and rejects as soon as one key would go over its limit.
 * Counter updates and window resets run as Handler messages on the background worker thread:
 * message 0 adds flow to every window's keys, and message 1 zeroes one window's counters once its
 * time has run out. The in-memory hit counters only limit how many drop events are reported per
 * key.
 */
package com.efs.sdk.base.core.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.config.ConfigHolder.AppConfigProvider;
import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.stat.StatsFacade.EventReporter;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.StorageUtils;
import com.efs.sdk.base.core.util.concurrent.BackgroundThread;
import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The only instance comes from getInstance, and every message it handles runs on the worker looper
 * passed to super, so increments and resets run one after another on that thread.
 */
public class FrequencyLimiter extends Handler {
    private static short[] strings = {4604, 4607, 4586, 4535, 4607, 4597, 4598, 4590, 3796, 3798, 3783, 3731, 3806, 3794,
            3787, 3731, 3797, 3807, 3804, 3780, 3731, 3798, 3777, 3777, 3804, 3777, 1614, 4203, 4208, 4213, 4208, 4209,
            4201, 4208, 8618, 887, 6393, 7977, 7971, 7968, 7992, 7952, 7979, 7982, 7990, 4372, 4375, 4354, 4447, 4375,
            4381, 4382, 4358, 1123, 1144, 1137, 1122, 1141, 1140, 1120, 1122, 1141, 1142, 1141, 1122, 1141, 1150, 1139,
            1141, 1123, 1072, 1145, 1123, 1072, 1150, 1125, 1148, 1148, 1084, 1072, 1139, 1137, 1150, 1150, 1079, 1124,
            1072, 1143, 1141, 1124, 1072, 1148, 1137, 1123, 1124, 1072, 1142, 1148, 1151, 1127, 1072, 1123, 1124, 1137,
            1124, 9709, 9723, 9724, 9724, 9681, 9722, 9703, 9699, 9707, 9681, 8810, 8800, 8803, 8827, 8748, 8800, 8805,
            8801, 8805, 8824, 8736, 8748, 8807, 8809, 8821, 8758, 8748, 921, 917, 984, 980, 973, 911, 917, 9950, 9938,
            9884, 9885, 9861, 9928, 9938, 1775, 1763, 1712, 1706, 1721, 1702, 1785, 1763, 1229, 1230, 1243, 1158, 1230,
            1220, 1223, 1247, 8031, 8028, 8009, 7956, 8028, 8022, 8021, 8013, 58, 61, 58, 39, 115, 32, 59, 50, 33, 54,
            55, 35, 33, 54, 53, 54, 33, 54, 61, 48, 54, 32, 115, 54, 33, 33, 60, 33, 371, 330, 320, 323, 347, 19159,
            19156, 19137, 19100, 19156, 19166, 19165, 19141, 30577, 30587, 30584, 30560, 30519, 30564, 30563, 30582,
            30563, 30519, 30587, 30590, 30564, 30563, 30578, 30585, 30578, 30565, 30519, 30585, 30584, 30563, 30519,
            30564, 30562, 30567, 30567, 30584, 30565, 30563, 30519, 30582, 30580, 30563, 30590, 30584, 30585, 30519,
            30512, 20225, 32407, 32404, 32385, 32476, 32404, 32414, 32413, 32389, 31508, 31503, 31494, 31509, 31490,
            31491, 31511, 31509, 31490, 31489, 31490, 31509, 31490, 31497, 31492, 31490, 31508, 31559, 31502, 31508,
            31559, 31497, 31506, 31499, 31499, 31563, 31559, 31492, 31494, 31497, 31497, 31552, 31507, 31559, 31488,
            31490, 31507, 31559, 31499, 31494, 31508, 31507, 31559, 31509, 31490, 31489, 31509, 31490, 31508, 31503,
            31559, 31507, 31502, 31498, 31490, 31508, 31507, 31494, 31498, 31511, 19117, 19118, 19131, 19174, 19118,
            19108, 19111, 19135, 32012, 32023, 32030, 32013, 32026, 32027, 32015, 32013, 32026, 32025, 32026, 32013,
            32026, 32017, 32028, 32026, 32012, 32095, 32026, 32027, 32022, 32011, 32016, 32013, 32095, 32022, 32012,
            32095, 32017, 32010, 32019, 32019, 32083, 32095, 32028, 32030, 32017, 32017, 32088, 32011, 32095, 32013,
            32026, 32025, 32013, 32026, 32012, 32023, 32095, 32011, 32022, 32018, 32026, 32012, 32011, 32030, 32018,
            32015, 28559, 28569, 28574, 28574, 28595, 28568, 28549, 28545, 28553, 28595, 29712, 29715, 29702, 29787,
            29715, 29721, 29722, 29698, 24692, 24687, 24678, 24693, 24674, 24675, 24695, 24693, 24674, 24673, 24674,
            24693, 24674, 24681, 24676, 24674, 24692, 24615, 24686, 24692, 24615, 24681, 24690, 24683, 24683, 24619,
            24615, 24676, 24678, 24681, 24681, 24608, 24691, 24615, 24672, 24674, 24691, 24615, 24683, 24678, 24692,
            24691, 24615, 24673, 24683, 24680, 24688, 24615, 24692, 24691, 24678, 24691, 26655, 26652, 26633, 26708,
            26652, 26646, 26645, 26637, 31708, 31687, 31694, 31709, 31690, 31691, 31711, 31709, 31690, 31689, 31690,
            31709, 31690, 31681, 31692, 31690, 31708, 31631, 31690, 31691, 31686, 31707, 31680, 31709, 31631, 31686,
            31708, 31631, 31681, 31706, 31683, 31683, 31619, 31631, 31692, 31694, 31681, 31681, 31624, 31707, 31631,
            31709, 31690, 31689, 31709, 31690, 31708, 31687, 31631, 31689, 31683, 31680, 31704, 31631, 31708, 31707,
            31694, 31707, 25308, 25290, 25293, 25293, 25312, 25291, 25302, 25298, 25306, 25312};

    /**
     * 缓存上报计数的 Sp 存储
     */
    private volatile SharedPreferences prefs;
    /**
     * Shared editor created once from prefs; handleMessage writes through it and commits with
     * apply after each batch of puts.
     */
    private volatile SharedPreferences.Editor editor;
    /**
     * 存放频控 key 和超限上报次数
     */
    private Map<String, AtomicInteger> counters = new ConcurrentHashMap<>(5);

    /**
     * 频控时间窗口及其时长（毫秒）
     */
    private static final Map<String, Long> intervalLimits = new HashMap<String, Long>(3) {
        private static short[] strings = {443, 433, 434, 426, 386, 488, 432, 436, 435, 6139, 6129, 6130, 6122, 6082, 6133,
                6130, 6120, 6127, 6083, 6089, 6090, 6098, 6138, 6081, 6084, 6108};

        {
            // Window length in milliseconds: 5 * 60 * 1000 = 300,000.
            put(decode(0, 9, 477), 5 * 60 * 1000L);
            // 60 * 60 * 1000 = 3,600,000 ms.
            put(decode(9, 18, 6045), 60 * 60 * 1000L);
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits an int, so it survives the
            // cast to Message.arg1 in checkInterval.
            put(decode(18, 26, 6053), 24 * 60 * 60 * 1000L);
        }

private static String decode(int offset,int len,int k){
char[] result;
result=new char[len-offset];
for(int index=0;index<len-offset;index++){
  result[index]=(char)(strings[offset+index]^k);
}
return new String(result);
}
    };

    private Context appContext;
    private String appId;


    /**
     * 各时间窗口的默认流量上限
     */
    private static final Map<String, Long> defaultLimits = new HashMap<String, Long>(3) {
        private static short[] strings = {1908, 1918, 1917, 1893, 1869, 1831, 1919, 1915, 1916, 1817, 1811, 1808, 1800, 1824,
                1815, 1808, 1802, 1805, 5098, 5088, 5091, 5115, 5075, 5096, 5101, 5109};

        {
            // Default cap of 1,048,576 for the first window; getLimit falls back to these when the
            // config map has no usable value for a key.
            put(decode(0, 9, 1810), 1024 * 1024L);
            put(decode(9, 18, 1919), 1024 * 1024L);
            // The longest window gets twice the cap: 2 * 1024 * 1024 = 2,097,152.
            put(decode(18, 26, 5004), 2 * 1024 * 1024L);
        }

private static String decode(int offset,int len,int k){
char[] result;
result=new char[len-offset];
for(int index=0;index<len-offset;index++){
  result[index]=(char)(strings[offset+index]^k);
}
return new String(result);
}
    };


    private FrequencyLimiter() {
        super(BackgroundThread.worker.getLooper());

        this.appContext = ControllerCenter.getGlobalEnvStruct().mAppContext;
        this.appId = ControllerCenter.getGlobalEnvStruct().getAppid();
        // If prefs can't be created here, the error is only logged, and every later check and
        // message retries initialization.
        ensureInitialized();

        // 再清理缓存文件
        File oldCacheLocation = StorageUtils.getCacheFile(ControllerCenter.getGlobalEnvStruct().mAppContext,
                ControllerCenter.getGlobalEnvStruct().getAppid());
        // An old cache file for this app is removed once, when the singleton is built.
        if (oldCacheLocation.exists()) {
            FileHelper.delete(oldCacheLocation);
        }
    }

    private void initPrefs() {
        if (prefs == null) {
            // Double-checked locking on the class object; prefs is volatile so other threads see a
            // fully set reference.
            synchronized (FrequencyLimiter.class) {
                if (prefs == null) {
                    // Preference file name is the app id in lower case plus a fixed suffix, so
                    // each app id keeps separate counters.
                    String target = appId.toLowerCase() + decode(198, 203, 300);
                    prefs = SharedPreferencesUtils.getSharedPreferences(appContext, target);
                }
            }
        }
        if (editor == null) {
            synchronized (FrequencyLimiter.class) {
                if (editor == null) {
                    // Runs only after prefs is set; if getSharedPreferences threw above, execution
                    // never reaches this line and editor stays null.
                    editor = prefs.edit();
                }
            }
        }
    }

    /**
     * Holder idiom: the instance, and with it the prefs setup and file cleanup, is created on the
     * first getInstance call.
     */
    static final class InstanceHolder {
        private static final FrequencyLimiter INSTANCE = new FrequencyLimiter();
    }

    public static FrequencyLimiter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns false at the first window that rejects the upload; the remaining windows are then
     * not checked. The order of windows follows HashMap iteration.
     */
    public final boolean isAllowed(@NonNull String md5, long incFlow) {
        String tag = AppConfigProvider.getInstance().getTag();
        boolean isAallow = true;
        for (Map.Entry<String, Long> entry : intervalLimits.entrySet()) {
            // intervalLimits肯定不会空
            isAallow = checkInterval(entry.getKey(), entry.getValue(), md5, tag, incFlow);
            if (!isAallow) {
                break;
            }
        }
        return isAallow;
    }

    /**
     * Returns true only if every key built for this window stays within its limit after adding
     * incFlow; it only reads counters and never increments them.
     */
    private boolean checkInterval(@NonNull String interval, long limitTime, @NonNull String md5, @NonNull String tag, long incFlow) {
        ensureInitialized();
        if (prefs == null) {
            Log.w(decode(45, 53, 4465), decode(53, 105, 1040));
            // With no preferences there is nothing to count against, so the upload is refused.
            return false;
        }

        List<String> md5s = buildKeys(interval, md5, tag);
        Map<String, String> limitThreshholds = ConfigManager.getInstance().getConfigMap();
        for (String item : md5s) {
            // A missing timestamp defaults to now, so a window with no stored start never looks
            // expired.
            long indexTimeStamp = prefs.getLong(decode(105, 115, 9614) + interval, System.currentTimeMillis());
            // 如果时间超过窗口时长，发送重置消息
            if (Math.abs(System.currentTimeMillis() - indexTimeStamp) > limitTime) {
                // The reset is queued rather than done here, so this check still uses the old
                // totals; the handler re-checks the elapsed time, so repeated messages for the
                // same window do nothing once it has been reset.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = interval;
                // arg1 carries the window length, at most 86,400,000 ms, which fits an int.
                msg.arg1 = Long.valueOf(limitTime).intValue();
                sendMessage(msg);
            }
            // Example: a key with stored 1,000,000, incFlow 100,000 and default limit 1,048,576
            // gives 1,100,000 > 1,048,576, so the upload is rejected.
            long limitFlow = getLimit(limitThreshholds, interval, item);
            long cacheFlow = prefs.getLong(item, 0L);
            //如果超过流量上限, 丢掉
            if (cacheFlow + incFlow > limitFlow) {
                // Logs the key, its limit, the stored total and the requested increment before
                // rejecting.
                Log.i(decode(154, 162, 1192), new StringBuilder(decode(115, 132, 8716)).append(item)
                        .append(decode(132, 139, 949)).append(limitFlow)
                        .append(decode(139, 146, 9970)).append(cacheFlow)
                        .append(decode(146, 154, 1731)).append(incFlow)
                        .toString());
                // The first key over its limit decides the result; keys after it are not examined.
                recordHit(item);
                return false;
            }
        }
        return true;
    }

    /**
     * Reports a drop event for the key until its hit counter passes 10, which makes at most 11
     * reports per key between resets.
     */
    private void recordHit(String md5Key) {
        AtomicInteger seen = counters.get(md5Key);
        // Trace: counter 10 gives 10 > 10 false, so the event is reported and the counter becomes
        // 11; at 11 later hits return here.
        if (seen != null && seen.get() > 10) {
            return;
        }
        EventReporter.getInstance().recordEvent(AppConfigProvider.getInstance().getTag(), md5Key, "");

        // One specific key additionally increments the reporter's drop counter.
        if (md5Key.equals(decode(37, 45, 8015))) {
            EventReporter.getInstance().counter.countDrop();
        }

        AtomicInteger hitCounter = counters.get(md5Key);
        if (hitCounter == null) {
            hitCounter = new AtomicInteger();
            counters.put(md5Key, hitCounter);
        }
        hitCounter.incrementAndGet();
    }

    /**
     * Keys for one window: the window alone, window with md5, window with tag, and window with md5
     * and tag. Example: md5 "m" and tag "t" give four keys; empty md5 and tag give only the window
     * key.
     */
    private static List<String> buildKeys(String interval, String md5, String tag) {
        List<String> keys = new ArrayList<>();
        keys.add(interval);
        if(!TextUtils.isEmpty(md5)) {
            keys.add(interval + decode(26, 27, 1553) + md5);
        }
        // The tag key is skipped when the tag equals one fixed value, compared without case; the
        // combined md5-and-tag key below has no such check.
        if (!TextUtils.isEmpty(tag) && !decode(27, 34, 4126).equalsIgnoreCase(tag)) {
            keys.add(interval + decode(34, 35, 8693) + tag);
        }
        if(!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(tag)) {
            keys.add(interval + decode(35, 36, 808) + md5 + decode(36, 37, 6310) + tag);
        }
        return keys;
    }

    /**
     * Limit for one key: the window's default, replaced by the config map value stored under the
     * full key when that value exists and is not empty.
     */
    private static long getLimit(Map<String, String> limitThreshholds, @NonNull String interval, @NonNull String itemKey) {
        long limit = defaultLimits.get(interval);
        if(limitThreshholds != null && limitThreshholds.containsKey(itemKey) && !TextUtils.isEmpty(limitThreshholds.get(itemKey))) {
            try {
                // A value that fails to parse is logged and the default is kept.
                limit = Long.parseLong(limitThreshholds.get(itemKey));
            } catch (Throwable t) {
                Log.w(decode(0, 8, 4505), decode(8, 26, 3763), t);
            }
        }
        return limit;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            // Adds msg.arg1 to every key of every window; msg.obj is used as the md5 part of the
            // keys, not as a window name.
            case 0:
                // add flow
                ensureInitialized();
                if(prefs == null) {
                    Log.w(decode(395, 403, 29813), decode(403, 455, 24583));
                    return;
                }
                if(editor == null) {
                    Log.w(decode(455, 463, 26746), decode(463, 521, 31663));
                    return;
                }
                String interval = String.valueOf(msg.obj);
                // arg1 is an int, so one message can add at most Integer.MAX_VALUE.
                long incFlow = msg.arg1;
                String pid = AppConfigProvider.getInstance().getTag();

                for(String iterval: intervalLimits.keySet()) {
                    String tsKey = decode(521, 531, 25279) + iterval;
                    // The window's start time is written only once, on the first flow recorded,
                    // which starts that window's timer.
                    if(!prefs.contains(tsKey)) {
                        editor.putLong(tsKey, System.currentTimeMillis());
                    }
                    for(String md5: buildKeys(iterval, interval, pid)) {
                        long newFlow = prefs.getLong(md5, 0L);
                        newFlow += incFlow;
                        editor.putLong(md5, newFlow);
                    }
                }
                // One apply commits all the increments and start times written in this loop.
                editor.apply();
                break;
            // Here obj is a window name and arg1 its length in milliseconds.
            case 1:
                // reset all
                interval = String.valueOf(msg.obj);
                incFlow = msg.arg1;
                ensureInitialized();
                if(prefs == null) {
                    Log.w(decode(251, 259, 32498), decode(259, 319, 31591));
                    return;
                }
                if(editor == null) {
                    Log.w(decode(319, 327, 19144), decode(327, 385, 32127));
                    return;
                }
                String resetTimeKey = decode(385, 395, 28652) + interval;
                long indexTimeStamp = prefs.getLong(resetTimeKey, System.currentTimeMillis());
                // 如果时间超过窗口时长，清空key
                if (Math.abs(System.currentTimeMillis() - indexTimeStamp) >= incFlow) {
                    // Every stored key starting with the window name is set to 0 rather than
                    // removed, so getLong returns 0 either way.
                    for (String k : prefs.getAll().keySet()) {
                        if (k.startsWith(interval)) {
                            editor.putLong(k, 0L);
                        }
                    }
                    // Storing a fresh start time makes further reset messages for this window do
                    // nothing until it expires again.
                    editor.putLong(resetTimeKey, System.currentTimeMillis());
                    editor.apply();
                    // All hit counters are cleared, for every window, so drop reporting starts
                    // over after any window resets.
                    counters.clear();
                }
                break;
            default:
                Log.w(decode(203, 211, 19122), decode(211, 250, 30487) + msg.what + decode(250, 251, 20262));
                break;
        }
    }


    /**
     * 确保sp初始化
     */
    private void ensureInitialized() {
        // Any error while setting up preferences is logged and swallowed; callers detect failure
        // by finding prefs or editor still null.
        try {
            initPrefs();
        } catch (Throwable t) {
            Log.e(decode(162, 170, 7994), decode(170, 198, 83), t);
        }
    }

/**
 * Rebuilds a string from strings[offset..len), XORing each entry with k; len is an end index, not
 * a length.
 */
private static String decode(int offset,int len,int k){
char[] result;
result=new char[len-offset];
for(int index=0;index<len-offset;index++){
  result[index]=(char)(strings[offset+index]^k);
}
return new String(result);
}
}
