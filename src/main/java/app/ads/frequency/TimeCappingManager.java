/*
 * Enforces a minimum interval between shows for a group key and rule key, using FileEntry records
 * held by FileEntryStore. validate checks an incoming FileEntry's interval rule id against the
 * stored one and clears the stored record when it is empty or differs. tryAcquire blocks while the
 * current time is within the interval after the last show and records how long ago that show was.
 * refreshTimestamp stores the new show time on the MSDK thread, and getElapsed reads back the
 * elapsed time from the elapsedByKey map of the single shared instance.
 */
package app.ads.frequency;

import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeCappingManager {
    /**
     * XOR-coded log text, read in slices by decode.
     */
    private static short[] ENCODED_STRINGS = {5320, 5320, 5329, 5369, 5368, 5365, 5373, 5352, 5365, 5363, 5362, 5327, 5336, 5335,
            5315, 399, 394, 384, 462, 414, 399, 397, 391, 384, 393, 462, -30678, 21495, 20436, 31636, 30490, 25163,
            23222, 20806, 2158, 2155, 2145, 2095, 2175, 2158, 2156, 2150, 2145, 2152, 2095, 2173, 2170, 2147, 2154,
            2118, 2155, 2095, 17973, 29301, 2095, 26122, 29301, 28451, 24383, 28031, 27489, 2095, 9743, 9738, 9728,
            9806, 9758, 9743, 9741, 9735, 9728, 9737, 9806, 9756, 9755, 9730, 9739, 9767, 9738, 9806, 26734, -22630,
            9806, 9756, 9755, 9730, 9739, 9767, 9738, 9806, 9811, 9806, 1371, 24731, -28037, 23679, 29053, 164, 161,
            171, 229, 181, 164, 166, 172, 171, 162, 229, 183, 176, 169, 160, 140, 161, 20168, 20165, -32463, -55, 32726,
            23453, 25973, -30463, 21212, 229, 170, 169, 161, 229, 183, 176, 169, 160, 140, 161, 229, 248, 229, 1214,
            1214, 1264, 1275, 1257, 1214, 1260, 1259, 1266, 1275, 1239, 1274, 1214, 1187, 1214, 9414, 9411, 9417, 9351,
            9412, 9423, 9410, 9412, 9420, 9463, 9414, 9412, 9422, 9417, 9408, 9351, 9429, 9422, 9427, 9454, 9411, 9351,
            9370, 9351, 3443, 3378, 3383, 3389, 3328, 3391, 3388, 3367, 3354, 3383, 3443, 3438, 3443, 7303, 7298, 7304,
            7366, 7301, 7310, 7299, 7301, 7309, 7350, 7303, 7301, 7311, 7304, 7297, 7366, 7301, 7315, 7316, 7316, 7299,
            7304, 7314, 7346, 7311, 7307, 7299, 7366, 7387, 7366, 2029, 1982, 1957, 1954, 1978, 1945, 1956, 1952, 1960,
            2029, 2032, 2029, 6832, 6880, 6897, 6899, 6905, 6910, 6903, 6866, 6901, 6897, 6910, 6846, 6903, 6901, 6884,
            6848, 6897, 6899, 6905, 6910, 6903, 6840, 6841, 6832, 6829, 6832, 3792, 3712, 3729, 3731, 3737, 3742, 3735,
            3748, 3737, 3741, 3733, 3792, 3789, 3792, 7464, 5766};

    /**
     * Log tag from the first 15 decoded characters plus the simple class name.
     */
    private static final String TAG = decode(0, 15, 5276) + TimeCappingManager.class.getSimpleName();

    /**
     * Milliseconds since the last show, saved per joined key by a blocking tryAcquire and read by
     * getElapsed.
     */
    private Map<String, Long> elapsedByKey = new ConcurrentHashMap<>();

    private TimeCappingManager() {
    }

    public static TimeCappingManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 与本地记录比较：无记录时返回true；传入的规则id为空时清除记录并返回false；规则id不同时清除记录并返回true
     *
     * @param obj 频控对象
     * @return 是否与本地记录不同
     */
    public boolean validate(FileEntry obj) {
        // The stored entry is found by the incoming object's keys; its interval rule id is
        // compared below.
        FileEntry entry = findRecord(obj.getGroupKey(), obj.getRuleKey());
        // 本地没有记录
        if (null == entry) {
            Logger.d(TAG, decode(15, 34, 494));
            return true;
        }
        // An empty incoming interval rule id removes the stored entry and returns false.
        if (TextUtils.isEmpty(obj.getIntervalRuleId())) {
            Logger.d(TAG, decode(34, 62, 2063));
            clearRecord(obj.getGroupKey(), obj.getRuleKey());
            return false;
        }
        if (TextUtils.equals(entry.getIntervalRuleId(), obj.getIntervalRuleId())) {
            Logger.d(TAG, decode(62, 92, 9838) + entry.getIntervalRuleId() + decode(92, 97, 1403));
            return false;
        } else {
            // Unlike an equal id, a changed id also clears the stored entry before returning true.
            Logger.d(TAG, decode(97, 137, 197) + entry.getIntervalRuleId() + decode(137, 152, 1182) + obj.getIntervalRuleId());
            clearRecord(obj.getGroupKey(), obj.getRuleKey());
            return true;
        }
    }

    /**
     * 检查距上次展示是否已超过间隔；未超过时记录已过去的时间并返回false
     *
     * @param groupKey 分组标识
     * @param ruleKey  规则标识
     * @return true：已超过间隔；false：仍在间隔内
     */
    public boolean tryAcquire(String groupKey, String ruleKey) {
        Logger.d(TAG, decode(152, 176, 9383) + groupKey + decode(176, 189, 3411) + ruleKey);

        FileEntry record = findRecord(groupKey, ruleKey);
        // Blocking needs an enabled record that has a last show time; otherwise the call returns
        // true.
        if (null != record && record.isEnabled() && record.hasLastShowTime()) {
            Date now = new Date();

            long lastHitTime = record.getLastShowTime();
            // End of the quiet window: last show 1000 and interval 500 give 1500.
            long bucketTime = record.getLastShowTime() + record.getInterval();

            Logger.d(TAG, decode(189, 219, 7398) + TimeUtils.formatTime(now.getTime())
                    + decode(219, 231, 1997) + TimeUtils.formatTime(lastHitTime)
                    + decode(231, 257, 6800) + record.getInterval() + decode(257, 271, 3824) + TimeUtils.formatTime(bucketTime));
            // The end is included: with bucketTime 1500, now 1500 still blocks and 1501 passes.
            if (now.getTime() <= bucketTime) {
                // Elapsed is measured from the last show, not what is left of the window: now 1300
                // stores 300, not 200.
                elapsedByKey.put(groupKey + decode(271, 272, 7543) + ruleKey, (now.getTime() - lastHitTime));
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -2 when no blocking tryAcquire has stored a value for these keys; the separator is
     * decoded from its own slice.
     */
    public long getElapsed(String groupKey, String ruleKey) {
        Long elapsed = elapsedByKey.get(groupKey + decode(272, 273, 5849) + ruleKey);
        return null == elapsed ? -2 : elapsed;
    }

    /**
     * Writes the whole entry through FileEntryStore.save, whereas refreshTimestamp updates only
     * the timestamp.
     */
    public void saveRecord(FileEntry store) {
        FileEntryStore.getInstance().save(store);
    }

    /**
     * 在MSDK线程中将展示时间更新为当前时间
     *
     * @param groupKey 分组标识
     * @param ruleKey  规则标识
     */
    public void refreshTimestamp(final String groupKey, final String ruleKey) {
        // Work is passed to ThreadHelper.runOnMSDKThread rather than run inline; the saved time is
        // taken when the Runnable runs, not when this method is called.
        ThreadHelper.runOnMSDKThread(new Runnable() {
            // This Runnable's own coded table; its inner decode reads this array, not the outer
            // one.
            private static short[] ENCODED_STRINGS = {-21663, -21660, -21650, -21728, -21643, -21648, -21660, -21663, -21644, -21659,
                    -21677, -21656, -21649, -21641, -21680, -21663, -21661, -21655, -21650, -21657, -21676, -21655,
                    -21651, -21659, -21728, -21646, -21655, -21644, -21687, -21660, -21728, -21699, -21728, -23120,
                    -23055, -23052, -23042, -23101, -23044, -23041, -23068, -23079, -23052, -23120, -23123, -23120,
                    -25891, -25896, -25902, -25956, -25911, -25908, -25896, -25891, -25912, -25895, -25873, -25900,
                    -25901, -25909, -25876, -25891, -25889, -25899, -25902, -25893, -25880, -25899, -25903, -25895,
                    -25956, -25905, -25891, -25910, -25895, -25956, -25912, -25899, -25903, -25895, -25956, -25983,
                    -25956};

            @Override
            public void run() {
                Logger.d(TAG, decode(0, 33, -21760) + groupKey + decode(33, 46, -23152) + ruleKey);
                FileEntry record = findRecord(groupKey, ruleKey);
                // A missing or disabled record is left untouched.
                if (null != record && record.isEnabled()) {
                    Date now = new Date();
                    Logger.d(TAG, decode(46, 83, -25924) + TimeUtils.formatTime(now.getTime()));
                    saveTimestamp(groupKey, ruleKey, now.getTime());
                }
            }

            // 按异或还原字符串表中的一段
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * 保存展示时间
     *
     * @param groupKey 分组标识
     * @param ruleKey  规则标识
     * @param value    当前展示时间
     */
    private void saveTimestamp(String groupKey, String ruleKey, long value) {
        FileEntryStore.getInstance().updateTimestampByKeys(groupKey, ruleKey, value);
    }

    /**
     * Public here, unlike the count manager's lookup; every read in this class goes through it.
     */
    public FileEntry findRecord(String groupKey, String ruleKey) {
        return FileEntryStore.getInstance().getEntryByKeys(groupKey, ruleKey);
    }

    /**
     * 清理本地记录
     *
     * @param groupKey 分组标识
     * @param ruleKey  规则标识
     */
    public void clearRecord(String groupKey, String ruleKey) {
        FileEntryStore.getInstance().removeByKeys(groupKey, ruleKey);
    }

    // 按异或还原字符串表中的一段
    private static String decode(int start, int end, int key) {
        // start is inclusive and end exclusive; each entry XOR key is cast to a 16-bit char, so
        // decode(15, 34, key) yields 19 chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Holder idiom: the instance is created once, when InstanceHolder is first loaded.
     */
    private static class InstanceHolder {
        private static TimeCappingManager instance = new TimeCappingManager();
    }
}
