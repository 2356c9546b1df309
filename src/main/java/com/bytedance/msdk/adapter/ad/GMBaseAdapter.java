package com.bytedance.msdk.adapter.ad;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.Map;

/**
 * Base of the ad adapters: one adapter loads one network slot for one request. The loader hands
 * it the request (load), the adapter asks its network and reports through the notify methods;
 * the ads it delivers send their show events to mTTAdatperCallback.
 */
public abstract class GMBaseAdapter {
    /** Error code for a load the adapter could not start because the core gave it no slot. */
    public static final int ERROR_CODE_SLOT_IS_NULL = 40050;

    /**
     * What the loader hears from an adapter about its load.
     */
    public interface LoadListener {
        void onAdLoaded(GMBaseAdapter adapter, TTBaseAd ad);

        void onAdVideoCache(GMBaseAdapter adapter, TTBaseAd ad, AdError error);

        void onAdFailed(GMBaseAdapter adapter, AdError error);
    }

    /**
     * The listener of the loader that shows this adapter's ads: one of the ITTAdapter*AdListener
     * types (or a GMRewardedAdListener), depending on the ad type.
     */
    protected volatile Object mTTAdatperCallback;

    private AdSlot adSlot;
    private GMAdSlotBase gmAdSlot;
    private String adSlotId;
    private String adm;
    private LoadListener loadListener;

    /**
     * Starts a load of the network slot adSlotId for the request adSlot. adm is the bid's ad
     * markup for a server-bidding slot, empty otherwise.
     */
    public final void load(Context context, AdSlot adSlot, GMAdSlotBase gmAdSlot, String adSlotId, String adm,
                           Object callback, LoadListener loadListener, Map<String, Object> localExtra) {
        this.adSlot = adSlot;
        this.gmAdSlot = gmAdSlot;
        this.adSlotId = adSlotId;
        this.adm = adm;
        this.mTTAdatperCallback = callback;
        this.loadListener = loadListener;
        loadAd(context, localExtra);
    }

    /**
     * The network load. The base keeps nothing here; the ad-type bases take their slot first.
     */
    public void loadAd(Context context, Map<String, Object> localExtra) {
    }

    protected GMAdSlotBase getGMAdSlot() {
        return gmAdSlot;
    }

    public void setAdapterCallback(Object callback) {
        this.mTTAdatperCallback = callback;
    }

    /** The network slot id this adapter loads. */
    public String getAdSlotId() {
        return adSlotId;
    }

    /** The mediation slot (ad unit id) of the request. */
    public String getAdapterRit() {
        return adSlot != null ? adSlot.getAdUnitId() : null;
    }

    public String getAdm() {
        return adm;
    }

    public abstract String getAdNetWorkName();

    public abstract String getSdkVersion();

    public abstract void destroy();

    public void notifyAdLoaded(TTBaseAd ad) {
        if (ad != null) {
            ad.setAdNetWorkName(getAdNetWorkName());
            ad.setAdNetworkSlotId(adSlotId);
            ad.setSdkVersion(getSdkVersion());
            ad.setFillTime(SystemClock.elapsedRealtime());
        }
        LoadListener listener = loadListener;
        if (listener != null) {
            listener.onAdLoaded(this, ad);
        }
    }

    public void notifyAdVideoCache(TTBaseAd ad, AdError error) {
        if (ad != null) {
            ad.setCacheSuccess(error == null);
        }
        LoadListener listener = loadListener;
        if (listener != null) {
            listener.onAdVideoCache(this, ad, error);
        }
    }

    public void notifyAdFailed(AdError error) {
        LoadListener listener = loadListener;
        if (listener != null) {
            listener.onAdFailed(this, error != null ? error : new AdError());
        }
    }

    public void notifyLoadFailBecauseGMAdSlotIsNull() {
        notifyAdFailed(new AdError(ERROR_CODE_SLOT_IS_NULL, AdError.getMessage(ERROR_CODE_SLOT_IS_NULL)));
    }
}
