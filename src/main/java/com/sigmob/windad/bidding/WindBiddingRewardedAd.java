package com.sigmob.windad.bidding;

import android.app.Activity;

import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

/**
 * Rewarded video ad won in header bidding: it loads with the bid token (adm) of the win.
 */
public class WindBiddingRewardedAd extends WindRewardedVideoAd {
    private final WindRewardAdRequest request;

    public WindBiddingRewardedAd(Activity activity, WindRewardAdRequest request) {
        super(activity, request);
        this.request = request;
    }

    public boolean loadAd(String adm) {
        if (request != null) {
            request.setBidToken(adm);
        }
        return loadAd();
    }
}
