package com.bytedance.msdk.adapter.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.msdk.adapter.ad.GMBaseAdapter;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.base.TTBaseAd;
import com.example.adtesttool.MainActivity;
import com.sigmob.Waits;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.stand.LocalAdServer;
import com.sigmob.windad.WindAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.BidParams;
import ads.settings.SdkManager;
import mediation.sdk.core.ad.loader.RecordStore;

/**
 * The rewarded-video adapter as the loader starts it: a slot whose waterfall names the network
 * loads, caches and shows through it after a layer whose network is absent (the network's servers
 * are the local stand-in); without a rewarded-video slot the adapter reports the load failed at
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class SigmobRewardVideoAdapterTest {

    @Test
    public void loadWithoutRewardSlotFailsAtOnce() {
        final AdError[] failed = new AdError[1];
        final TTBaseAd[] loaded = new TTBaseAd[1];
        SigmobRewardVideoAdapter adapter = new SigmobRewardVideoAdapter();
        AdSlot slot = new AdSlot.Builder().setAdUnitId("unit-1").build();

        adapter.load(RuntimeEnvironment.getApplication(), slot, null, "network-slot", null, null,
                new GMBaseAdapter.LoadListener() {
                    @Override
                    public void onAdLoaded(GMBaseAdapter from, TTBaseAd ad) {
                        loaded[0] = ad;
                    }

                    @Override
                    public void onAdVideoCache(GMBaseAdapter from, TTBaseAd ad, AdError error) {
                    }

                    @Override
                    public void onAdFailed(GMBaseAdapter from, AdError error) {
                        failed[0] = error;
                    }
                }, new HashMap<String, Object>());

        assertEquals(GMBaseAdapter.ERROR_CODE_SLOT_IS_NULL, failed[0].code);
        assertNull(loaded[0]);
    }

    @Test
    public void waterfallLoadsCachesAndShowsThroughTheAdapter() throws Exception {
        LocalAdServer server = new LocalAdServer();
        try {
            Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
            WindAds.sharedAds().setActivity(host);
            SDKConfig.setConfigUrl(server.url("/config"));
            // The first layer's network has no adapter in the app, so the load goes on to the second.
            AdInfo absent = new AdInfo();
            absent.setSlotKey("gdt");
            absent.setDescription("g1");
            absent.setRank(0);
            AdInfo info = new AdInfo();
            info.setSlotKey("sigmob");
            info.setDescription("rv1");
            info.setRank(1);
            BidParams waterfall = new BidParams();
            waterfall.replaceItems(Arrays.asList(absent, info));
            SdkManager.getLocalStore().getStrategyMap().put("unit-rv", waterfall);

            final List<String> events = new CopyOnWriteArrayList<>();
            RecordStore loader = new RecordStore(host, "unit-rv");
            loader.setRewardListener(new GMRewardedAdListener() {
                public void onRewardedAdShow() { events.add("show"); }
                public void onRewardedAdShowFail(AdError adError) { events.add("showFail:" + adError.code); }
                public void onRewardClick() { events.add("click"); }
                public void onRewardedAdClosed() { events.add("closed"); }
                public void onVideoComplete() { events.add("complete"); }
                public void onVideoError() { events.add("videoError"); }
                public void onRewardVerify(RewardItem rewardItem) { events.add("reward"); }
                public void onSkippedVideo() { events.add("skipped"); }
            });
            AdSlot slot = new AdSlot.Builder().setAdUnitId("unit-rv").setUserID("u1").build();
            loader.requestRewardAd(slot, new GMAdSlotRewardVideo(slot), new GMRewardedAdLoadCallback() {
                public void onRewardVideoAdLoad() { events.add("loaded"); }
                public void onRewardVideoCached() { events.add("cached"); }
                public void onRewardVideoLoadFail(AdError adError) { events.add("loadFail:" + adError.code); }
            });
            Waits.until("cached", () -> events.contains("cached"));
            assertEquals(0, events.indexOf("loaded"));

            loader.loadRewardAd(host, null);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(AdActivity.class, started).setup();
            Waits.until("show", () -> events.contains("show"));
        } finally {
            server.stop();
        }
    }
}
