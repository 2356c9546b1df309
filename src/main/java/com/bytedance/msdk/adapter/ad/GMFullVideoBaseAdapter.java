package com.bytedance.msdk.adapter.ad;

import android.content.Context;

import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import java.util.Map;

/**
 * Base of the full-screen video adapters: takes the request's full-screen video slot before the network load, null
 * when the core passed none of that kind.
 */
public abstract class GMFullVideoBaseAdapter extends GMBaseAdapter {
    protected GMAdSlotFullVideo mGMAdSlotFullVideo;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {
        mGMAdSlotFullVideo = getGMAdSlot() instanceof GMAdSlotFullVideo ? (GMAdSlotFullVideo) getGMAdSlot() : null;
    }
}
