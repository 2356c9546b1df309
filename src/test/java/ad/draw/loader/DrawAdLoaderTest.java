package ad.draw.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;
import com.sigmob.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import ads.sdk.core.settings.limit.show.AdShowChecker;
import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.BidParams;
import ads.settings.SdkManager;
import app.ad.cache.AdCacheManager;
import app.ad.cache.CacheEntry;
import mediation.sdk.core.ad.draw.DrawAdWrapper;

/**
 * The draw loader loads a slot's waterfall through the network's draw adapter (a test network
 * that fills every slot) and hands the host at most three ads, however many the slot asks for; a
 * request while its load runs is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawAdLoaderTest {

    @Test
    public void loadsTheSlotsWaterfallAndHandsOutAtMostThreeAds() {
        List<AdInfo> layer = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            AdInfo info = new AdInfo();
            info.setSlotKey("local");
            info.setDescription("d" + i);
            info.setRank(0);
            layer.add(info);
        }
        BidParams waterfall = new BidParams();
        waterfall.replaceItems(layer);
        SdkManager.getLocalStore().getStrategyMap().put("unit-draw", waterfall);

        final List<GMDrawAd> delivered = new ArrayList<>();
        final AdError[] failed = new AdError[1];
        DrawAdLoader loader = new DrawAdLoader(RuntimeEnvironment.getApplication(), "unit-draw");
        AdSlot slot = new AdSlot.Builder().setAdUnitId("unit-draw").setAdCount(5).build();
        loader.loadDrawAds(slot, new GMAdSlotDraw(slot), new GMDrawAdLoadCallback() {
            public void onAdLoadSuccess(List<GMDrawAd> ads) { delivered.addAll(ads); }
            public void onAdLoadFail(AdError adError) { failed[0] = adError; }
        });

        Waits.until("draw ads", () -> !delivered.isEmpty() || failed[0] != null);
        assertNull(failed[0]);
        assertEquals(3, delivered.size());
        assertTrue(delivered.get(0) instanceof DrawAdWrapper);
        assertEquals(9, delivered.get(0).getTTBaseAd().getAdType());
    }

    @Test
    public void deliveredAdsOfAReusableSlotGoToItsNetworkSlotsCache() {
        AdInfo info = new AdInfo();
        info.setSlotKey("local");
        info.setDescription("reuse-1");
        BidParams waterfall = new BidParams();
        waterfall.replaceItems(Collections.singletonList(info));
        SdkManager.getLocalStore().getStrategyMap().put("unit-draw-reuse", waterfall);
        // As the config does for a network slot whose ads may be shown again.
        AdShowChecker.getInstance().setShowCount("unit-draw-reuse", "reuse-1", 1);

        final List<GMDrawAd> delivered = new ArrayList<>();
        DrawAdLoader loader = new DrawAdLoader(RuntimeEnvironment.getApplication(), "unit-draw-reuse");
        AdSlot slot = new AdSlot.Builder().setAdUnitId("unit-draw-reuse").build();
        loader.loadDrawAds(slot, new GMAdSlotDraw(slot), new GMDrawAdLoadCallback() {
            public void onAdLoadSuccess(List<GMDrawAd> ads) { delivered.addAll(ads); }
            public void onAdLoadFail(AdError adError) { }
        });
        Waits.until("draw ads", () -> !delivered.isEmpty());

        Map<String, CacheEntry> cached = AdCacheManager.getInstance().getLoadedAds("reuse-1");
        assertSame(delivered.get(0).getTTBaseAd(), cached.get("reuse-1").ad);
    }

    @Test
    public void requestWhileALoadRunsIsRefusedWith40047() {
        final CountDownLatch hold = new CountDownLatch(1);
        // The core's thread is held, so the first load is still running at the second request.
        ThreadHelper.runOnMSDKThread(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            final List<AdError> failed = new ArrayList<>();
            DrawAdLoader loader = new DrawAdLoader(RuntimeEnvironment.getApplication(), "unit-draw-busy");
            AdSlot slot = new AdSlot.Builder().setAdUnitId("unit-draw-busy").build();
            GMDrawAdLoadCallback callback = new GMDrawAdLoadCallback() {
                public void onAdLoadSuccess(List<GMDrawAd> ads) { }
                public void onAdLoadFail(AdError adError) { failed.add(adError); }
            };
            loader.loadDrawAds(slot, new GMAdSlotDraw(slot), callback);
            loader.loadDrawAds(slot, new GMAdSlotDraw(slot), callback);
            Waits.until("refusal", () -> !failed.isEmpty());
            assertEquals(40047, failed.get(0).code);
        } finally {
            hold.countDown();
        }
    }
}
