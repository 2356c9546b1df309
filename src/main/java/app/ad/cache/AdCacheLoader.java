/*
 * Runs a waterfall load for one ad unit and mirrors its results into the AdCacheManager singleton.
 * Each loaded ad is stored as a CacheEntry, and each failure is stored as an error, both stamped
 * with the start time of the load. cacheSlot starts a load: it records that time as the unit's
 * timestamp, installs the slot and then calls load. When a new waterfall arrives, cached normal
 * ads that match nothing in it are removed from the unit's cache map.
 */
package app.ad.cache;

import android.content.Context;
import android.os.SystemClock;

import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.AdRequestInfo;

import mediation.sdk.core.util.AdListHelper;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.ad.AdUtils;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loader that stores each loaded ad in AdCacheManager under key adUnitId, stamped with its load start
 * time, and evicts cached ads whose slot id no longer appears in a new info list.
 */
public class AdCacheLoader extends com.bytedance.msdk.core.corelogic.WaterfallLoader {

    /**
     * Shared by cacheSlot and the result callbacks, so a newer cacheSlot call also changes the
     * stamp on results that arrive late from an earlier load.
     */
    private long loadStartTime;

    /**
     * Only normal ads are candidates for eviction. The method returns early when the unit has no
     * cache map or no normal cached ads. It also returns early when the new list is empty, and in
     * that case it only logs and keeps every cached ad.
     */
    @Override
    protected void onWaterfallReady(List<AdInfo> infoList) {
        super.onWaterfallReady(infoList);
        Map<String, CacheEntry> adMap = AdCacheManager.getInstance().getLoadedAds(adUnitId);
        if (adMap == null) {
            return;
        }
        Set<String> ids = adMap.keySet();
        if (ids == null) {
            return;
        }

        // Keys are copied into a plain list first. The copy-on-write list is used because matched
        // ads are removed from it inside the loop below, and its iterator walks a snapshot.
        List<TTBaseAd> ads = new CopyOnWriteArrayList<>();
        List<String> idList = new ArrayList<>();
        idList.addAll(ids);
        for (String key : idList) {
            CacheEntry entry = adMap.get(key);
            if (entry != null && entry.ad != null && entry.ad.isNormalAd()) {
                ads.add(entry.ad);
            }
        }
        if (ads.size() == 0) {
            return;
        }
        if (AdListHelper.isEmpty(infoList)) {
            String tagTwoLev = TTLogUtil.getTagSecondLevel(adUnitId) + decodeString(73, 107, 2150);
            Logger.e(decodeString(107, 121, 3767), tagTwoLev);
            return;
        }
        // Ads whose slot id is still in the new list stay cached; the others are evicted below.
        for (TTBaseAd ad : ads) {
            boolean noMatch = true;
            for (AdInfo info : infoList) {
                // An ad matches when its network slot id equals the info's description, and a null
                // ad or info never matches.
                if (ad != null && info != null && ad.getAdNetworkSlotId().equals(info.getDescription())) {
                    noMatch = false;
                    break;
                }
            }
            if (!noMatch) {
                String tagTwoLev = TTLogUtil.getTagSecondLevel(adUnitId) + decodeString(0, 22, 9208) + ad.getAdNetworkSlotId() + decodeString(22, 59, 7004);
                Logger.e(decodeString(59, 73, 2709), tagTwoLev);
                ads.remove(ad);
            }
        }
        for (TTBaseAd ad : ads) {
            if (ad == null) {
                continue;
            }
            // For example, if cached ads have slot ids a and b and the new list describes only b,
            // then b stays in the map and a is removed.
            adMap.remove(ad.getAdNetworkSlotId());
        }
    }

    @Override
    public void onSlotAdsLoaded(List<TTBaseAd> ads, AdRequestInfo info) {
        if (ads == null) {
            return;
        }
        for (TTBaseAd ad : ads) {
            if (ad == null) {
                continue;
            }
            // Each entry gets the loadStartTime and slot adSlot set by the last cacheSlot call;
            // before any call these are 0 and the slot held then.
            AdCacheManager.getInstance().putLoadedAd(adUnitId, new CacheEntry(ad, info, loadStartTime, adSlot));
        }
    }

    @Override
    protected void onLoadFail(AdError error) {

    }

    @Override
    public void onAdFailed(AdError error, AdRequestInfo info) {
        // The base handling runs first, and then the failure is recorded under this unit and the
        // request's slot id, with this load's start time.
        super.onAdFailed(error, info);
        AdCacheManager.getInstance().putError(adUnitId, info.getSlotId(), loadStartTime, error);
    }

    public void cacheSlot(AdSlot slot) {
        // Wall-clock time in milliseconds; the same value goes to onLoadStart and later
        // stamps every entry and failure of this load.
        loadStartTime = System.currentTimeMillis();
        AdCacheManager.getInstance().putTimestamp(adUnitId, loadStartTime);
        // adSlot must be set before load because entries created from its results store it;
        // gmAdSlot is converted from the same slot, and the adapter callback is cleared for this
        // load.
        adSlot = slot;
        gmAdSlot = AdUtils.covertAdSlot2GMAdSlotBase(adSlot);
        adapterCallback = null;
        load();
    }

    protected AdCacheLoader(Context context, String slotKey) {
        super(context, slotKey);
    }

    @Override
    protected void onLoadSuccess() {

    }

    @Override
    protected boolean loadsAllLayers() {
        return true;
    }

    @Override
    protected void onVideoCached() {

    }

    /**
     * The five decodeString calls in this class read the back-to-back ranges 0–22, 22–59, 59–73,
     * 73–107 and 107–121, which together cover all 121 elements.
     */
    private static short[] encodedStrings = { 31484, 22526, -17540, 23787, 30880, -19517, -21399, 9174,
            9174, 9174, 9174, 9174, 9174, 32266, 23863, 30517, 32108, 21884, 32135, 30642, 9154, 9176,
            7036, 7036, 30717, 31829, 19572, 6959, 6969, 6954, 6969, 6958, 6942, 6965, 6968, 6968,
            6965, 6962, 6971, 28120, 6955, 6973, 6952, 6969, 6958, 6938, 6973, 6960, 6960, 18763,
            -27852, 21873, -7088, -29604, -27939, -27657, 25255, -29384, 30933, 2753, 2753, 2776,
            2800, 2801, 2812, 2804, 2785, 2812, 2810, 2811, 2758, 2769, 2782, 20834, 31840, -28446,
            30581, 21310, -26531, -30729, 2120, 2120, 2120, 2120, 2120, 2120, 25799, 28527, -30534,
            22940, 32482, 28168, -26500, 22041, 23596, -2198, 28168, -26500, 22041, 23596, -32563,
            22798, -26482, -30815, 26242, 27631, 18144, 3811, 3811, 3834, 3794, 3795, 3806, 3798,
            3779, 3806, 3800, 3801, 3812, 3827, 3836 };

    /**
     * Returns end minus start characters, from index start inclusive to end exclusive, with each
     * one XORed with key. For example, decodeString(0, 22, k) yields 22 characters. The char cast
     * keeps the low 16 bits, so negative elements also decode to a character.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * The waterfall of the running (or last) load, for the cache manager.
     */
    @Override
    public List<AdInfo> getWaterfall() {
        return super.getWaterfall();
    }
}
