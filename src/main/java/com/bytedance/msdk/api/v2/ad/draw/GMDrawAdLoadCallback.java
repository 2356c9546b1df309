package com.bytedance.msdk.api.v2.ad.draw;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;

import java.util.List;

/**
 * The host's callback for loading draw (feed video) ads.
 */
public interface GMDrawAdLoadCallback {

    void onAdLoadSuccess(@NonNull List<GMDrawAd> ads);

    void onAdLoadFail(@NonNull AdError adError);
}
