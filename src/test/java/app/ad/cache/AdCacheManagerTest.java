package app.ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;
import com.sigmob.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.sdk.core.settings.limit.show.AdShowChecker;
import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.BidParams;
import ads.settings.SdkManager;

/**
 * The ad cache as the show checker uses it: a preload of a slot the config marks for caching loads
 * its whole waterfall (through the test network "local") into the cache, stamped with the load's
 * time; the cached ads are handed out once, and an ad past its load interval is not.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {

    private static AdSlot preload(String unit, String... slotIds) {
        List<AdInfo> layer = new ArrayList<>();
        for (String slotId : slotIds) {
            AdInfo info = new AdInfo();
            info.setSlotKey("local");
            info.setDescription(slotId);
            info.setRank(0);
            layer.add(info);
        }
        BidParams waterfall = new BidParams();
        waterfall.replaceItems(layer);
        SdkManager.getLocalStore().getStrategyMap().put(unit, waterfall);
        // As the config does for a slot whose ads are cached.
        AdCacheManager.getInstance().putSort(unit, 2);

        AdSlot slot = new AdSlot.Builder().setAdUnitId(unit).setUserID("u1").build();
        slot.setAdType(9);
        AdShowChecker.getInstance().preloadAd(unit, slot, RuntimeEnvironment.getApplication(), true, null, 0, 1, null);
        Waits.until("cached ads", () -> {
            Map<String, CacheEntry> ads = AdCacheManager.getInstance().getLoadedAds(unit);
            return ads != null && ads.size() == slotIds.length;
        });
        return slot;
    }

    @Test
    public void preloadedAdsAreKeptWithTheirLoadTimeAndHandedOutOnce() {
        AdSlot slot = preload("cache-a", "a1", "a2");
        long stamp = AdCacheManager.getInstance().getTimestamp("cache-a");
        for (CacheEntry entry : AdCacheManager.getInstance().getLoadedAds("cache-a").values()) {
            assertEquals(stamp, entry.getTimestamp());
        }

        assertEquals(3, AdShowChecker.getInstance().getCacheStatus("cache-a", slot, false));
        assertEquals(2, AdShowChecker.getInstance().getCachedAds("cache-a", slot).size());
        assertEquals(0, AdShowChecker.getInstance().getCacheStatus("cache-a", slot, false));
        assertTrue(AdShowChecker.getInstance().getCachedAds("cache-a", slot).isEmpty());
    }

    @Test
    public void anAdPastItsLoadIntervalIsDropped() {
        AdCacheManager.getInstance().setLoadInterval("cache-b", "b1", 1000);
        AdSlot slot = preload("cache-b", "b1");
        assertEquals(3, AdShowChecker.getInstance().getCacheStatus("cache-b", slot, false));

        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        assertEquals(0, AdShowChecker.getInstance().getCacheStatus("cache-b", slot, false));
        assertTrue(AdShowChecker.getInstance().getCachedAds("cache-b", slot).isEmpty());
    }

    @Test
    public void anAdOfAnOlderLoadIsNotCached() {
        AdCacheManager.getInstance().putTimestamp("cache-c", 20);
        TTBaseAd ad = new TTBaseAd();
        ad.setAdNetworkSlotId("c1");
        AdCacheManager.getInstance().putLoadedAd("cache-c", new CacheEntry(ad, null, 10, null));
        assertNull(AdCacheManager.getInstance().getLoadedAds("cache-c"));

        AdCacheManager.getInstance().putLoadedAd("cache-c", new CacheEntry(ad, null, 20, null));
        assertEquals(1, AdCacheManager.getInstance().getLoadedAds("cache-c").size());
    }
}
