package ads.sdk.core.settings.limit.show;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.slot.verify.AdSlotValidator;
import app.ad.cache.AdCacheManager;
import app.ad.cache.CacheEntry;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;

/**
 * The show side of the ad cache: per strategy and network slot, how many cached ads may be shown
 * again and how many times; the cached ads themselves are kept by AdCacheManager.
 */
public class AdShowChecker extends AdSlotValidator {
    private static volatile AdShowChecker instance;
    private final Map<String, Integer> showCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> maxShowCounts = new ConcurrentHashMap<>();

    public static AdShowChecker getInstance() {
        if (instance == null) {
            synchronized (AdShowChecker.class) {
                if (instance == null) {
                    instance = new AdShowChecker();
                }
            }
        }
        return instance;
    }

    public void setShowCount(String adUnitId, String slotId, int count) {
        showCounts.put(adUnitId + "_" + slotId, count);
    }

    public void setMaxShowCount(String adUnitId, String slotId, int count) {
        maxShowCounts.put(adUnitId + "_" + slotId, count);
    }

    /**
     * A network slot's ads may be shown again when the config gives it a show count.
     */
    public boolean isReuseEnabled(String adUnitId, String slotId, int adType) {
        Integer count = showCounts.get(adUnitId + "_" + slotId);
        return count != null && count > 0;
    }

    /**
     * Allowed unless the config caps the slot's shows at zero.
     */
    public boolean isShowAllowed(String adUnitId, String slotId, int slotType) {
        Integer max = maxShowCounts.get(adUnitId + "_" + slotId);
        return max == null || max != 0;
    }

    /**
     * 3 when the cache holds a loaded ad for the slot, else 0.
     */
    public int getCacheStatus(String slotId, AdSlot adSlot, boolean fallback) {
        return AdCacheManager.getInstance().hasLoadedAd(slotId, adSlot) ? 3 : 0;
    }

    public int getLoadState(String slotId, AdSlot adSlot, boolean fallback) {
        return getCacheStatus(slotId, adSlot, fallback);
    }

    public List<CacheEntry> getCachedAds(String slotId, AdSlot adSlot) {
        return AdCacheManager.getInstance().drainLoadedAds(slotId);
    }

    /**
     * Loads the slot's next ad into the cache after one was shown.
     */
    public void preloadAd(String slotId, AdSlot adSlot, Context context, boolean first, Map<String, Object> extra,
                          long timeout, int adCount, GMAdSlotBase gmAdSlot) {
        if (adSlot == null || context == null) {
            return;
        }
        AdCacheManager.getInstance().putAdSlot(slotId, adSlot);
        AdCacheManager.getInstance().requestAds(context, slotId, first ? 1 : 2);
    }
}
