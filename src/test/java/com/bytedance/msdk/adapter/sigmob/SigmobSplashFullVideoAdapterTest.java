package com.bytedance.msdk.adapter.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.ad.GMBaseAdapter;
import com.bytedance.msdk.adapter.listener.ITTAdapterFullVideoAdListener;
import com.bytedance.msdk.adapter.listener.ITTAdapterSplashAdListener;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.base.TTBaseAd;
import com.example.adtesttool.MainActivity;
import com.sigmob.Waits;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.stand.LocalAdServer;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The splash and full-screen video adapters driven as the mediation core drives an adapter
 * (GMBaseAdapter.load with the slot, the show listener and the load listener) against the
 * network's local server stand-in: each loads, shows, and reports the show callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SigmobSplashFullVideoAdapterTest {
    private LocalAdServer server;
    private Activity host;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final TTBaseAd[] loaded = new TTBaseAd[1];

    private final GMBaseAdapter.LoadListener loadListener = new GMBaseAdapter.LoadListener() {
        public void onAdLoaded(GMBaseAdapter from, TTBaseAd ad) { loaded[0] = ad; events.add("loaded"); }
        public void onAdVideoCache(GMBaseAdapter from, TTBaseAd ad, AdError error) { events.add("cached"); }
        public void onAdFailed(GMBaseAdapter from, AdError error) { events.add("failed:" + error.code); }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer();
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        WindAds.sharedAds().setActivity(host);
        SDKConfig.setConfigUrl(server.url("/config"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                T found = find(((ViewGroup) view).getChildAt(index), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splashLoadsShowsAndReportsShowAndDismiss() {
        AdSlot slot = new AdSlot.Builder().setAdUnitId("unit-sp").setUserID("u1").build();
        SigmobSplashAdapter adapter = new SigmobSplashAdapter();
        adapter.load(host, slot, new GMAdSlotSplash(slot), "sp1", null, new ITTAdapterSplashAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClicked() { events.add("click"); }
            public void onAdDismiss() { events.add("dismiss"); }
        }, loadListener, new HashMap<String, Object>());

        Waits.until("loaded", () -> events.contains("loaded"));
        assertEquals("sp1", loaded[0].getAdNetworkSlotId());
        assertEquals(GMAdConstant.AdIsReadyStatus.AD_IS_READY, loaded[0].isReadyStatus());

        FrameLayout container = new FrameLayout(host);
        loaded[0].showSplashAd(container);
        Waits.until("show", () -> events.contains("show"));
        find(container, Button.class).performClick();
        Waits.until("dismiss", () -> events.contains("dismiss"));
    }

    @Test
    public void fullVideoLoadsCachesShowsAndReportsTheVideoCallbacks() {
        AdSlot slot = new AdSlot.Builder().setAdUnitId("unit-fv").setUserID("u1").build();
        SigmobFullVideoAdapter adapter = new SigmobFullVideoAdapter();
        adapter.load(host, slot, new GMAdSlotFullVideo(slot), "fv1", "", new ITTAdapterFullVideoAdListener() {
            public void onFullVideoAdShow() { events.add("show"); }
            public void onFullVideoAdClick() { events.add("click"); }
            public void onFullVideoAdClosed() { events.add("closed"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onVideoError() { events.add("videoError"); }
        }, loadListener, new HashMap<String, Object>());

        Waits.until("cached", () -> events.contains("cached"));
        assertTrue(events.indexOf("loaded") < events.indexOf("cached"));
        assertEquals(GMAdConstant.AdIsReadyStatus.AD_IS_READY, loaded[0].isReadyStatus());

        loaded[0].showAd(host, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        AdActivity shown = Robolectric.buildActivity(AdActivity.class, started).setup().get();
        Waits.until("show", () -> events.contains("show"));
        shown.onBackPressed();
        Waits.until("closed", () -> events.contains("closed"));
        assertTrue(events.indexOf("complete") < events.indexOf("closed"));
    }

    @Test
    public void fullVideoWithBidMarkupLoadsThroughTheBiddingAd() throws Exception {
        AdSlot slot = new AdSlot.Builder().setAdUnitId("unit-fvb").build();
        new SigmobFullVideoAdapter().load(host, slot, new GMAdSlotFullVideo(slot), "fvb1", "adm-token", null,
                loadListener, new HashMap<String, Object>());

        Waits.until("cached", () -> events.contains("cached"));
        assertEquals(GMAdConstant.AdIsReadyStatus.AD_IS_READY, loaded[0].isReadyStatus());
        List<LocalAdServer.Request> bids = server.requests("/ads");
        assertEquals("adm-token", BidRequest.ADAPTER.decode(bids.get(bids.size() - 1).body).header_bidding.bid_token);
    }
}
