/*
 * Loads draw ads for a slot through the inherited waterfall load and hands them to a caller's
 * callback. loadDrawAds validates, copies and clamps the slot, stores the callback and starts
 * load(). When the base signals success, onLoadSuccess calls collectDrawAds, which filters the
 * loaded lists, tops them up from the reuse cache and wraps up to the requested count in
 * DrawAdWrapper objects. A wrapper can later call back into reuseAd to preload again, or set
 * adBroken so the next validation fails. loadCallback is the shared state: destroy clears it, and
 * then results and errors are dropped.
 */
package ad.draw.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTVideoOptionUtil;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ad.cache.CacheEntry;
import ads.sdk.core.settings.limit.show.AdShowChecker;
import mediation.sdk.core.ad.draw.DrawAdWrapper;
import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.AdSlotCopier;

public class DrawAdLoader extends BaseDrawLoader {
    /**
     * Table read only through decode below; each start/end slice with its key yields one log tag
     * or message.
     */
    private static short[] encoded = {1966, 1975, 1951, 6345, 6345, 6361, 6361, 6345, 6345, 6340, 6295, 6283, 6294, 6288, 6273, 6272, 6340, 6283, 6287, 6994, 6994, 6987, 7011, 7010, 7023, 7015, 7026, 7023, 7017, 7016, 6997, 6978, 6989, 9648, 9643, 9644, 9652, -26344, 16402, 26645, 18892, 17693, -26935, 29132, 26628, 18611, 17030, -5674, 5823, 5792, 5795, 5816, 5765, 5800, 5873, 8858, 8901, 8922, 8921, 8898, 8930, 8911, 8902, 8915, 8844, 2863, 2912, 2931, 2926, 2878, 3388, 21359, 22874, 29035, 23195, -3574, 7012, 6913, 6949, 6953, 6959, 6957, 6917, 6951, 6956, 6957, 7029, 6455, 6504, 6515, 6516, 6508, 6472, 6516, 6505, 6511, 6438, 7387, 7326, 7300, 7346, 7311, 7303, 7301, 7314, 7300, 7300, 7350, 7315, 7370, 8088, 8088, 8065, 8105, 8104, 8101, 8109, 8120, 8101, 8099, 8098, 8095, 8072, 8071, -32587, 22975, 29112, 22135, -24695, 20577, 23728, -28828, 31205, 20766, 23339, 27153, -24914, -3973, 3858, 3860, 3852, 3885, 3848, 3858, 3861, 3919, 3858, 3848, 3867, 3844, 3932, 1430, 1430, 1423, 1447, 1446, 1451, 1443, 1462, 1451, 1453, 1452, 1425, 1414, 1417};
    /**
     * Stored by loadDrawAds after validation and cleared by destroy; both callback paths check it
     * for null.
     */
    private GMDrawAdLoadCallback loadCallback;

    public DrawAdLoader(Context context, String adSlotId) {
        super(context, adSlotId);
    }

