/*
 * Enforces ad frequency caps and file-level bans, keeping cap groups in GroupStore and file
 * entries in FileEntryStore, both reached through their singletons. canLoad checks every capping
 * item of a group, resets items whose expiry has passed, and refuses once an unexpired item has
 * reached its maximum; increaseRetryCount later bumps the show counts on the MSDK thread.
 * checkGroup and checkMeta compare an incoming record's hash with the stored one and return true
 * only when the record is new or differs. isBlocked and updateTimestampAsync handle a per-entry
 * forbidden window. Two in-memory maps keep the last cap failure per group key and the elapsed ban
 * time per uid; log text is XOR-decoded from short tables.
 */
package app.ads.frequency;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShowLimitManager {

    /**
     * Elapsed ban time per file uid, written by isBlocked while a ban is active and read by
     * getTimestamp; it lives only in memory and is emptied by init.
     */
    private Map<String, Long> timestamps;
    /**
     * Last cap failure per group key, as (item key, show count as text), written by canLoad when
     * it refuses and read by getFailure; entries are overwritten, never removed.
     */
    private Map<String, Pair<String, String>> failures;

    /**
     * Returns false as soon as one unexpired item has reached its maximum count; a missing or
     * invalid group always allows loading. Items are checked in the group's order, so items after
     * a refusing one are neither checked nor reset in that call.
     */
    public boolean canLoad(String s) {
        CacheGroup cacheGroup = getGroup(s);
        if (cacheGroup != null && cacheGroup.isValid()) {
            for (CappingItem cacheLimitItem : cacheGroup.getItems()) {
                Date d = new Date();
                Logger.d(decode(620, 654, 4128), decode(573, 593, 2114) + d.getTime() + decode(593, 620, 7353) + cacheLimitItem.getExpireTime());
                long limitT = cacheLimitItem.getExpireTime();
                // 未过有效期
                if (d.getTime() <= limitT) {
                    // Example: expiry 2000, now 1000, showCount 3 and maxCount 3 gives 3 < 3
                    // false, so the pair (key, "3") is stored for the group key and false is
                    // returned.
                    if (cacheLimitItem.getShowCount() < cacheLimitItem.getMaxCount()) {
                        Logger.d(decode(694, 728, 9003), decode(654, 685, 5541) + cacheLimitItem.getKey() + decode(685, 694, 4665) + cacheLimitItem.getShowCount());
                    } else {
                        Logger.d(decode(769, 803, 4144), decode(728, 760, 9566) + cacheLimitItem.getKey() + decode(760, 769, 1368) + cacheLimitItem.getShowCount());
                        failures.put(s, new Pair<>(cacheLimitItem.getKey(), cacheLimitItem.getShowCount() + ""));
                        return false;
                    }
                } else {
                    // The expiry has passed, so the window restarts: the count goes back to 0 and
                    // the item gets a new expiry computed from its period by
                    // TimeUtils.getRoundedTime. The loop then goes on to the next item and this
                    // one counts as allowed.
                    updateItemCount(cacheGroup, cacheLimitItem.getKey(), 0);
                    updateItemTime(cacheGroup, cacheLimitItem.getKey(), TimeUtils.getRoundedTime(cacheLimitItem.getPeriod()));
                    Logger.d(decode(838, 872, 9673), decode(803, 838, 1847) + cacheLimitItem.getKey());
                }
            }
        }
        return true;
    }

    /**
     * Returns true when the incoming entry is unknown locally or its hash differs from the stored
     * one, false when the hashes match or the incoming hash is empty. Both the empty-hash and the
     * changed-hash cases remove the stored entry by file uid first.
     */
    public boolean checkMeta(FileEntry materialMeta) {
        FileEntry oldFileEntry = getMeta(materialMeta.getId());
        // Lookup is by id, while removal below is by file uid; the stored record is only removed
        // under that uid.
        if (oldFileEntry == null) {
            Logger.d(decode(264, 298, 8206), decode(298, 313, 4709));
            return true;
        }
        // An empty or null incoming hash drops the local copy and reports false, so nothing is
        // refreshed from this record.
        if (TextUtils.isEmpty(materialMeta.getHash())) {
            Logger.d(decode(313, 347, 2389), decode(347, 371, 8076));
            removeMeta(materialMeta.getFileUid());
            return false;
        }
        // TextUtils.equals treats two null hashes as equal, but the incoming hash is already known
        // to be non-empty here.
        if (TextUtils.equals(oldFileEntry.getHash(), materialMeta.getHash())) {
            Logger.d(decode(402, 436, 2212), decode(371, 397, 8458) + oldFileEntry.getHash() + decode(397, 402, 2103));
            return false;
        } else {
            Logger.d(decode(487, 521, 9227), decode(436, 472, 1452) + oldFileEntry.getHash() + decode(472, 487, 7443) + materialMeta.getHash());
            Logger.d(decode(539, 573, 5894), decode(521, 539, 393) + materialMeta.getFileUid());
            removeMeta(materialMeta.getFileUid());
            return true;
        }
    }

    /**
     * Returns false while a valid, forbidden entry is still inside its ban window, and true in
     * every other case, including an unknown uid.
     */
    public boolean isBlocked(String uid) {
        FileEntry materialMeta = getMeta(uid);
        if (materialMeta != null && materialMeta.isValid() && materialMeta.isForbidden()) {
            Date date = new Date();
            long nowT = date.getTime();
            long startMillis = materialMeta.getStartTime();
            // The window ends at start time plus forbidden duration. Example: start 1000, duration
            // 500 gives 1500; at now 1200 the check passes, 200 is stored as elapsed time and
            // false is returned. At now 1600 the method falls through to true.
            long forbiddenTime = materialMeta.getStartTime() + materialMeta.getForbiddenDuration();
            Logger.d(decode(950, 984, 711), decode(872, 898, 9336) + TimeUtils.formatTime(nowT) + decode(898, 910, 7240) + TimeUtils.formatTime(startMillis) + decode(910, 936, 8575) + materialMeta.getForbiddenDuration() + decode(936, 950, 8309) + TimeUtils.formatTime(forbiddenTime));
            if (nowT <= forbiddenTime) {
                timestamps.put(uid, nowT - startMillis);
                return false;
            }
        }

        return true;
    }

    /**
     * Private so that the only instance is the one built by InstanceHolder; it creates both maps
     * before any other call can use them.
     */
    private ShowLimitManager() {
        init();
    }

    /**
     * Same hash comparison as checkMeta but for cap groups: true when no group is stored under
     * this id or the hash changed, false when it is unchanged. Unlike checkMeta, a changed hash
     * does not remove the stored group here.
     */
    public boolean checkGroup(CacheGroup cacheGroup) {
        CacheGroup group = getGroup(cacheGroup.getId());
        if (group == null) {
            Logger.d(decode(0, 34, 6095), decode(34, 50, 9438));
            // 之前没有过，属于首次
            return true;
        }
        // An empty incoming hash deletes the stored group and reports false, so later canLoad
        // calls for this id find no group and allow loading.
        if (TextUtils.isEmpty(cacheGroup.getHash())) {
            // 删除本地缓存
            Logger.d(decode(50, 84, 3763), decode(84, 110, 6131));
            removeGroup(group.getId());
            return false;
        }
        if (TextUtils.equals(group.getHash(), cacheGroup.getHash())) {
            Logger.d(decode(143, 177, 6475), decode(110, 139, 7750) + group.getHash() + decode(139, 143, 2467));
            return false;
        } else {
            Logger.d(decode(230, 264, 6093), decode(177, 216, 923) + group.getHash() + decode(216, 230, 6094) + cacheGroup.getHash());
            return true;
        }
    }

    /**
     * Whether a limit (a group or a file entry) is kept under this key.
     */
    public boolean exists(String key) {
        return getGroup(key) != null || getMeta(key) != null;
    }

    /**
     * Reads a file entry by name from FileEntryStore; a null result means no record, which the
     * checks in this class treat as not blocked or as new.
     */
    public FileEntry getMeta(String str) {
        return FileEntryStore.getInstance().getEntryByName(str);
    }

    /**
     * Writes the item's expiry time for the given key in the group through GroupStore; only
     * canLoad calls it, when an item has expired.
     */
    private void updateItemTime(CacheGroup group, String key, long time) {
        GroupStore.getInstance().setLongValue(group, key, time);
    }

    /**
     * Persists a timestamp for the named entry in FileEntryStore; this is distinct from the
     * in-memory timestamps map read by getTimestamp.
     */
    public void setTimestamp(String str, long time) {
        FileEntryStore.getInstance().updateTimestampByName(str, time);
    }

    /**
     * Returns the elapsed ban time last recorded by isBlocked, or -2 when none was recorded for
     * this uid since init.
     */
    public long getTimestamp(String str) {
        Long l = timestamps.get(str);
        return l == null ? -2 : l;
    }

    public void saveGroup(CacheGroup cacheGroup) {
        GroupStore.getInstance().save(cacheGroup);
    }

    /**
     * Runs on the MSDK thread, so the stored timestamp is updated after this method returns; it
     * writes the current time only for an existing, valid entry.
     */
    public void updateTimestampAsync(final String uid) {
        ThreadHelper.runOnMSDKThread(new Runnable() {
            // Encoded log text for this task, decoded by the task's own decode with keys passed at
            // each call.
            private static short[] encodedChars = {-22986, -22989, -23001, -23006, -22985, -23002, -23024, -22997, -22996, -22988,
                    -23021, -23006, -23008, -22998, -22995, -23004, -23017, -22998, -22994, -23002, -22941, -22991,
                    -22998, -22985, -23030, -23001, -22941, -22914, -22941, -18670, -18670, -18677, -18653, -18654,
                    -18641, -18649, -18638, -18641, -18647, -18648, -18667, -18686, -18675, -18663, -18673, -18648,
                    -18638, -18653, -18636, -18640, -18649, -18646, -18667, -18642, -18647, -18639, -18683, -18647,
                    -18648, -18638, -18636, -18647, -18646, -20834, -20837, -20849, -20854, -20833, -20850, -20808,
                    -20861, -20860, -20836, -20805, -20854, -20856, -20862, -20859, -20852, -20801, -20862, -20858,
                    -20850, -20789, -20840, -20854, -20835, -20850, -20789, -20833, -20862, -20858, -20850, -20789,
                    -20778, -20789, -24808, -24808, -24831, -24791, -24792, -24795, -24787, -24776, -24795, -24797,
                    -24798, -24801, -24824, -24825, -24813, -24827, -24798, -24776, -24791, -24770, -24774, -24787,
                    -24800, -24801, -24796, -24797, -24773, -24817, -24797, -24798, -24776, -24770, -24797, -24800};

            @Override
            public void run() {
                Logger.d(decode(29, 63, -18618), decode(0, 29, -22973) + uid);
                FileEntry materialMeta = getMeta(uid);
                if (materialMeta != null && materialMeta.isValid()) {
                    Date d = new Date();
                    Logger.d(decode(96, 130, -24756), decode(63, 96, -20757) + TimeUtils.formatTime(d.getTime()));
                    // The same clock reading that was logged is stored, so the log and the stored
                    // value match.
                    setTimestamp(uid, d.getTime());
                }
            }

            // Decodes the slice [start, end) of this Runnable's own table with the given XOR key;
            // start must not exceed end and end must not exceed the table length.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    public void saveMeta(FileEntry materialMeta) {
        FileEntryStore.getInstance().save(materialMeta);
    }

    /**
     * Runs asynchronously on the MSDK thread and adds one show to every item of a valid group that
     * is below its maximum; items already at the maximum stay there, so counts never exceed
     * maxCount through this path.
     */
    public void increaseRetryCount(final String uid) {
        ThreadHelper.runOnMSDKThread(new Runnable() {
            private static short[] encodedChars = {-21685, -21682, -21682, -21639, -21694, -21691, -21667, -21652, -21672, -21681,
                    -21669, -21687, -21666, -21690, -21655, -21691, -21665, -21692, -21666, -21750, -21672, -21693,
                    -21666, -21661, -21682, -21750, -21737, -21750, -26492, -26492, -26467, -26443, -26444, -26439,
                    -26447, -26460, -26439, -26433, -26434, -26493, -26476, -26469, -26481, -26471, -26434, -26460,
                    -26443, -26462, -26458, -26447, -26436, -26493, -26440, -26433, -26457, -26477, -26433, -26434,
                    -26460, -26462, -26433, -26436};

            @Override
            public void run() {
                Logger.d(decode(28, 62, -26416), decode(0, 28, -21718) + uid);
                CacheGroup group = getGroup(uid);
                if (group != null && group.isValid()) {
                    // 只有组有效才加
                    for (CappingItem cacheLimitItem : group.getItems()) {
                        if (cacheLimitItem.getShowCount() < cacheLimitItem.getMaxCount()) { // 未达上限的计数 + 1
                            // The new value comes from the item object read with the group, so two
                            // tasks running on the same stale snapshot would write the same count.
                            updateItemCount(group, cacheLimitItem.getKey(), cacheLimitItem.getShowCount() + 1);
                        }
                    }
                }
            }

            // Same XOR slice decoding as in updateTimestampAsync, but over this task's table.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Looks up a cap group by name in GroupStore; canLoad, checkGroup, exists and
     * increaseRetryCount all go through this lookup.
     */
    public CacheGroup getGroup(String fileId) {
        return GroupStore.getInstance().getGroupByName(fileId);
    }

    /**
     * Writes an item's show count for the given key through GroupStore; used for the reset to 0 in
     * canLoad and the increment in increaseRetryCount.
     */
    private void updateItemCount(CacheGroup group, String key, int count) {
        GroupStore.getInstance().setIntValue(group, key, count);
    }

    /**
     * Creates fresh concurrent maps; calling it again after construction discards all recorded
     * failures and elapsed ban times.
     */
    public void init() {
        failures = new ConcurrentHashMap<>();
        timestamps = new ConcurrentHashMap<>();
    }

    public void removeMeta(String fileUid) {
        FileEntryStore.getInstance().removeByName(fileUid);
    }

    /**
     * Returns the (item key, count text) pair recorded by canLoad's last refusal for this key, or
     * null if canLoad never refused it.
     */
    public Pair<String, String> getFailure(String parentId) {
        return failures.get(parentId);
    }

    public void removeGroup(String str) {
        GroupStore.getInstance().removeGroupByName(str);
    }

    /**
     * Returns the single shared instance; every caller sees the same in-memory maps.
     */
    public static ShowLimitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class: the JVM initialises it only on the first getInstance call, which builds the
     * instance lazily and once, without explicit locking.
     */
    private static class InstanceHolder {
        private static ShowLimitManager INSTANCE = new ShowLimitManager();
    }

    /**
     * Encoded log tags and messages for the outer class's methods; each call site picks its slice
     * and key for decode.
     */
    private static short[] encodedChars = {6043, 6043, 6018, 6058, 6059, 6054, 6062, 6075, 6054, 6048, 6049, 6044, 6027, 6020,
            6032, 6022, 6049, 6075, 6058, 6077, 6073, 6062, 6051, 6044, 6055, 6048, 6072, 6028, 6048, 6049, 6075, 6077,
            6048, 6051, 9400, 9388, 9403, 9391, 9405, 9386, 9394, 9470, -21222, 30407, 27364, 24228, 21034, 18299,
            32646, 29814, 3815, 3815, 3838, 3798, 3799, 3802, 3794, 3783, 3802, 3804, 3805, 3808, 3831, 3832, 3820,
            3834, 3805, 3783, 3798, 3777, 3781, 3794, 3807, 3808, 3803, 3804, 3780, 3824, 3804, 3805, 3783, 3777, 3804,
            3807, 6037, 6017, 6038, 6018, 6032, 6023, 6047, 6099, 6021, 6038, 6017, 6016, 6042, 6044, 6045, 6099, 22985,
            28041, 6099, 31222, 28041, 28895, 16579, 29315, 29853, 6099, 7712, 7732, 7715, 7735, 7717, 7730, 7722, 7782,
            7728, 7715, 7732, 7733, 7727, 7721, 7720, 7782, 20550, -24654, 7782, 7728, 7715, 7732, 7733, 7727, 7721,
            7720, 7782, 7803, 7782, 27715, -24925, 20647, 32165, 6431, 6431, 6406, 6446, 6447, 6434, 6442, 6463, 6434,
            6436, 6437, 6424, 6415, 6400, 6420, 6402, 6437, 6463, 6446, 6457, 6461, 6442, 6439, 6424, 6435, 6436, 6460,
            6408, 6436, 6437, 6463, 6457, 6436, 6439, 1021, 1001, 1022, 1002, 1016, 1007, 1015, 955, 1005, 1022, 1001,
            1000, 1010, 1012, 1013, 19862, 19867, -32145, -873, 31880, 22723, 26155, -30113, 20866, 955, 1012, 1015,
            1023, 955, 1005, 1022, 1001, 1000, 1010, 1012, 1013, 955, 934, 955, 6126, 6126, 6048, 6059, 6073, 6126,
            6072, 6059, 6076, 6077, 6055, 6049, 6048, 6126, 6041, 6041, 6016, 6056, 6057, 6052, 6060, 6073, 6052, 6050,
            6051, 6046, 6025, 6022, 6034, 6020, 6051, 6073, 6056, 6079, 6075, 6060, 6049, 6046, 6053, 6050, 6074, 6030,
            6050, 6051, 6073, 6079, 6050, 6049, 8282, 8282, 8259, 8299, 8298, 8295, 8303, 8314, 8295, 8289, 8288, 8285,
            8266, 8261, 8273, 8263, 8288, 8314, 8299, 8316, 8312, 8303, 8290, 8285, 8294, 8289, 8313, 8269, 8289, 8288,
            8314, 8316, 8289, 8290, 4629, 4612, 4614, 4620, 4619, 4610, 4677, -25695, 16508, 23647, 26655, 25745, 29120,
            18749, 17101, 2305, 2305, 2328, 2352, 2353, 2364, 2356, 2337, 2364, 2362, 2363, 2310, 2321, 2334, 2314,
            2332, 2363, 2337, 2352, 2343, 2339, 2356, 2361, 2310, 2365, 2362, 2338, 2326, 2362, 2363, 2337, 2343, 2362,
            2361, 8188, 8173, 8175, 8165, 8162, 8171, 8108, 8190, 8185, 8160, 8169, 8133, 8168, 8108, 20918, 26102,
            8108, 29065, 26102, 30880, 18620, 31484, 31970, 8108, 8570, 8555, 8553, 8547, 8548, 8557, 8490, 8568, 8575,
            8550, 8559, 8515, 8558, 8490, 28426, -24322, 8490, 8568, 8575, 8550, 8559, 8515, 8558, 8490, 8503, 8490,
            2071, 28119, -24777, 20787, 31793, 2288, 2288, 2281, 2241, 2240, 2253, 2245, 2256, 2253, 2251, 2250, 2295,
            2272, 2287, 2299, 2285, 2250, 2256, 2241, 2262, 2258, 2245, 2248, 2295, 2252, 2251, 2259, 2279, 2251, 2250,
            2256, 2262, 2251, 2248, 1500, 1485, 1487, 1477, 1474, 1483, 1420, 1502, 1497, 1472, 1481, 1509, 1480, 19361,
            19372, -31656, -1376, 31423, 24308, 24604, -29592, 22453, 1420, 1475, 1472, 1480, 1420, 1502, 1497, 1472,
            1481, 1509, 1480, 1420, 1425, 1420, 7475, 7475, 7549, 7542, 7524, 7475, 7521, 7526, 7551, 7542, 7514, 7543,
            7475, 7470, 7475, 9311, 9311, 9286, 9326, 9327, 9314, 9322, 9343, 9314, 9316, 9317, 9304, 9295, 9280, 9300,
            9282, 9317, 9343, 9326, 9337, 9341, 9322, 9319, 9304, 9315, 9316, 9340, 9288, 9316, 9317, 9343, 9337, 9316,
            9319, 505, 488, 490, 480, 487, 494, 425, 21417, -26643, 425, 507, 480, 509, 448, 493, 425, 436, 425, 5970,
            5970, 5963, 5987, 5986, 5999, 5991, 6002, 5999, 5993, 5992, 5973, 5954, 5965, 5977, 5967, 5992, 6002, 5987,
            6004, 6000, 5991, 5994, 5973, 5998, 5993, 6001, 5957, 5993, 5992, 6002, 6004, 5993, 5994, 2081, 2090, 2087,
            2081, 2089, 2052, 2096, 2087, 2099, 2081, 2102, 2094, 2146, 2086, 2083, 2102, 2087, 2146, 2175, 2146, 7321,
            7376, 7373, 7388, 7380, 7319, 7390, 7388, 7373, 7420, 7391, 7391, 7388, 7386, 7373, 7376, 7375, 7388, 7405,
            7376, 7380, 7388, 7313, 7312, 7321, 7300, 7321, 4212, 4212, 4205, 4165, 4164, 4169, 4161, 4180, 4169, 4175,
            4174, 4211, 4196, 4203, 4223, 4201, 4174, 4180, 4165, 4178, 4182, 4161, 4172, 4211, 4168, 4175, 4183, 4195,
            4175, 4174, 4180, 4178, 4175, 4172, 5574, 5581, 5568, 5574, 5582, 5603, 5591, 5568, 5588, 5574, 5585, 5577,
            5509, 29327, 18325, 23471, 27418, 17994, 23360, 18928, 27807, 5509, 5591, 5584, 5577, 5568, 5612, 5569,
            5509, 5528, 5509, 4633, 4698, 4694, 4684, 4695, 4685, 4633, 4612, 4633, 9087, 9087, 9062, 9038, 9039, 9026,
            9034, 9055, 9026, 9028, 9029, 9080, 9071, 9056, 9076, 9058, 9029, 9055, 9038, 9049, 9053, 9034, 9031, 9080,
            9027, 9028, 9052, 9064, 9028, 9029, 9055, 9049, 9028, 9031, 9533, 9526, 9531, 9533, 9525, 9496, 9516, 9531,
            9519, 9533, 9514, 9522, 9598, 30574, 27608, 27476, 23521, 27475, 30385, 27579, 30987, 23652, 9598, 9516,
            9515, 9522, 9531, 9495, 9530, 9598, 9571, 9598, 1400, 1339, 1335, 1325, 1334, 1324, 1400, 1381, 1400, 4196,
            4196, 4221, 4181, 4180, 4185, 4177, 4164, 4185, 4191, 4190, 4195, 4212, 4219, 4207, 4217, 4190, 4164, 4181,
            4162, 4166, 4177, 4188, 4195, 4184, 4191, 4167, 4211, 4191, 4190, 4164, 4162, 4191, 4188, 1876, 1887, 1874,
            1876, 1884, 1905, 1861, 1874, 1862, 1876, 1859, 1883, 1815, 24638, 25215, 24616, 24097, -29546, 25159,
            -28617, -29002, 26930, 1799, -1989, -30480, 24616, 25281, -27965, -28617, -29002, 25027, 25223, 1815, 1802,
            1815, 9629, 9629, 9604, 9644, 9645, 9632, 9640, 9661, 9632, 9638, 9639, 9626, 9613, 9602, 9622, 9600, 9639,
            9661, 9644, 9659, 9663, 9640, 9637, 9626, 9633, 9638, 9662, 9610, 9638, 9639, 9661, 9659, 9638, 9637, 9243,
            9232, 9245, 9243, 9235, 9256, 9241, 9243, 9233, 9238, 9247, 9304, 9243, 9229, 9226, 9226, 9245, 9238, 9228,
            9260, 9233, 9237, 9245, 9304, 9285, 9304, 7272, 7227, 7200, 7207, 7231, 7196, 7201, 7205, 7213, 7272, 7285,
            7272, 8543, 8463, 8478, 8476, 8470, 8465, 8472, 8509, 8474, 8478, 8465, 8529, 8472, 8474, 8459, 8495, 8478,
            8476, 8470, 8465, 8472, 8535, 8534, 8543, 8514, 8543, 8277, 8197, 8212, 8214, 8220, 8219, 8210, 8225, 8220,
            8216, 8208, 8277, 8264, 8277, 659, 659, 650, 674, 675, 686, 678, 691, 686, 680, 681, 660, 643, 652, 664,
            654, 681, 691, 674, 693, 689, 678, 683, 660, 687, 680, 688, 644, 680, 681, 691, 693, 680, 683};

    // XOR-decodes the slice [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        // The output length equals end minus start; each char is the table value XORed with the
        // key and cast back to a char.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
