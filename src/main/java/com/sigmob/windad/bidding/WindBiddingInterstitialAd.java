package com.sigmob.windad.bidding;

import android.app.Activity;

import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

/**
 * Interstitial ad won in header bidding: it loads with the bid token (adm) of the win.
 */
public class WindBiddingInterstitialAd extends WindInterstitialAd {
    private final WindInterstitialAdRequest request;

    public WindBiddingInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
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