    /**
     * Tops up biddingAds and normalAds from the reuse cache for each entry of getWaterfall(). State 100 feeds biddingAds, state 0
     * feeds normalAds, and other states are skipped. Any Throwable is printed and swallowed, so the
     * lists stay as filled so far.
     */
    private void addCachedAds() {
        try {
            List<AdInfo> ts = getWaterfall();
            if (ts == null || ts.size() <= 0)
                return;

            Iterator<AdInfo> iterator = ts.iterator();
            while (iterator.hasNext()) {
                AdInfo bid = iterator.next();
                if (bid != null) {
                    String key = bid.getDescription();
                    // The entry description serves as the pool key for both the reuse check and
                    // the cache lookup in addPoolAds.
                    if (AdShowChecker.getInstance().isReuseEnabled(adUnitId, key, getAdType())) {
                        List<TTBaseAd> arrayList = null;
                        if (bid.getState() == 100) {
                            arrayList = biddingAds;
                            // Each list is the live field, so cached ads are added in place and
                            // seen later by getLoadedAds.
                            addPoolAds(key, arrayList);
                        } else if (bid.getState() == 0) {
                            arrayList = normalAds;
                            addPoolAds(key, arrayList);
                        }
                    }
                }
            }
            // These calls run only when getWaterfall() is non-empty, because the early return skips them.
            com.bytedance.msdk.core.corelogic.LoaderHelper.sortAds(biddingAds, null);
            com.bytedance.msdk.core.corelogic.LoaderHelper.sortAds(normalAds, null);
            // otherAds gets the show-sort comparator while biddingAds and normalAds pass null.
            com.bytedance.msdk.core.corelogic.LoaderHelper.sortAds(otherAds, com.bytedance.msdk.core.corelogic.LoaderHelper.showSortComparator());
            Logger.d(decode(0, 3, 2042),
                    decode(3, 19, 6372));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void addPoolAds(String slotId, List<TTBaseAd> list) {
        // A key already present in the list is skipped, so one slot is not pulled from the cache
        // twice.
        if (!containsSlotId(slotId, list))
            if (AdShowChecker.getInstance().getCacheStatus(slotId, adSlot, false) == 3) {
                List<CacheEntry> cacheList = AdShowChecker.getInstance().getCachedAds(slotId, adSlot);
                if (cacheList != null && cacheList.size() > 0)
                    for (CacheEntry temp : cacheList) {
                        // An entry is taken only if its ad is not yet shown and is ready for
                        // adUnitId; each taken ad is also passed to takeOverCachedAd.
                        if (temp != null && temp.ad != null && !temp.ad.isHasShown() && temp.ad.isReady(adUnitId)) {
                            list.add(temp.ad);
                            takeOverCachedAd(temp.ad);
                        }
                    }
            }
    }

    @Override
    protected void onLoadSuccess() {
        if (loadCallback != null) {
            // A null or empty result fires neither onAdLoadSuccess nor onAdLoadFail, so the caller
            // hears nothing.
            List<GMDrawAd> drawAds = collectDrawAds();
            if (drawAds != null && drawAds.size() > 0) {
                if (Logger.isDebug()) {
                    String message = decode(124, 151, 3937) + drawAds.size();
                    Logger.e(decode(151, 165, 1474),
                            message);
                }

                Iterator iterator = drawAds.iterator();
                // Null entries are skipped; the callback receives the whole list only after every
                // non-null ad has been marked and, where reuse applies, cached.
                while (true) {
                    GMDrawAd drawAd;
                    do {
                        if (!iterator.hasNext()) {
                            loadCallback.onAdLoadSuccess(drawAds);
                            return;
                        }

                        drawAd = (GMDrawAd) iterator.next();
                    } while (drawAd == null);

                    if (drawAd instanceof DrawAdWrapper) {
                        ((DrawAdWrapper) drawAd).setReusable(true);
                    }

                    // Reuse needs both the ad's own canAdReuse and the checker's setting for this
                    // unit and network rit id.
                    if (drawAd.canAdReuse() && AdShowChecker.getInstance().isReuseEnabled(adUnitId, drawAd.getAdNetworkRitId(), getAdType())) {
                        putInSharedCache(drawAd.getTTBaseAd(), drawAd.getAdNetworkRitId());
                    }
                }
            }
        }
    }

    private void filterReadyAds(List<TTBaseAd> list) {
        if (list != null) {
            if (list.size() > 0) {
                // Copying first lets the original list be cleared and refilled in place, so the
                // field keeps the same object with only unshown, ready ads.
                List<TTBaseAd> arrayList = new ArrayList(list.size());
                arrayList.addAll(list);
                list.clear();
                for (TTBaseAd child : arrayList) {
                    if (child != null && !child.isHasShown() && child.isReady(getLogTag())) {
                        list.add(child);
                    }
                }
            }
        }
    }

    private boolean containsSlotId(String key, List<TTBaseAd> list) {
        // A null or empty list gives false.
        if (list != null && list.size() > 0) {
            for (TTBaseAd baseAd : list) {
                if (baseAd != null && TextUtils.equals(key, baseAd.getAdNetworkSlotId())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * The ad count is clamped to 1..3. For example, 0 becomes 1, 5 becomes 3, and 2 stays. If
     * validation fails, nothing is stored and the error comes through onLoadFail(AdError).
     */
    public void loadDrawAds(AdSlot slot, GMAdSlotDraw drawSlot, GMDrawAdLoadCallback callback) {
        // On failure the error goes to onLoadFail, which uses the callback from an earlier call,
        // since the new one is stored only after this check passes.
        if (this.validateSlot()) {
            this.adSlot = AdSlotCopier.getShallowCopy(slot);
            // A null copy skips type and count setup, but the callback is still stored and load()
            // still runs.
            if (this.adSlot != null) {
                this.adSlot.setAdType(9);
                if (this.adSlot.getAdCount() <= 0) {
                    this.adSlot.setAdCount(1);
                } else if (this.adSlot.getAdCount() > 3) {
                    this.adSlot.setAdCount(3);
                }

                TTVideoOptionUtil.setFeedTTVideoOptionIfNeed(this.adSlot);
            }

            this.loadCallback = callback;
            this.gmAdSlot = drawSlot;
            // May defer to a pool thread in the base load while init is pending.
            this.load();
        }
    }

    public void reuseAd(GMDrawAd adEntity, int pos) {
        TTBaseAd ad = adEntity.getTTBaseAd();
        // Needs an underlying ad, its canAdReuse, and reuse enabled for this unit and rit id;
        // otherwise nothing is preloaded.
        if (ad != null && ad.canAdReuse()
                && AdShowChecker.getInstance().isReuseEnabled(adUnitId, adEntity.getAdNetworkRitId(), this.getAdType())) {
            // pos == 0 is passed as a flag, so only the wrapper at the first position preloads
            // with it set.
            AdShowChecker.getInstance().preloadAd(adEntity.getAdNetworkRitId(), this.adSlot, context, pos == 0, localExtra,
                    layerTimeoutMs, requestedAdCount, gmAdSlot);
        }

    }

    /**
     * Takes ads from the front until loadAdSize are wrapped. For example, five loaded ads and a
     * count of 3 give three wrappers, and two ads stay in the list.
     */
    private List<GMDrawAd> wrapAds(List<TTBaseAd> list, final int loadAdSize) {
        if (list != null && list.size() > 0) {
            final List<TTBaseAd> allAds = new ArrayList<>();
            final List<GMDrawAd> gmAds = new ArrayList<>();
            Iterator<TTBaseAd> iterator = list.iterator();
            while (iterator.hasNext() && gmAds.size() < loadAdSize) {
                TTBaseAd ad = iterator.next();
                // allAds holds exactly the taken ads and is passed to removeDeliveredAds(...) after the loop.
                allAds.add(ad);
                if (Logger.isDebug()) {
                    Logger.e(decode(19, 33, 6918), "");
                    String details = TTLogUtil.getTagThirdLevelByEvent(adUnitId, decode(33, 37, 9667)) + decode(37, 55, 5836) + ad.getAdNetworkSlotId()
                            + decode(55, 65, 8886) + ad.getAdNetworkSlotType() + decode(65, 70, 2819) + ad.getCpm() + decode(70, 76, 3344) + com.bytedance.msdk.base.a_2.a(ad.getAdNetworkPlatformId())
                            + decode(76, 87, 6984) + ad.getImageMode() + decode(87, 97, 6427) + ad.getShowSort() + decode(97, 110, 7415) + ad.isExpressAd();
                    Logger.e(decode(110, 124, 8140), details);
                }
                gmAds.add(new DrawAdWrapper(ad, adSlot, new DrawAdWrapper.Listener() {

                    @Override
                    public void onReuse(GMDrawAd gmDrawAd) {
                        int position;
                        // Finds the wrapper by identity; if it is not in gmAds the loop ends with
                        // position equal to gmAds.size(), which is never 0 here.
                        for (position = 0; position < gmAds.size(); position++) {
                            if (gmDrawAd == gmAds.get(position)) {
                                break;
                            }
                        }
                        reuseAd(gmDrawAd, position);
                    }

                    @Override
                    public void onBreak() {
                        // Once adBroken is set, the next validateSlot with adSlot present fails with code
                        // 40048.
                        adBroken = true;
                    }
                }));
                // Removing through the iterator drops each wrapped ad from the list it came from,
                // so it is not handed out twice.
                iterator.remove();
            }
            removeDeliveredAds(allAds);
            return gmAds;
        }
        return null;
    }

    /**
     * Returns null when adSlot is null. Stale ads are filtered from all three lists before cached ads
     * are added and the result is wrapped.
     */
    private List<GMDrawAd> collectDrawAds() {
        if (adSlot == null)
            return null;
        // loadDrawAds keeps this in 1..3, so at least one ad is wrapped whenever any are loaded.
        int loadAdSize = adSlot.getAdCount();
        filterReadyAds(this.biddingAds);
        filterReadyAds(this.otherAds);
        filterReadyAds(this.normalAds);
        // Cached ads are added after filtering because addPoolAds checks shown and ready state
        // itself.
        addCachedAds();
        List<GMDrawAd> ads = wrapAds(getLoadedAds(), loadAdSize);
        return ads;
    }

    /**
     * With no callback, for example after destroy(), the error is dropped.
     */
    @Override
    protected void onLoadFail(AdError error) {
        // Reading the field once keeps the null check and the call on the same reference.
        GMDrawAdLoadCallback callback = loadCallback;
        if (callback != null) {
            callback.onAdLoadFail(error);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after super.destroy(), so a later success or failure reaches no callback.
        this.loadCallback = null;
    }

    @Override
    protected void onVideoCached() {}

    // Decodes an XOR-encoded string from the table.
    private static String decode(int start, int end, int key) {
        // start is inclusive and end exclusive, so the string has end - start chars; decode(0, 3,
        // key) gives three.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
