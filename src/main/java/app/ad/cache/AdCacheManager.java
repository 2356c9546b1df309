/*
 * Keeps per-slot-key ad cache state in one lazily created singleton. The state lives in plain
 * maps: sort values, timestamps, stored AdSlots, loaded entries keyed by network slot id, errors
 * keyed by adn, request flags and the current loader. requestAds and requestAdsFallback post
 * startRequest to the MSDK thread. startRequest starts a PreloadCache only when the sort is 2 and
 * no request is flagged. Results come back through putLoadedAd and putError, which are gated by
 * the stored timestamp. hasLoadedAd clears the flag, reports bid results for the loader's
 * waterfall and nulls entries that checkAdReady rejects; drainLoadedAds hands out the remaining
 * entries and clears entries and errors.
 */
package app.ad.cache;

import android.content.Context;
import android.text.TextUtils;

import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.AdSlotCopier;
import ad.slot.verify.AdSlotValidator;
import app.ads.core.report.AdReporter;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AdCacheManager extends AdSlotValidator {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; the
     * second null check inside the lock stops two racing threads from each creating one.
     */
    private static volatile AdCacheManager instance;

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sort per slot key set by putSort; only the value 2 lets startRequest go on.
     */
    private final Map<String, Integer> sorts = new HashMap<>();
    /**
     * Once a key has a timestamp, putLoadedAd and putError accept only results carrying that same
     * value; nothing in this class removes a timestamp.
     */
    private final Map<String, Long> timestamps = new HashMap<>();
    private final Map<String, AdSlot> adSlots = new HashMap<>();
    /**
     * Slot key to network slot id to entry; values may be null after removeExpired rejects them.
     */
    private final Map<String, Map<String, CacheEntry>> loadedAds = new HashMap<>();
    /**
     * Slot key to adn to error; buildBidResults looks errors up by the waterfall description, so
     * the adn key has to match it for status 3 to be reported.
     */
    private final Map<String, Map<String, AdError>> errors = new HashMap<>();
    /**
     * Set true when a request starts and reset to false only in hasLoadedAd, so a key gets at most
     * one request until then.
     */
    private final Map<String, Boolean> requested = new HashMap<>();
    /**
     * Latest loader per slot key; each new request replaces the previous one.
     */
    private final Map<String, AdCacheLoader> requests = new HashMap<>();

    public void putSort(String slotKey, int sort) {
        sorts.put(slotKey, sort);
    }

    /**
     * requestType 2 always yields 0, which makes startRequest stop; an unknown key also yields 0.
     * Example: after putSort("a", 2), getSort("a", 1) is 2 but getSort("a", 2) is 0.
     */
    public int getSort(String slotKey, int requestType) {
        if (requestType == 2) {
            return 0;
        }

        int sort = 0;
        Integer integer = sorts.get(slotKey);
        if (integer != null) {
            sort = integer;
        }
        return sort;
    }

    /**
     * Same as requestAdsFallback except the copied slot gets prime request type 2 instead of 4.
     */
    public void requestAds(Context context, String slotKey, int requestType) {
        ThreadHelper.runOnMSDKThread(new Runnable() {
            @Override
            public void run() {
                startRequest(context, slotKey, 2, requestType);
            }
        });
    }

    public void requestAdsFallback(Context context, String slotKey, int requestType) {
        ThreadHelper.runOnMSDKThread(new Runnable() {
            @Override
            public void run() {
                startRequest(context, slotKey, 4, requestType);
            }
        });
    }

    private void startRequest(Context context, String slotKey, int primeRitReqType, int requestType) {
        int sort = getSort(slotKey, requestType);
        // Any sort other than 2 only logs; no loader is created and the key is not flagged.
        if (sort != 2) {
            String msg = TTLogUtil.getTagSecondLevel(slotKey) + decode(3, 31, 1491) + sort;
            Logger.d(decode(31, 45, 6926), msg);
            return;
        }
        //已经请求中的，不再触发
        if (requested.get(slotKey) != null && requested.get(slotKey)) {
            return;
        }
        AdSlot adSlot = adSlots.get(slotKey);
        AdSlot newAdSlot = AdSlotCopier.getShallowCopy(adSlot);
        // A null copy logs the key and returns before the key is flagged, so a later call can
        // retry.
        if (newAdSlot == null) {
            String msg = TTLogUtil.getTagSecondLevel(slotKey) + decode(45, 74, 4604) + slotKey;
            Logger.d(decode(74, 88, 7380), msg);
            return;
        }

        String msg = TTLogUtil.getTagSecondLevel(slotKey) + decode(88, 114, 609) + sort;
        Logger.d(decode(114, 128, 7956), msg);

        AdCacheLoader request = new PreloadCache(context, slotKey);
        // The loader and flag are registered before cacheSlot so getRequest and hasLoadedAd can
        // see them, and the flag blocks re-entry until hasLoadedAd resets it.
        requests.put(slotKey, request);
        requested.put(slotKey, true);
        newAdSlot.setPrimeRitReqType(primeRitReqType);
        request.cacheSlot(newAdSlot);
    }

    /**
     * Null entries left by removeExpired are skipped, and the result follows HashMap iteration
     * order, not waterfall order. Both maps are cleared rather than removed, so later puts reuse
     * them.
     */
    public List<CacheEntry> drainLoadedAds(String slotKey) {
        List<CacheEntry> cacheEntries = new ArrayList<>();
        Map<String, CacheEntry> adCacheItemMap = loadedAds.get(slotKey);
        if (adCacheItemMap != null) {
            for (String key : adCacheItemMap.keySet()) {
                CacheEntry adCacheItem = adCacheItemMap.get(key);
                if (adCacheItem != null) {
                    cacheEntries.add(adCacheItem);
                }
            }
        }

        Map<String, CacheEntry> cacheItemMap = loadedAds.get(slotKey);
        if (cacheItemMap != null) {
            cacheItemMap.clear();
        }

        Map<String, AdError> adErrorMap = errors.get(slotKey);
        if (adErrorMap != null) {
            adErrorMap.clear();
        }

        return cacheEntries;
    }

    /**
     * Resets the request flag first, even when no loader exists. Returns true only in load mode 2
     * when at least one waterfall description still maps to a non-null entry; in other modes it is
     * always false.
     */
    public boolean hasLoadedAd(String slotKey, AdSlot slot) {
        List<AdInfo> infos;
        requested.put(slotKey, false);
        boolean allMode = false;
        AdCacheLoader preloadCache = requests.get(slotKey);
        if (preloadCache != null) {
            infos = preloadCache.getWaterfall();
            if (Logger.isDebug()) {
                for (AdInfo adInfo : infos) {
                    String tempInfo = TTLogUtil.getTagSecondLevel(slotKey) + decode(265, 276, 3531) + adInfo.getSlotKey() + decode(276, 288, 2604) + adInfo.getRank() + decode(288, 300, 8793) + adInfo.getWeight() + decode(300, 308, 6142) + adInfo.getTotalPrice();
                    Logger.d(decode(308, 322, 4414), tempInfo);
                }
            }

            // Reporting runs before removeExpired, so the statuses sent reflect entries before any
            // are nulled.
            reportBids(infos, slotKey, slot, preloadCache);
            removeExpired(slotKey, slot);

            Map<String, CacheEntry> cacheItemMap = loadedAds.get(slotKey);
            if (cacheItemMap != null) {
                // Entries nulled by removeExpired come back as null here and do not count.
                if (preloadCache.getLoadMode() == 2) {
                    for (int i = 0; i < infos.size(); i++) {
                        AdInfo adInfo = infos.get(i);
                        CacheEntry adCacheItem = cacheItemMap.get(adInfo.getDescription());
                        if (adCacheItem != null) {
                            allMode = true;
                            break;
                        }
                    }
                }
            }
        }

        return allMode;
    }

    /**
     * Entries whose checkAdReady result is not -1 are replaced by null rather than removed.
     * Replacing the value of an existing key is not a structural change, so iterating keySet does
     * not throw ConcurrentModificationException.
     */
    private void removeExpired(String slotKey, AdSlot slot) {

        Map<String, CacheEntry> cacheItemMap = loadedAds.get(slotKey);
        if (cacheItemMap != null) {
            if (slot != null) {
                slot.getAdUnitId();
            }
            for (String key : cacheItemMap.keySet()) {
                CacheEntry adCacheItem = cacheItemMap.get(key);
                if (adCacheItem != null) {
                    if (adCacheItem.ad != null) {
                        if (checkAdReady(adCacheItem, adCacheItem.getAdSlot(), slot, decode(260, 265, 1404)) != -1) {
                            cacheItemMap.put(key, null);
                        }
                    }
                }
            }
        }
    }


    public Map<String, CacheEntry> getLoadedAds(String slotKey) {
        return loadedAds.get(slotKey);
    }

    public void putLoadedAd(String slotKey, CacheEntry ad) {
        // The stored Long is unboxed, so the comparison is numeric. Example: stored 100 and ad
        // timestamp 99 drops the ad; no stored value accepts it. Both ad and ad.ad are
        // dereferenced, so they must be non-null. A second ad from the same network slot replaces
        // the first.
        if (getTimestamp(slotKey) == null || getTimestamp(slotKey) == ad.getTimestamp()) {
            //按广告位和adn分类
            //不存在就新建一个
            Map<String, CacheEntry> cacheItemMap = loadedAds.get(slotKey);
            if (cacheItemMap == null) {
                cacheItemMap = new HashMap<>();
                loadedAds.put(slotKey, cacheItemMap);
            }
            cacheItemMap.put(ad.ad.getAdNetworkSlotId(), ad);
        }
    }

    public void putError(String slotKey, String adn, long errorTimestamp, AdError error) {
        // Same timestamp gate as putLoadedAd; a later error for the same adn replaces the earlier
        // one.
        if (getTimestamp(slotKey) == null || getTimestamp(slotKey) == errorTimestamp) {
            //按广告位和adn分类
            //不存在就新建一个
            Map<String, AdError> adErrorMap = errors.get(slotKey);
            if (adErrorMap == null) {
                adErrorMap = new HashMap<>();
                errors.put(slotKey, adErrorMap);
            }
            adErrorMap.put(adn, error);
        }
    }

    /**
     * An empty waterfall sends nothing. If the first waterfall entry is cached and checkAdReady
     * returns -1, the call only logs and skips the whole report.
     */
    private void reportBids(List<AdInfo> infos, String slotKey, AdSlot slot, AdCacheLoader cacheLoader) {
        //list大小0 不上报
        if (infos.size() <= 0) {
            return;
        }
        Map<String, CacheEntry> adCacheItemMap = loadedAds.get(slotKey);

        if (adCacheItemMap != null) {
            CacheEntry entry = adCacheItemMap.get(infos.get(0).getDescription());
            if (entry != null) {
                if (checkAdReady(entry, entry.getAdSlot(), slot, decode(128, 133, 4348)) == -1) {
                    String msg = TTLogUtil.getTagSecondLevel(slotKey) + decode(133, 148, 1239) + entry.ad.getAdNetWorkName() + decode(148, 160, 9284) + entry.ad.getLoadSort() + decode(160, 172, 3147) + entry.ad.getShowSort();
                    Logger.d(decode(172, 186, 5594), msg);
                    return;
                }
            }
        }

        List<BidResultItem> bidResultItems = buildBidResults(infos, slotKey, adCacheItemMap, slot, cacheLoader);
        if (bidResultItems.size() > 0) {
            // Item JSON strings are joined with separators from the string table and parsed into a
            // JSONArray before reporting. If the text does not parse, the catch logs it and
            // nothing is reported.
            StringBuilder re = new StringBuilder(decode(186, 187, 6655));
            for (int i = 0; i < bidResultItems.size(); i++) {
                re.append(bidResultItems.get(i).toJson());
                if (i == bidResultItems.size() - 1) {
                    re.append(decode(187, 188, 3160));
                } else {
                    re.append(decode(188, 189, 9010));
                }
            }

            JSONArray reArray;
            try {
                reArray = new JSONArray(re.toString());
                Logger.d(decode(189, 203, 219), TTLogUtil.getTagSecondLevel(slotKey) + decode(203, 220, 4216) + reArray.toString());
                AdReporter.reportSlotEvent(adSlots.get(slotKey), reArray.toString());
            } catch (JSONException e) {
                String msg = TTLogUtil.getTagSecondLevel(slotKey) + decode(220, 246, 5278) + e.getMessage();
                Logger.d(decode(246, 260, 2353), msg);
            }
        }
    }

    /**
     * top is the loader's ad count only for a PreloadCache in load mode 2; otherwise it is 0, so
     * the loop never runs. Example: 5 waterfall entries with ad count 3 gives at most 3 items.
     * Cached entries take the checkAdReady result as status and are dropped on -1. Uncached
     * entries get 3 with the third-party code and message if an error exists, else 4.
     */
    private List<BidResultItem> buildBidResults(List<AdInfo> infos, String slotKey, Map<String, CacheEntry> adCacheItemMap, AdSlot slot, AdCacheLoader cacheLoader) {
        List<BidResultItem> bidResultItems = new ArrayList<>();
        int top = 0;
        if (cacheLoader.getLoadMode() == 2) {
            if (cacheLoader instanceof PreloadCache) {
                top = ((PreloadCache) cacheLoader).getAdCount();
            }
        }
        for (int i = 0; i < infos.size() && i < top; i++) {
            String slotId = infos.get(i).getDescription();
            BidResultItem bidResult = new BidResultItem();
            bidResult.setSlotId(slotId);
            bidResult.setPrice(infos.get(i).getWeight());
            bidResult.setLoadSort(infos.get(i).getRank());
            CacheEntry adCacheItem = null;
            if (adCacheItemMap != null) {
                adCacheItem = adCacheItemMap.get(slotId);
            }
            if (adCacheItem != null && adCacheItem.ad != null) {
                bidResult.setShown(adCacheItem.ad.isHasShown() ? 1 : 0);

                // Checked against the slot stored for the key, not the entry's own slot as
                // reportBids does.
                int checkResult = checkAdReady(adCacheItem, adSlots.get(slotKey), slot, decode(0, 3, 5590));
                if (checkResult == -1) {
                    continue;
                } else {
                    bidResult.setStatus(checkResult);
                }
            } else {
                //此处没有缓存对象，取error判断原因
                AdError adError = null;
                Map<String, AdError> errorMap = errors.get(slotKey);
                if (errorMap != null) {
                    adError = errorMap.get(slotId);
                }
                if (adError != null) {
                    bidResult.setStatus(3);
                    bidResult.setErrorCode(adError.thirdSdkErrorCode);
                    bidResult.setErrorMessage(adError.thirdSdkErrorMessage);
                } else {
                    //4即没缓存，也没加载失败回调
                    bidResult.setStatus(4);
                }
            }

            //允许上报的添加到数组
            bidResultItems.add(bidResult);
        }
        return bidResultItems;
    }

    public AdCacheLoader getRequest(String slotKey) {
        return requests.get(slotKey);
    }

    public AdSlot getAdSlot(String slotKey) {
        if (TextUtils.isEmpty(slotKey))
            return null;
        return adSlots.get(slotKey);
    }

    /**
     * A null slot or empty key is ignored; an existing slot for the key is replaced.
     */
    public void putAdSlot(String slotKey, AdSlot adSlot) {
        if (adSlot == null || TextUtils.isEmpty(slotKey))
            return;
        adSlots.put(slotKey, adSlot);
    }

    public Long getTimestamp(String slotKey) {
        return timestamps.get(slotKey);
    }

    public void putTimestamp(String slotKey, long t) {
        if (TextUtils.isEmpty(slotKey))
            return;
        timestamps.put(slotKey, t);
    }

    private static short[] encoded = {-29358, 27333, 20110, 1534, 1534, 1518, 1518, 1534, 1534, 1523, -27490, 31421, 25337, 23251, 20988, -25257, 22387, -30034, 31424, 24203, -1313, 1441, 1462, 1442, 1420, 1447, 1450, 1443, 1462, 1513, 1523, 7002, 7002, 6979, 7019, 7018, 7015, 7023, 7034, 7015, 7009, 7008, 7005, 6986, 6981, 4561, 4561, 4545, 4545, 4561, 4561, 4572, -30344, 28399, 19108, 16938, 31860, -4368, 4509, 4504, 4495, 4496, 4499, 4488, 24518, 4498, 4489, 4496, 4496, -4368, 4494, 4501, 4488, -4378, 7296, 7296, 7321, 7345, 7344, 7357, 7349, 7328, 7357, 7355, 7354, 7303, 7312, 7327, 588, 588, 604, 604, 588, 588, 577, -25883, 32114, 22841, 23905, 23466, -30314, 28195, 589, 577, 531, 516, 528, 574, 533, 536, 529, 516, 603, 577, 8000, 8000, 8025, 8049, 8048, 8061, 8053, 8032, 8061, 8059, 8058, 8007, 8016, 8031, -28506, 17652, -30600, -25845, 31934, 1274, 1274, 1258, 1258, 1274, 1274, 1271, 20650, 19194, 25559, 19407, 23208, 20637, -1075, 1271, 9320, 9316, 9256, 9259, 9253, 9248, 9239, 9259, 9270, 9264, 9342, 9316, 3175, 3179, 3128, 3107, 3108, 3132, 3096, 3108, 3129, 3135, 3185, 3179, 5518, 5518, 5527, 5567, 5566, 5555, 5563, 5550, 5555, 5557, 5556, 5513, 5534, 5521, 6564, 3077, 8990, 143, 143, 150, 190, 191, 178, 186, 175, 178, 180, 181, 136, 159, 144, 4121, 4124, 4155, 4121, 4118, 4118, 4119, 4108, 4141, 4107, 4125, 4145, 4118, 4126, 4119, 4162, 4184, 5375, 5370, 5341, 5375, 5360, 5360, 5361, 5354, 5323, 5357, 5371, 5335, 5360, 5368, 5361, 5310, 5364, 5357, 5361, 5360, 5310, 5371, 5356, 5356, 5284, 5310, 2405, 2405, 2428, 2388, 2389, 2392, 2384, 2373, 2392, 2398, 2399, 2402, 2421, 2426, -31450, 20852, -25096, 31343, 24100, 3516, 3498, 3519, 3502, 3513, 3501, 3498, 3495, 3495, 3569, 3563, 2560, 2572, 2624, 2627, 2637, 2632, 2687, 2627, 2654, 2648, 2582, 2572, 8821, 8825, 8746, 8753, 8758, 8750, 8714, 8758, 8747, 8749, 8803, 8825, 6098, 6110, 6043, 6077, 6030, 6035, 6084, 6110, 4458, 4458, 4467, 4443, 4442, 4439, 4447, 4426, 4439, 4433, 4432, 4461, 4474, 4469};

    /**
     * Builds end - start chars, each the table value at start + i XORed with xorKey. end below
     * start throws NegativeArraySizeException, and end past the table length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encoded[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
