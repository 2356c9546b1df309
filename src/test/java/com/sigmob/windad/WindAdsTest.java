package com.sigmob.windad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.adtesttool.MainActivity;
import com.sigmob.Waits;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.drift.DriftAdListener;
import com.sigmob.sdk.drift.DriftAdManager;
import com.sigmob.stand.LocalAdServer;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.bidding.WindBiddingInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad formats against the local ad-server stand-in: interstitial, its error paths, drift, the
 * rewarded ad's reward, and the bidding and splash types the mediation adapters use.
 */
@RunWith(RobolectricTestRunner.class)
public class WindAdsTest {
    private LocalAdServer server;
    private Activity host;
    private final List<String> events = new CopyOnWriteArrayList<>();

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

    private final WindInterstitialAdListener interstitialListener = new WindInterstitialAdListener() {
        public void onInterstitialAdLoadSuccess(String id) { events.add("loaded:" + id); }
        public void onInterstitialAdPreLoadSuccess(String id) { events.add("preloaded:" + id); }
        public void onInterstitialAdPreLoadFail(String id) { events.add("preloadFail:" + id); }
        public void onInterstitialAdPlayStart(String id) { events.add("start:" + id); }
        public void onInterstitialAdPlayEnd(String id) { events.add("end:" + id); }
        public void onInterstitialAdClicked(String id) { events.add("click:" + id); }
        public void onInterstitialAdClosed(String id) { events.add("closed:" + id); }
        public void onInterstitialAdLoadError(WindAdError error, String id) { events.add("loadError:" + error.name() + ":" + id); }
        public void onInterstitialAdPlayError(WindAdError error, String id) { events.add("playError:" + error.name() + ":" + id); }
    };

    private void await(String event) {
        Waits.until(event, () -> events.contains(event));
    }

    /** Builds the AdActivity that the last show started from the host. */
    private ActivityController<AdActivity> startedAdActivity() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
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
    public void interstitialLoadsThroughConfigStrategyAndBidThenShowsClicksAndCloses() {
        WindInterstitialAd ad = new WindInterstitialAd(host, new WindInterstitialAdRequest("inter1", "u1", null));
        ad.setWindInterstitialAdListener(interstitialListener);
        assertTrue(ad.loadAd());
        await("loaded:inter1");
        assertTrue(events.indexOf("preloaded:inter1") < events.indexOf("loaded:inter1"));
        assertTrue(ad.isReady());
        assertEquals(1, server.requests("/config").size());
        assertEquals(1, server.requests("/strategy").size());
        assertEquals(1, server.requests("/creative/inter1").size());

        assertTrue(ad.show(host, null));
        ActivityController<AdActivity> shown = startedAdActivity();
        await("start:inter1");
        Waits.until("show tracker", () -> server.requests("/track/show/inter1").size() == 1);

        ad.show(host, null);
        await("playError:ERROR_AD_LOAD_FAIL_PLAYING:inter1");

        find(shown.get().getWindow().getDecorView(), ImageView.class).performClick();
        await("click:inter1");
        shown.get().onBackPressed();
        await("closed:inter1");
        assertTrue(events.indexOf("end:inter1") < events.indexOf("closed:inter1"));
        assertFalse(ad.isReady());
        Waits.until("close tracker", () -> server.requests("/track/close/inter1").size() == 1);
    }

    @Test
    public void interstitialErrorPathsEndInTheirListenerCalls() {
        WindInterstitialAd notLoaded = new WindInterstitialAd(host, new WindInterstitialAdRequest("inter2", null, null));
        notLoaded.setWindInterstitialAdListener(interstitialListener);
        assertFalse(notLoaded.show(null, null));
        await("playError:ERROR_SIGMOB_AD_PLAY:inter2");
        assertFalse(notLoaded.show(host, null));
        await("playError:ERROR_SIGMOB_NOT_READY:inter2");

        WindInterstitialAd empty = new WindInterstitialAd(host, new WindInterstitialAdRequest("", null, null));
        empty.setWindInterstitialAdListener(interstitialListener);
        empty.loadAd();
        await("loadError:ERROR_SIGMOB_PLACEMENTID_EMPTY:");

        WindInterstitialAd noAd = new WindInterstitialAd(host, new WindInterstitialAdRequest("noad3", null, null));
        noAd.setWindInterstitialAdListener(interstitialListener);
        noAd.loadAd();
        await("loadError:ERROR_SIGMOB_STRATEGY:noad3");
        assertFalse(noAd.isReady());
    }

