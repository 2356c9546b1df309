/*
 * Decides whether a cached ad can be served for a new request. It checks whether the ad has
 * already been shown, whether it is ready or expired, and whether the slot it was loaded for
 * matches the slot now requested. checkAdReady is the entry point: it picks a path by the ad's
 * ready-status kind, calls isAdExpired and checkSlotConsistency, and returns an int code.
 * isAdExpired reads per-slot load intervals from an instance map filled by setLoadInterval, while
 * retry counts live in a second map with their own getter and setter. Every log tag, log message
 * and key separator is rebuilt at run time by decode from one shared table of shorts.
 */
package ad.slot.verify;

import android.os.SystemClock;
import android.text.TextUtils;

import app.ad.cache.CacheEntry;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-instance maps of load intervals and retry counts. The slot comparison and map equality
 * helpers are static and use no instance state.
 */
public class AdSlotValidator {

    /**
     * Returns true only when every compared property of the two slots matches. It checks in a
     * fixed order and stops at the first difference, logging both values. Compared are
     * orientation, the video options' muted flag, banner size, ad count, accepted image width and
     * height, reward name and amount, user id and custom data. When ad is non-null and its network
     * name equals one decoded constant, download type is also compared, and splash button type too
     * for ad type 3; a null ad skips that block.
     */
    public static boolean checkSlotConsistency(AdSlot originalSlot, AdSlot targetSlot, TTBaseAd ad) {
        // Either slot being null counts as a mismatch, so a null target slot shows up in
        // checkAdReady as code 6.
        if (originalSlot == null || targetSlot == null) {
            Logger.d(decode(650, 653, 8695), decode(618, 644, 8619) + originalSlot + decode(644, 650, 7500) + targetSlot);
            return false;
        }
        int oriOrientation = originalSlot.getOrientation();
        int tarOrientation = targetSlot.getOrientation();
        if (oriOrientation != tarOrientation) {
            Logger.d(decode(30, 33, 1296), decode(0, 24, 3676) + oriOrientation + decode(24, 30, 7615) + tarOrientation);
            return false;
        }
        //视频option 广告初始设置
        TTVideoOption oriVideoOption = originalSlot.getTTVideoOption();
        TTVideoOption tarVideoOption = targetSlot.getTTVideoOption();
        // Both options null is a match and exactly one null is a mismatch. When both exist only
        // isMuted is compared, so any other option settings may differ and still pass.
        if (oriVideoOption != null || tarVideoOption != null) {
            if (oriVideoOption == null || tarVideoOption == null) {
                Logger.d(decode(615, 618, 7419), decode(584, 609, 5199) + oriVideoOption + decode(609, 615, 5298) + tarVideoOption);
                return false;
            }

            boolean oriVideoOptionMuted = oriVideoOption.isMuted();
            boolean tarVideoOptionMuted = tarVideoOption.isMuted();

            if (oriVideoOptionMuted != tarVideoOptionMuted) {
                Logger.d(decode(59, 62, 3910), decode(33, 53, 5843) + oriVideoOptionMuted + decode(53, 59, 4665) + tarVideoOptionMuted);
                return false;
            }

        }
        int oriBannerSize = originalSlot.getBannerSize();
        int tarBannerSize = targetSlot.getBannerSize();
        if (oriBannerSize != tarBannerSize) {
            Logger.d(decode(91, 94, 485), decode(62, 85, 924) + oriBannerSize + decode(85, 91, 8569) + tarBannerSize);
            return false;
        }
        int oriCount = originalSlot.getAdCount();
        int tarCount = targetSlot.getAdCount();
        if (oriCount != tarCount) {
            Logger.d(decode(120, 123, 7075), decode(94, 114, 8707) + oriCount + decode(114, 120, 9772) + tarCount);
            return false;
        }

        int oriWidth = originalSlot.getImgAcceptedWidth();
        int tarWidth = targetSlot.getImgAcceptedWidth();
        if (oriWidth != tarWidth) {
            Logger.d(decode(150, 153, 8034), decode(123, 144, 101) + oriWidth + decode(144, 150, 6608) + tarWidth);
            return false;
        }

        int oriHeight = originalSlot.getImgAcceptedHeight();
        int tarHeight = targetSlot.getImgAcceptedHeight();
        if (oriHeight != tarHeight) {
            Logger.d(decode(181, 184, 5736), decode(153, 175, 8536) + oriHeight + decode(175, 181, 1917) + tarHeight);
            return false;
        }

        // extra checks for one specific ad network
        if (ad != null) {
            String adnName = ad.getAdNetWorkName();
            // Calling equals on the decoded constant rather than on adnName means a null network
            // name just skips the block instead of throwing.
            if (decode(184, 190, 5119).equals(adnName)) {
                Logger.d(decode(190, 193, 8148), decode(193, 212, 7279));
                // Ad type 3 is the only type for which the splash button type is compared;
                // download type below is compared for every ad type of this network.
                if (ad.getAdType() == 3) {
                    int oriSplashType = originalSlot.getSplashButtonType();
                    int tarSplashType = targetSlot.getSplashButtonType();
                    if (oriSplashType != tarSplashType) {
                        Logger.d(decode(254, 257, 6343), decode(212, 248, 8021) + oriSplashType + decode(248, 254, 514) + tarSplashType);
                        return false;
                    }
                }

                int oriDld = originalSlot.getDownloadType();
                int tarDld = targetSlot.getDownloadType();
                if (oriDld != tarDld) {
                    Logger.d(decode(301, 304, 1649), decode(257, 295, 2973) + oriDld + decode(295, 301, 5343) + tarDld);
                    return false;
                }
                // Logged only after both network-specific checks have passed.
                Logger.d(decode(304, 307, 8761), decode(307, 335, 699));
            }
        }

        // Reward name, user id and custom data all follow one pattern: both null matches, exactly
        // one null fails, otherwise the values are compared. Example: names null and "coin" fail
        // the first test, reach the else branch and return false there.
        if (originalSlot.getRewardName() != null && targetSlot.getRewardName() != null) {
            String oriPropName = originalSlot.getRewardName();
            String tarPropName = targetSlot.getRewardName();
            if (!oriPropName.equals(tarPropName)) {
                Logger.d(decode(364, 367, 8993), decode(335, 358, 7407) + oriPropName + decode(358, 364, 3885) + tarPropName);
                return false;
            }
        } else {//after one is null
            if (originalSlot.getRewardName() != null
                    || targetSlot.getRewardName() != null) {
                Logger.d(decode(581, 584, 3768), decode(547, 575, 6315) + originalSlot.getRewardName() + decode(575, 581, 9549) + targetSlot.getRewardName());
                return false;
            }
        }
        int oriPropNum = originalSlot.getRewardAmount();
        int tarPropNum = targetSlot.getRewardAmount();
        if (oriPropNum != tarPropNum) {
            Logger.d(decode(398, 401, 553), decode(367, 392, 7259) + oriPropNum + decode(392, 398, 6676) + tarPropNum);
            return false;
        }

        if (originalSlot.getUserID() != null && targetSlot.getUserID() != null) {
            String oriUserId = originalSlot.getUserID();
            String tarUserId = targetSlot.getUserID();
            if (!oriUserId.equals(tarUserId)) {
                Logger.d(decode(434, 437, 5723), decode(401, 428, 1317) + oriUserId + decode(428, 434, 4320) + tarUserId);
                return false;
            }
        } else {
            if (originalSlot.getUserID() != null
                    || targetSlot.getUserID() != null) {
                Logger.d(decode(544, 547, 2269), decode(506, 538, 4855) + originalSlot.getUserID() + decode(538, 544, 5766) + targetSlot.getUserID());
                return false;
            }
        }

        if (originalSlot.getCustomData() != null && targetSlot.getCustomData() != null) {
            Map<String, String> oriRewardMap = originalSlot.getCustomData();
            Map<String, String> tarRewardMap = targetSlot.getCustomData();
            // Uses mapsEqual rather than Map.equals, so its rules on null keys and null values
            // apply here.
            if (!mapsEqual(oriRewardMap, tarRewardMap)) {
                Logger.d(decode(466, 469, 2460), decode(437, 460, 470) + oriRewardMap.toString() + decode(460, 466, 3791) + tarRewardMap.toString());
                return false;
            }
        } else {
            if (originalSlot.getCustomData() != null
                    || targetSlot.getCustomData() != null) {
                Logger.d(decode(503, 506, 5850), decode(469, 497, 9753) + originalSlot.getCustomData() + decode(497, 503, 2121) + targetSlot.getCustomData());
                return false;
            }
        }
        // Reached only when none of the checks above returned false.
        return true;
    }

