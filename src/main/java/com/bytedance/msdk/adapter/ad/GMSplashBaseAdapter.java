package com.bytedance.msdk.adapter.ad;

import android.content.Context;

import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.Map;

/**
 * Base of the splash adapters: takes the request's splash slot before the network load, null
 * when the core passed none of that kind.
 */
public abstract class GMSplashBaseAdapter extends GMBaseAdapter {
    protected GMAdSlotSplash mGMAdSlotSplash;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {
        mGMAdSlotSplash = getGMAdSlot() instanceof GMAdSlotSplash ? (GMAdSlotSplash) getGMAdSlot() : null;
    }
}
