/*
 * Enforces per-rule show-count caps for a group key and rule key, using CacheGroup records held by
 * GroupStore. validate compares an incoming CacheGroup with the stored one to decide whether the
 * stored record still matches. tryAcquire walks the stored CappingItems to allow or block a show,
 * and incrementCounts bumps the counts on the MSDK thread. When tryAcquire blocks, it leaves the
 * blocking rule id and count in pairsByKey so getPair can report them for the same key pair. One
 * shared instance, built by InstanceHolder, carries that map, and log text is rebuilt at run time
 * from XOR-coded short tables.
 */
package app.ads.frequency;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CountCappingManager {
    /**
     * XOR-coded character table read in slices by decode, so each call's start, end and key must
     * line up with the slice it addresses.
     */
    private static short[] ENCODED_STRINGS = {7769, 7769, 7744, 7784, 7785, 7780, 7788, 7801, 7780, 7778, 7779, 7774, 7753, 7750,
            7762, 7902, 7899, 7889, 7839, 7897, 7885, 7898, 7886, 7900, 7883, 7891, 7839, -26757, 19622, 20613, 25797,
            26699, 32026, 17895, 19991, 3384, 3389, 3383, 3449, 3391, 3371, 3388, 3368, 3386, 3373, 3381, 3449, 3375,
            3388, 3371, 3370, 3376, 3382, 3383, 3449, 17251, 30499, 3449, 25436, 30499, 27253, 23145, 26665, 28215,
            3449, 2743, 2738, 2744, 2806, 2736, 2724, 2739, 2727, 2741, 2722, 2746, 2806, 2720, 2739, 2724, 2725, 2751,
            2745, 2744, 2806, 17622, -29918, 2806, 2720, 2739, 2724, 2725, 2751, 2745, 2744, 2806, 2795, 2806, 8291,
            17827, -18621, 31047, 21573, 9148, 9145, 9139, 9213, 9147, 9135, 9144, 9132, 9150, 9129, 9137, 9213, 9131,
            9144, 9135, 9134, 9140, 9138, 9139, 28112, 28125, -24023, -9007, 23758, 30853, 18029, -21991, 29124, 9213,
            9138, 9137, 9145, 9213, 9131, 9144, 9135, 9134, 9140, 9138, 9139, 9213, 9184, 9213, 4915, 4915, 4989, 4982,
            4964, 4915, 4965, 4982, 4961, 4960, 4986, 4988, 4989, 4915, 5451, 5454, 5444, 5386, 5449, 5442, 5455, 5449,
            5441, 5484, 5464, 5455, 5467, 5449, 5470, 5446, 5386, 5464, 5443, 5470, 5475, 5454, 5386, 5399, 5386, 836,
            773, 768, 778, 823, 776, 779, 784, 813, 768, 836, 857, 836, 1657, 1660, 1654, 1592, 1659, 1648, 1661, 1659,
            1651, 1630, 1642, 1661, 1641, 1659, 1644, 1652, 1592, 1642, 1649, 1644, 1617, 1660, 1592, 1573, 1592, 909,
            972, 969, 963, 1022, 961, 962, 985, 996, 969, 909, 912, 909, 2762, 2762, 2702, 2699, 2718, 2703, 2762, 2775,
            2762, 9078, 9023, 8994, 9011, 9019, 9080, 9009, 9011, 8994, 8979, 9008, 9008, 9011, 9013, 8994, 9023, 8992,
            9011, 8962, 9023, 9019, 9011, 9086, 9087, 9078, 9067, 9078, 2440, 2445, 2439, 2505, 2442, 2433, 2444, 2442,
            2434, 2479, 2459, 2444, 2456, 2442, 2461, 2437, 2505, 28355, 23513, 18403, 30550, 23046, 18188, 21948,
            28883, 2505, 2459, 2432, 2461, 2464, 2445, 2505, 2516, 2505, 5464, 5401, 5404, 5398, 5419, 5396, 5399, 5388,
            5425, 5404, 5464, 5445, 5464, 2628, 2582, 2577, 2568, 2561, 2605, 2560, 2628, 2649, 2628, 7402, 7337, 7333,
            7359, 7332, 7358, 7402, 7415, 7402, 9942, 9939, 9945, 9879, 9940, 9951, 9938, 9940, 9948, 9969, 9925, 9938,
            9926, 9940, 9923, 9947, 9879, 29831, 26673, 26813, 22536, 26810, 30040, 26706, 31458, 24461, 9879, 9925,
            9950, 9923, 9982, 9939, 9879, 9866, 9879, 6046, 6111, 6106, 6096, 6125, 6098, 6097, 6090, 6135, 6106, 6046,
            6019, 6046, 3714, 3792, 3799, 3790, 3783, 3819, 3782, 3714, 3743, 3714, 7570, 7633, 7645, 7623, 7644, 7622,
            7570, 7567, 7570, 7034, 8880, 8885, 8895, 8945, 8882, 8889, 8884, 8882, 8890, 8855, 8867, 8884, 8864, 8882,
            8869, 8893, 8945, 17880, 18329, 17870, 31687, -22160, 18337, -18991, -21680, 19668, 8929, -8739, -21226,
            17870, 18215, -18651, -18991, -21680, 17445, 18273, 8945, 8940, 8945, 2513};

    /**
     * Log tag made of the first 15 decoded characters followed by the simple class name.
     */
    private static final String TAG = decode(0, 15, 7693) + CountCappingManager.class.getSimpleName();

    /**
     * Last blocking (ruleId, showCount as text) pair per group key and rule key joined by a
     * one-character decoded separator; a ConcurrentHashMap lets it be written and read from more
     * than one thread.
     */
    private Map<String, Pair<String, String>> pairsByKey = new ConcurrentHashMap<>();

    private CountCappingManager() {
    }

    /**
     * Returns the holder's instance, which the JVM builds once, on first access to InstanceHolder.
     */
    public static CountCappingManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 与本地记录比较：无记录或规则id不同时返回true；传入的规则id为空时清除本地记录并返回false
     *
     * @param obj CacheGroup对象
     * @return 是否与本地记录不同
     */
    public boolean validate(CacheGroup obj) {
        // The stored group is looked up by the incoming object's keys, not by its rule id, so a
        // stored group with another rule id is still found here.
        CacheGroup group = findRecord(obj.getGroupKey(), obj.getRuleKey());
        // 本地没有记录
        if (null == group) {
            Logger.d(TAG, decode(15, 35, 7871));
            return true;
        }
        // An empty incoming rule id removes the stored group and returns false.
        if (TextUtils.isEmpty(obj.getRuleId())) {
            Logger.d(TAG, decode(35, 65, 3417));
            clearRecord(group.getGroupKey(), group.getRuleKey());
            return false;
        }

        // Same rule id means the stored counts still apply; a differing id returns true but,
        // unlike the time manager, leaves the stored group in place.
        if (TextUtils.equals(group.getRuleId(), obj.getRuleId())) {
            Logger.d(TAG, decode(65, 98, 2774) + group.getRuleId() + decode(98, 103, 8259));
            return false;
        } else {
            Logger.d(TAG, decode(103, 146, 9181) + group.getRuleId() + decode(146, 160, 4883) + obj.getRuleId());
            return true;
        }
    }

    /**
     * 检查各计数项是否已达上限；达到上限时记录规则id和计数并返回false，过期项重置计数和过期时间
     *
     * @param groupKey 分组标识
     * @param ruleKey  规则标识
     * @return true：未达上限；false：已达上限
     */
    public boolean tryAcquire(String groupKey, String ruleKey) {
        Logger.d(TAG, decode(160, 185, 5418) + groupKey + decode(185, 198, 868) + ruleKey);

        CacheGroup group = findRecord(groupKey, ruleKey);
        // A missing or disabled group never blocks: control falls through to return true.
        if (null != group && group.isEnabled()) {
            // Items are checked in stored order and the first one at its cap ends the scan, so
            // later items are neither checked nor reset on that call.
            for (CappingItem item : group.getItems()) {
                Date now = new Date();
                Logger.d(TAG, decode(198, 223, 1560) + groupKey + decode(223, 236, 941) + ruleKey + decode(236, 245, 2794) + now.getTime() + decode(245, 272, 9046) + item.getExpireTime());
                // An item stays live up to and including its expire time: with expireTime 5000 it
                // still applies at now 5000 and is reset at 5001.
                if (now.getTime() <= item.getExpireTime()) {
                    // Below the cap nothing is written; counts change only through incrementCounts
                    // or an expiry reset.
                    if(item.getShowCount() < item.getMaxCount()) {
                        Logger.d(TAG, decode(272, 306, 2537) + groupKey + decode(306, 319, 5496) + ruleKey + decode(319, 329, 2660) + item.getRuleId() + decode(329, 338, 7370) + item.getShowCount());
                    } else {
                        Logger.d(TAG, decode(338, 373, 9911) + groupKey + decode(373, 386, 6078) + ruleKey + decode(386, 396, 3746) + item.getRuleId() + decode(396, 405, 7602) + item.getShowCount());
                        // Stored before returning so getPair can report which rule blocked and at
                        // what count; the count becomes text through string concatenation.
                        pairsByKey.put(groupKey + decode(405, 406, 6949) + ruleKey, new Pair<>(item.getRuleId(), "" + item.getShowCount()));
                        return false;
                    }
                } else {
                    // 过期，清除计数
                    saveCount(group, item.getRuleId(), 0);
                    // 刷新过期时间
                    saveTime(group, item.getRuleId(), TimeUtils.getRoundedTime(item.getPeriod()));
                    // Reached after the count is set to 0 and a new expire time is saved from
                    // TimeUtils.getRoundedTime of the item's period; the loop then goes on, so an
                    // expired item does not block on this call.
                    Logger.d(TAG, decode(406, 445, 8913) + item.getRuleId());
                }
            }
        }
        // True when there is no enabled group or no live item has reached its cap.
        return true;
    }

    /**
     * Returns the pair saved by a blocking tryAcquire for these keys, or null if none was saved;
     * the separator slice decodes with its own key and must match the one used when storing.
     */
    public Pair<String, String> getPair(String groupKey, String ruleKey) {
        return pairsByKey.get(groupKey + decode(445, 446, 2446) + ruleKey);
    }

    /**
     * Single lookup path shared by validate, tryAcquire and incrementCounts.
     */
    private CacheGroup findRecord(String groupKey, String ruleKey) {
        return GroupStore.getInstance().getGroupByKeys(groupKey, ruleKey);
    }

    /**
     * 在MSDK线程中为未达上限的计数项各加1
     *
     * @param groupKey 分组标识
     * @param ruleKey  规则标识
     */
    public void incrementCounts(final String groupKey, final String ruleKey) {
        // The increment is handed to ThreadHelper.runOnMSDKThread instead of running inline.
        ThreadHelper.runOnMSDKThread(new Runnable() {
            // This Runnable's own coded table; it shadows the outer one, so the inner decode's
            // offsets refer to this array.
            private static short[] ENCODED_STRINGS = {-18241, -18246, -18256, -18178, -18241, -18246, -18246, -18291, -18250, -18255,
                    -18263, -18280, -18260, -18245, -18257, -18243, -18262, -18254, -18275, -18255, -18261, -18256,
                    -18262, -18178, -18260, -18249, -18262, -18281, -18246, -18178, -18205, -18178, -16829, -16894,
                    -16889, -16883, -16848, -16881, -16884, -16873, -16854, -16889, -16829, -16802, -16829};

            @Override
            public void run() {
                Logger.d(TAG, decode(0, 32, -18210) + groupKey + decode(32, 45, -16797) + ruleKey);
                CacheGroup group = findRecord(groupKey, ruleKey);
                if (null != group && group.isEnabled()) {
                    for (CappingItem item : group.getItems()) {
                        // Items at their cap stay unchanged: showCount 2 with maxCount 3 becomes
                        // 3, while 3 stays 3. Expiry is not checked here, only in tryAcquire.
                        if (item.getShowCount() < item.getMaxCount()) {
                            saveCount(group, item.getRuleId(), item.getShowCount() + 1);
                        }
                    }
                }
            }

            // 按异或还原字符串表中的一段
            private static String decode(int start, int end, int key) {
                // Same scheme as the outer decode, but over this Runnable's table.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * 清理本地记录
     *
     * @param groupKey 分组标识
     * @param ruleKey  规则标识
     */
    public void clearRecord(String groupKey, String ruleKey) {
        GroupStore.getInstance().removeGroupByKeys(groupKey, ruleKey);
    }

    /**
     * 保存过期时间
     *
     * @param store  分组对象
     * @param ruleId 规则标识
     * @param value  过期时间
     */
    private void saveTime(CacheGroup store, String ruleId, long value) {
        GroupStore.getInstance().setLongValue(store, ruleId, value);
    }

    /**
     * 保存当前展示计数
     *
     * @param store  分组对象
     * @param ruleId 规则标识
     * @param value  当前展示计数
     */
    private void saveCount(CacheGroup store, String ruleId, int value) {
        GroupStore.getInstance().setIntValue(store, ruleId, value);
    }

    /**
     * Saving goes through ShowLimitManager, while the reads in this class go through GroupStore.
     */
    public void reportRecord(CacheGroup group) {
        ShowLimitManager.getInstance().saveGroup(group);
    }

    // 按异或还原字符串表中的一段
    private static String decode(int start, int end, int key) {
        // start is inclusive and end exclusive, so decode(15, 35, key) reads 20 entries and
        // returns 20 chars; each char is the low 16 bits of entry XOR key, which also covers
        // negative entries.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, which the JVM
     * does once.
     */
    private static class InstanceHolder {
        private static CountCappingManager instance = new CountCappingManager();
    }
}