    /**
     * Looks up a per-slot interval in milliseconds under a key joined from adUnitId, a
     * one-character decoded separator and slotId. With no entry the default is 30 * 60 * 1000 =
     * 1,800,000 ms, that is 30 minutes. Null ids become the text "null" in the key through string
     * concatenation.
     */
    public int getLoadInterval(String adUnitId, String slotId) {
        String key = adUnitId + decode(1088, 1089, 6901) + slotId;
        Integer interval = loadIntervals.get(key);
        return interval != null ? interval : 30 * 60 * 1000;
    }

    /**
     * Returns -1 when the cached ad may be used, otherwise a failure code: 4 no entry or no ad, 7
     * already shown, 2 expired by the local interval, 1 expired by the ad's own status, 5 not
     * ready, 6 slots differ. The order of tests decides which code wins when several apply; once
     * an ad exists, having been shown is reported as 7 before any expiry or slot check. behavior
     * only appears in the logged message.
     */
    protected int checkAdReady(
            CacheEntry cacheEntry,
            AdSlot ori,
            AdSlot tar,
            String behavior) {
        // Tested before anything else so that no later line dereferences a missing cacheEntry.ad.
        if (cacheEntry == null || cacheEntry.ad == null) {
            return 4;
        }

        // A null target slot still proceeds with an empty ad unit id, which only changes the
        // interval lookup key. checkSlotConsistency then fails it as code 6 unless an earlier test
        // has already returned.
        String adUnitId = tar != null ? tar.getAdUnitId() : "";
        String adnName = cacheEntry.ad.getAdNetWorkName();
        String slot_id = cacheEntry.ad.getAdNetworkSlotId();
        GMAdConstant.AdIsReadyStatus isReadyStatus = cacheEntry.ad.isReadyStatus();
        int failedCode;
        String msg;

        // Ads whose network offers no ready API report nothing about expiry, so here expiry is
        // computed locally from fill time plus the stored load interval.
        if (isReadyStatus == GMAdConstant.AdIsReadyStatus.ADN_NO_READY_API) {
            if (cacheEntry.ad.isHasShown()) {
                failedCode = 7;
                msg = decode(653, 660, 8331) + behavior + decode(660, 675, 6333) + adnName + decode(675, 687, 7129) + slot_id;
                Logger.d(decode(687, 701, 6665), msg);
            } else if (isAdExpired(adUnitId, cacheEntry.ad)) {
                failedCode = 2;
                msg = decode(701, 708, 6221) + behavior + decode(708, 725, 4464) + adnName + decode(725, 737, 3023) + slot_id;
                Logger.d(decode(737, 751, 3026), msg);
            } else if (!checkSlotConsistency(ori, tar, cacheEntry.ad)) {
                failedCode = 6;
                msg = decode(751, 758, 1282) + behavior + decode(758, 774, 7129) + adnName + decode(774, 786, 6876) + slot_id;
                Logger.d(decode(786, 800, 2083), msg);
            } else {
                // -1 marks a usable ad and is distinct from every failure code this method
                // returns.
                failedCode = -1;
                msg = decode(800, 807, 3277) + behavior + decode(807, 816, 6309) + adnName + decode(816, 828, 1157) + slot_id;
                Logger.d(decode(828, 842, 8035), msg);
            }
            return failedCode;
        } else {
            // On this path expiry and readiness come from the ad's own status and isAdExpired is
            // never called, so the stored load interval has no effect.
            if (cacheEntry.ad.isHasShown()) {
                failedCode = 7;
                msg = decode(842, 849, 1364) + behavior + decode(849, 864, 7923) + adnName + decode(864, 876, 8181) + slot_id;
                Logger.d(decode(876, 890, 4952), msg);
                return failedCode;
            } else if (isReadyStatus == GMAdConstant.AdIsReadyStatus.AD_IS_EXPIRED) {
                failedCode = 1;
                msg = decode(890, 897, 7117) + behavior + decode(897, 918, 2047) + adnName + decode(918, 930, 5763) + slot_id;
                Logger.d(decode(930, 944, 9065), msg);
                return failedCode;
            } else if (isReadyStatus == GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY) {
                failedCode = 5;
                msg = decode(944, 951, 6755) + behavior + decode(951, 971, 4781) + adnName + decode(971, 983, 6605) + slot_id;
                Logger.d(decode(983, 997, 9575), msg);
                return failedCode;
            } else if (!checkSlotConsistency(ori, tar, cacheEntry.ad)) {
                failedCode = 6;
                msg = decode(997, 1004, 3629) + behavior + decode(1004, 1020, 8322) + adnName + decode(1020, 1032, 7352) + slot_id;
                Logger.d(decode(1032, 1046, 8679), msg);
                return failedCode;
            } else {
                failedCode = -1;
                msg = decode(1046, 1053, 9638) + behavior + decode(1053, 1062, 2112) + adnName + decode(1062, 1074, 5924) + slot_id;
                Logger.d(decode(1074, 1088, 8734), msg);
                return failedCode;
            }
        }
    }

