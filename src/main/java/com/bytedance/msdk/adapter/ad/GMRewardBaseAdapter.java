package com.bytedance.msdk.adapter.ad;

import android.content.Context;

import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.Map;

/**
 * Base of the rewarded video adapters: takes the request's rewarded video slot before the network load, null
 * when the core passed none of that kind.
 */
public abstract class GMRewardBaseAdapter extends GMBaseAdapter {
    protected GMAdSlotRewardVideo mGMAdSlotRewardVideo;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {
        mGMAdSlotRewardVideo = getGMAdSlot() instanceof GMAdSlotRewardVideo ? (GMAdSlotRewardVideo) getGMAdSlot() : null;
    }
}
