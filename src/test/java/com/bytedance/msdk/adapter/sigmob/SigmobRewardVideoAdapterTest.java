package com.bytedance.msdk.adapter.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.msdk.adapter.ad.GMBaseAdapter;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The rewarded-video adapter as the loader starts it: without a rewarded-video slot it reports
 * the load failed at once and asks the network for nothing.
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
}