    /**
     * Compares two string maps by size and then looks up each key of map1 in both maps with
     * TextUtils.equals, which treats two nulls as equal. Null keys in map1 are skipped, and a key
     * whose value is null in both lookups counts as a match even if one map lacks it. Example:
     * {a:"1"} and {b:"1"} have equal size, but map2.get("a") is null, so TextUtils.equals("1",
     * null) is false and the result is false.
     */
    public static boolean mapsEqual(Map<String, String> map1, Map<String, String> map2) {
        if (map1 == null && map2 == null) return true;
        if (map1 == null || map2 == null) return false;
        // The size test comes first, so maps of different size fail without any lookups.
        if (map1.size() != map2.size()) return false;
        final Set<String> keys = map1.keySet();
        if (keys != null) {
            for (String key : keys) {
                if (key == null) {
                    continue;
                }
                String value1 = map1.get(key);
                String value2 = map2.get(key);
                if (value1 == null && value2 == null) {
                    continue;
                }
                if (!TextUtils.equals(value1, value2)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the stored retry count for the slot key, or 1 when none has been set. The key uses
     * its own decoded one-character separator between adUnitId and slotId.
     */
    public int getRetryCount(String adUnitId, String slotId) {
        String key = adUnitId + decode(1177, 1178, 519) + slotId;
        Integer count = retryCounts.get(key);
        return count != null ? count : 1;
    }

    /**
     * Values are milliseconds that isAdExpired adds to an ad's fill time; the keys are the strings
     * built by setLoadInterval and getLoadInterval.
     */
    private final Map<String, Integer> loadIntervals = new HashMap<>();
    /**
     * Per-slot retry counts; only getRetryCount and setRetryCount touch this map.
     */
    private final Map<String, Integer> retryCounts = new HashMap<>();

    /**
     * A null or destroyed ad counts as expired. Otherwise the ad expires once
     * SystemClock.elapsedRealtime() passes fill time plus the slot's load interval. Example: a
     * fill time of 100,000 with the default 1,800,000 ms interval gives 1,900,000, so the ad is
     * expired from elapsed time 1,900,001 on; exactly 1,900,000 is still valid because the test is
     * strictly greater. The result only makes sense if fill time is measured on the same clock as
     * elapsedRealtime.
     */
    public final boolean isAdExpired(String adUnitId, TTBaseAd baseAd) {
        if (baseAd == null || baseAd.hasDestroyed()) {
            Logger.d(decode(1132, 1146, 9099), decode(1146, 1177, 9896));
            return true;
        }
        boolean isExpired;
        long expirationTime = baseAd.getFillTime() + getLoadInterval(adUnitId, baseAd.getAdNetworkSlotId());
        isExpired = SystemClock.elapsedRealtime() > expirationTime;
        Logger.d(decode(1090, 1104, 1678), decode(1104, 1132, 3429));
        return isExpired;
    }

    /**
     * Replaces any earlier count for the same key. The count is stored as given, with no range
     * check, so zero or negative values are kept.
     */
    public void setRetryCount(String adUnitId, String slotId, int count) {
        String key = adUnitId + decode(1178, 1179, 9238) + slotId;
        retryCounts.put(key, count);
    }

    /**
     * Stores intervalMs in the map that getLoadInterval reads, which in turn drives isAdExpired; a
     * later call with the same key replaces the value.
     */
    public void setLoadInterval(String adUnitId, String slotId, int intervalMs) {
        String key = adUnitId + decode(1089, 1090, 7027) + slotId;
        loadIntervals.put(key, intervalMs);
    }

    /**
     * Encoded characters for every log tag, message and key separator in this class. Callers
     * address slices by absolute start and end index, so inserting or removing entries would shift
     * the text of every later slice.
     */
    private static short[] encodedChars = {3697, 3697, 3681, 3681, 3697, 3697, 3708, 3635, 3630, 3637, 3641, 3634, 3624, 3645,
            3624, 3637, 3635, 3634, 3696, 3708, 3645, 3693, 3686, 3708, 7571, 7583, 7646, 7565, 7557, 7583, 1348, 1373,
            1397, 5886, 5886, 5870, 5870, 5886, 5886, 5875, 5818, 5792, 5790, 5798, 5799, 5814, 5815, 5887, 5875, 5810,
            5858, 5865, 5875, 4629, 4633, 4696, 4619, 4611, 4633, 3858, 3851, 3875, 945, 945, 929, 929, 945, 945, 956,
            1022, 1021, 1010, 1010, 1017, 1006, 975, 1013, 998, 1017, 944, 956, 1021, 941, 934, 956, 8533, 8537, 8472,
            8523, 8515, 8537, 433, 424, 384, 8750, 8750, 8766, 8766, 8750, 8750, 8739, 8802, 8807, 8768, 8812, 8822,
            8813, 8823, 8751, 8739, 8802, 8754, 8761, 8739, 9728, 9740, 9805, 9758, 9750, 9740, 7159, 7150, 7110, 72,
            72, 88, 88, 72, 72, 69, 44, 8, 2, 50, 12, 1, 17, 13, 73, 69, 4, 84, 95, 69, 6652, 6640, 6577, 6626, 6634,
            6640, 7990, 7983, 7943, 8565, 8565, 8549, 8549, 8565, 8565, 8568, 8465, 8501, 8511, 8464, 8509, 8497, 8511,
            8496, 8492, 8564, 8568, 8505, 8553, 8546, 8568, 1873, 1885, 1820, 1871, 1863, 1885, 5692, 5669, 5645, 5007,
            5022, 5009, 5016, 5011, 5018, 8064, 8089, 8113, 7234, 7234, 7250, 7250, 7234, 7234, 7247, 7199, 7182, 7169,
            7176, 7171, 7178, 18535, -27221, 20043, 31170, -27724, 19722, 8056, 8056, 8040, 8040, 8056, 8056, 8053,
            7973, 7988, 7995, 7986, 7993, 7984, 8053, 7974, 7973, 7993, 7988, 7974, 7997, 7959, 7968, 7969, 7969, 7994,
            7995, 7937, 7980, 7973, 7984, 8057, 8053, 7988, 8036, 8047, 8053, 558, 546, 611, 560, 568, 546, 6291, 6282,
            6306, 2992, 2992, 2976, 2976, 2992, 2992, 3005, 3053, 3068, 3059, 3066, 3057, 3064, 3005, 3065, 3058, 3050,
            3059, 3057, 3058, 3068, 3065, 3033, 3060, 3068, 3057, 3058, 3066, 3017, 3044, 3053, 3064, 2993, 3005, 3068,
            2988, 2983, 3005, 5363, 5375, 5310, 5357, 5349, 5375, 1573, 1596, 1556, 8813, 8820, 8796, 662, 662, 646,
            646, 662, 662, 667, 715, 730, 725, 732, 727, 734, 22195, -29825, 20639, 26390, 724, 720, -585, 730, 735,
            712, 727, 724, 719, 21447, 22786, 7362, 7362, 7378, 7378, 7362, 7362, 7375, 7325, 7306, 7320, 7310, 7325,
            7307, 7329, 7310, 7298, 7306, 7363, 7375, 7310, 7390, 7381, 7375, 3841, 3853, 3916, 3871, 3863, 3853, 9077,
            9068, 9028, 7286, 7286, 7270, 7270, 7286, 7286, 7291, 7209, 7230, 7212, 7226, 7209, 7231, 7194, 7222, 7220,
            7214, 7221, 7215, 7287, 7291, 7226, 7274, 7265, 7291, 6712, 6708, 6773, 6694, 6702, 6708, 637, 612, 588,
            1288, 1288, 1304, 1304, 1288, 1288, 1285, 1367, 1344, 1362, 1348, 1367, 1345, 1289, 1285, 1360, 1366, 1344,
            1367, 1388, 1345, 1289, 1285, 1348, 1300, 1311, 1285, 4300, 4288, 4225, 4306, 4314, 4288, 5647, 5654, 5694,
            507, 507, 491, 491, 507, 507, 502, 437, 419, 421, 418, 441, 443, 402, 439, 418, 439, 506, 502, 439, 487,
            492, 502, 3811, 3823, 3758, 3837, 3829, 3823, 2504, 2513, 2553, 9780, 9780, 9764, 9764, 9780, 9780, 9785,
            9850, 9836, 9834, 9837, 9846, 9844, 9821, 9848, 9837, 9848, 9764, 9847, 9836, 9845, 9845, 9781, 9785, 9848,
            9768, 9763, 9785, 2149, 2153, 2088, 2171, 2163, 2153, 5774, 5783, 5823, 4826, 4826, 4810, 4810, 4826, 4826,
            4823, 4741, 4754, 4736, 4758, 4741, 4755, 4827, 4823, 4738, 4740, 4754, 4741, 4798, 4755, 4810, 4761, 4738,
            4763, 4763, 4827, 4823, 4758, 4806, 4813, 4823, 5802, 5798, 5863, 5812, 5820, 5798, 2185, 2192, 2232, 6278,
            6278, 6294, 6294, 6278, 6278, 6283, 6361, 6350, 6364, 6346, 6361, 6351, 6373, 6346, 6342, 6350, 6294, 6341,
            6366, 6343, 6343, 6279, 6283, 6346, 6298, 6289, 6283, 9569, 9581, 9516, 9599, 9591, 9581, 3820, 3829, 3805,
            5218, 5218, 5234, 5234, 5218, 5218, 5231, 5152, 5183, 5179, 5158, 5152, 5153, 5180, 5234, 5153, 5178, 5155,
            5155, 5219, 5231, 5166, 5246, 5237, 5231, 5278, 5266, 5331, 5248, 5256, 5266, 7343, 7350, 7326, 8582, 8582,
            8598, 8598, 8582, 8582, 8587, 8650, 8655, 8696, 8647, 8644, 8671, 8587, 8598, 8587, 8645, 8670, 8647, 8647,
            8583, 8587, 8650, 8602, 8593, 8587, 7520, 7532, 7469, 7550, 7542, 7532, 8611, 8634, 8594, 8358, 8358, 8374,
            8374, 8358, 8358, 8363, 6279, 18114, 19703, 17743, 6350, 6357, 6354, 6346, -26758, 6301, 6288, 6288, 6288,
            6279, 6301, 7157, 7161, 7096, 7101, 7050, 7093, 7094, 7085, 7056, 7101, 7139, 7161, 6749, 6749, 6724, 6764,
            6765, 6752, 6760, 6781, 6752, 6758, 6759, 6746, 6733, 6722, 6240, 6240, 6256, 6256, 6240, 6240, 6253, 4426,
            20239, 17722, -24905, 30319, 24566, 4440, 4413, -32707, 28190, 4441, 4432, 4445, 4445, 4445, 4426, 4432,
            3043, 3055, 2990, 2987, 2972, 2979, 2976, 3003, 2950, 2987, 3061, 3055, 2950, 2950, 2975, 2999, 2998, 3003,
            2995, 2982, 3003, 3005, 3004, 2945, 2966, 2969, 1327, 1327, 1343, 1343, 1327, 1327, 1314, 7139, 7064, 7101,
            7050, 7093, 7094, 7085, 21972, 24831, 20433, 7161, 7156, 7156, 7156, 7139, 7161, 6896, 6908, 6845, 6840,
            6799, 6832, 6835, 6824, 6805, 6840, 6886, 6908, 2167, 2167, 2158, 2118, 2119, 2122, 2114, 2135, 2122, 2124,
            2125, 2160, 2151, 2152, 3296, 3296, 3312, 3312, 3296, 3296, 3309, 6303, 16808, 28045, 31413, 19002, -6209,
            6280, 6280, 6280, 1193, 1189, 1252, 1249, 1238, 1257, 1258, 1265, 1228, 1249, 1215, 1189, 7991, 7991, 7982,
            7942, 7943, 7946, 7938, 7959, 7946, 7948, 7949, 7984, 7975, 7976, 1401, 1401, 1385, 1385, 1401, 1401, 1396,
            7881, 16524, 19129, 17153, 7808, 7835, 7836, 7812, -28364, 7891, 7902, 7902, 7902, 7881, 7891, 8153, 8149,
            8084, 8081, 8102, 8089, 8090, 8065, 8124, 8081, 8143, 8149, 4876, 4876, 4885, 4925, 4924, 4913, 4921, 4908,
            4913, 4919, 4918, 4875, 4892, 4883, 7136, 7136, 7152, 7152, 7136, 7136, 7149, 1989, 22912, 21429, -30664,
            24800, 18809, 2007, 1950, 1947, 1937, 2015, 1950, 1935, 1942, 2006, 2015, 2002, 2002, 2002, 1989, 2015,
            5807, 5795, 5858, 5863, 5840, 5871, 5868, 5879, 5834, 5863, 5817, 5795, 9021, 9021, 8996, 8972, 8973, 8960,
            8968, 8989, 8960, 8966, 8967, 9018, 9005, 8994, 6734, 6734, 6750, 6750, 6734, 6734, 6723, 4759, 4804, 4830,
            4863, 4808, 4812, 4809, 4820, 29826, 4811, 4812, 4801, 4830, 4808, 4749, 4736, 4736, 4736, 4759, 4749, 6625,
            6637, 6572, 6569, 6558, 6561, 6562, 6585, 6532, 6569, 6647, 6637, 9523, 9523, 9514, 9474, 9475, 9486, 9478,
            9491, 9486, 9480, 9481, 9524, 9507, 9516, 3584, 3584, 3600, 3600, 3584, 3584, 3597, 8376, 8387, 8422, 8401,
            8430, 8429, 8438, 28303, 23460, 29834, 8354, 8367, 8367, 8367, 8376, 8354, 7316, 7320, 7385, 7388, 7403,
            7380, 7383, 7372, 7409, 7388, 7298, 7320, 8627, 8627, 8618, 8578, 8579, 8590, 8582, 8595, 8590, 8584, 8585,
            8628, 8611, 8620, 9611, 9611, 9627, 9627, 9611, 9611, 9606, 2170, 20813, 32104, 27216, 23263, -2214, 2157,
            2157, 2157, 5896, 5892, 5957, 5952, 6007, 5960, 5963, 5968, 5997, 5952, 5918, 5892, 8778, 8778, 8787, 8827,
            8826, 8823, 8831, 8810, 8823, 8817, 8816, 8781, 8794, 8789, 6826, 6956, 1754, 1754, 1731, 1771, 1770, 1767,
            1775, 1786, 1767, 1761, 1760, 1757, 1738, 1733, 3400, 3400, 3416, 3416, 3400, 3400, 3397, 16922, 30797,
            17379, -25560, 29195, 31713, -32094, 27258, 26771, -26479, -32066, -31447, 24385, 26824, 3397, 3400, 3400,
            3400, 3400, 3400, 3400, 9183, 9183, 9158, 9198, 9199, 9186, 9194, 9215, 9186, 9188, 9189, 9176, 9167, 9152,
            9861, 9861, 9877, 9877, 9861, 9861, 9864, 30935, 29410, 31578, 22631, 9932, 9933, 9947, 9948, 9946, 9927,
            9937, 26670, -9820, -20626, 26770, -22161, 16823, 9864, 9861, 9861, 9861, 9861, 9861, 9861, 600, 9289};

    /**
     * Builds a string of endIndex - startIndex characters, each being the table entry at
     * startIndex + i XORed with key and cast to char. Negative entries are sign-extended to int
     * before the XOR, and the cast keeps the low 16 bits. Example: decode(650, 653, key) reads
     * entries 650, 651 and 652 and returns three characters. An index past the table end throws
     * ArrayIndexOutOfBoundsException, and endIndex below startIndex throws
     * NegativeArraySizeException.
     */
    private static String decode(int startIndex, int endIndex, int key) {
        char[] chars = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            chars[i] = (char) (encodedChars[startIndex + i] ^ key);
        }
        return new String(chars);
    }
}
