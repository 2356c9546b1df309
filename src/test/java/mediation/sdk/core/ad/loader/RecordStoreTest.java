package mediation.sdk.core.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/**
 * The rewarded-video loader on the waterfall base: a load of a slot the config has no waterfall
 * for fails, a request while a load runs is refused, and a show with no loaded ad fails with 40052.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    static class Callback implements GMRewardedAdLoadCallback {
        AdError error;
        boolean loaded;

        @Override
        public void onRewardVideoAdLoad() {
            loaded = true;
        }

        @Override
        public void onRewardVideoCached() {
        }

        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            error = adError;
        }
    }

    private static AdSlot slot(String unitId) {
        return new AdSlot.Builder().setAdUnitId(unitId).setUserID("user-1").build();
    }

    @Test
    public void loadOfSlotWithoutWaterfallFails() throws Exception {
        RecordStore store = new RecordStore(RuntimeEnvironment.getApplication(), "unit-none");
        Callback callback = new Callback();
        AdSlot slot = slot("unit-none");

        store.requestRewardAd(slot, new GMAdSlotRewardVideo(slot), callback);

        for (int i = 0; i < 100 && callback.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(callback.error);
        assertEquals(40001, callback.error.code);
        assertEquals(false, callback.loaded);
    }

    @Test
    public void requestDuringRunningLoadIsRefused() throws Exception {
        final CountDownLatch hold = new CountDownLatch(1);
        // The core's thread is held, so the first load cannot end before the second request.
        ThreadHelper.runOnMSDKThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        try {
            RecordStore store = new RecordStore(RuntimeEnvironment.getApplication(), "unit-busy");
            Callback first = new Callback();
            Callback second = new Callback();
            AdSlot slot = slot("unit-busy");

            store.requestRewardAd(slot, new GMAdSlotRewardVideo(slot), first);
            store.requestRewardAd(slot, new GMAdSlotRewardVideo(slot), second);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(40047, first.error.code);
            assertNull(second.error);
        } finally {
            hold.countDown();
        }
    }

    @Test
    public void showWithoutLoadedAdFailsWith40052() {
        final AdError[] showFail = new AdError[1];
        RecordStore store = new RecordStore(RuntimeEnvironment.getApplication(), "unit-empty");
        store.setRewardListener(new GMRewardedAdListener() {
            public void onRewardedAdShow() { }
            public void onRewardedAdShowFail(AdError adError) { showFail[0] = adError; }
            public void onRewardClick() { }
            public void onRewardedAdClosed() { }
            public void onVideoComplete() { }
            public void onVideoError() { }
            public void onRewardVerify(RewardItem rewardItem) { }
            public void onSkippedVideo() { }
        });

        store.loadRewardAd(null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(40052, showFail[0].code);
    }
}