    @Test
    public void driftAdLoadsCachesShowsAndReleases() {
        DriftAdManager drift = new DriftAdManager(host, "drift1", new DriftAdListener() {
            public void onDriftAdReceive(String id) { events.add("received:" + id); }
            public void onDriftAdPresent(String id) { events.add("present:" + id); }
            public void onDriftAdClose(String id) { events.add("close:" + id); }
            public void onDriftAdError(int code, String message, String id) { events.add("error:" + code); }
        });
        drift.load();
        await("received:drift1");
        assertEquals(1, server.requests("/config").size());
        assertTrue(drift.getCachedFile().exists());

        drift.show();
        ActivityController<AdActivity> shown = startedAdActivity();
        await("present:drift1");
        Waits.until("show tracker", () -> server.requests("/track/show/drift1").size() == 1);
        shown.get().onBackPressed();
        await("close:drift1");

        drift.release();
        drift.show();
        await("error:" + SigmobError.ERROR_SIGMOB_AD_PLAY.getErrorCode());
    }

    @Test
    public void rewardedAdIsCompleteOnlyWhenPlayedToItsEnd() {
        WindRewardedVideoAd rewarded = new WindRewardedVideoAd(host, new WindRewardAdRequest("rv1", "u1", null));
        rewarded.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            public void onVideoAdPreLoadSuccess(String id) { events.add("rvPreloaded:" + id); }
            public void onVideoAdPreLoadFail(String id) { events.add("rvPreloadFail:" + id); }
            public void onVideoAdLoadSuccess(String id) { events.add("rvLoaded:" + id); }
            public void onVideoAdLoadError(WindAdError error, String id) { events.add("rvLoadError:" + error.name()); }
            public void onVideoAdPlayStart(String id) { events.add("rvStart:" + id); }
            public void onVideoAdPlayEnd(String id) { events.add("rvEnd:" + id); }
            public void onVideoAdClicked(String id) { events.add("rvClick:" + id); }
            public void onVideoAdClosed(WindRewardInfo info, String id) { events.add("rvClosed:" + info.isComplete()); }
            public void onVideoAdPlayError(WindAdError error, String id) { events.add("rvPlayError:" + error.name()); }
        });
        rewarded.loadAd();
        await("rvLoaded:rv1");
        assertTrue(rewarded.isReady());
        rewarded.show(host, null);
        ActivityController<AdActivity> shown = startedAdActivity();
        await("rvStart:rv1");
        shown.get().onBackPressed();
        await("rvClosed:false");

        events.clear();
        rewarded.loadAd();
        await("rvLoaded:rv1");
        rewarded.show(host, null);
        shown = startedAdActivity();
        await("rvStart:rv1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shown.get().onBackPressed();
        await("rvClosed:true");
    }

    @Test
    public void biddingAndSplashTypesLoadAndShowForTheAdapters() throws Exception {
        WindBiddingInterstitialAd bidding = new WindBiddingInterstitialAd(host, new WindInterstitialAdRequest("bid1", null, null));
        bidding.setWindInterstitialAdListener(interstitialListener);
        bidding.loadAd("adm-token");
        await("loaded:bid1");
        BidRequest last = null;
        for (LocalAdServer.Request request : server.requests("/ads")) {
            last = BidRequest.ADAPTER.decode(request.body);
        }
        assertEquals("adm-token", last.header_bidding.bid_token);

        WindSplashAdRequest splashRequest = new WindSplashAdRequest("sp1", null, null);
        splashRequest.setFetchDelay(5);
        WindSplashAD splash = new WindSplashAD(host, splashRequest, new WindSplashADListener() {
            public void onSplashAdSuccessLoad() { events.add("spLoaded"); }
            public void onSplashAdFailToLoad(WindAdError error, String id) { events.add("spFail:" + error.name()); }
            public void onSplashAdSuccessPresent() { events.add("spPresent"); }
            public void onSplashAdClicked() { events.add("spClick"); }
            public void onSplashClosed() { events.add("spClosed"); }
        });
        splash.loadAdOnly();
        await("spLoaded");
        assertEquals(2, BidRequest.ADAPTER.decode(server.requests("/ads").get(server.requests("/ads").size() - 1).body).slots.get(0).creative_type.size());
        FrameLayout container = new FrameLayout(host);
        assertTrue(splash.showAd(container));
        await("spPresent");
        find(container, Button.class).performClick();
        await("spClosed");
        assertEquals(0, container.getChildCount());
    }
}
