package com.bytedance.msdk.adapter.local;

import android.content.Context;

import com.bytedance.msdk.adapter.ad.GMBaseAdapter;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.Map;

/**
 * Test fixture: the draw adapter of a network "local" that the core finds by its class name and
 * that fills every network slot it is asked for (the app ships no network with draw ads).
 */
public class LocalDrawAdapter extends GMBaseAdapter {
    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {
        notifyAdLoaded(new TTBaseAd());
    }

    @Override
    public String getAdNetWorkName() {
        return "local";
    }

    @Override
    public String getSdkVersion() {
        return "1";
    }

    @Override
    public void destroy() {
    }
}
