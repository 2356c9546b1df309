package com.bytedance.msdk.core.corelogic;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.adapter.ad.GMBaseAdapter;
import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.List;
import java.util.Map;

/**
 * The waterfall loader of a full-screen ad the host shows itself (a rewarded video): the show
 * takes the best ready ad (shownAd) and keeps track of it until it is closed.
 */
public abstract class FullScreenAdLoader extends WaterfallLoader {
    /** Load refused: the previous load of the slot is still running. */
    static final int ERROR_LOAD_RUNNING = 40047;

    /**
     * Called when a show finds no ready ad.
     */
    public interface NoAdListener {
        void onNoAd();
    }

    /** The ad on screen, or the last one shown. */
    protected TTBaseAd shownAd;
    /** The shown ad's events come from a call stack that is not the network's; they are dropped. */
    private volatile boolean blocked;
    /** An ad is on screen. */
    private volatile boolean showing;

    protected FullScreenAdLoader(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * Whether a new request may start; a request during a running load is refused with 40047,
     * reported through onLoadFail(AdError) on the main thread.
     */
    protected boolean canStartRequest() {
        if (!loading) {
            return true;
        }
        final AdError error = new AdError(ERROR_LOAD_RUNNING, AdError.getMessage(ERROR_LOAD_RUNNING));
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FullScreenAdLoader.this.onLoadFail(error);
            }
        });
        return false;
    }

    /**
     * Shows the best ready, unshown ad; without one, or while an ad of this loader is still on
     * screen, noAd hears it.
     */
    protected void showBestAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extra, NoAdListener noAd) {
        TTBaseAd ad = null;
        if (showing) {
            if (noAd != null) {
                noAd.onNoAd();
            }
            return;
        }
        List<TTBaseAd> ads = getLoadedAds();
        for (TTBaseAd candidate : ads) {
            if (candidate != null && !candidate.isHasShown() && candidate.isReady(getLogTag())) {
                ad = candidate;
                break;
            }
        }
        if (ad == null) {
            if (noAd != null) {
                noAd.onNoAd();
            }
            return;
        }
        shownAd = ad;
        blocked = false;
        GMBaseAdapter adapter = adapterOf(ad);
        if (adapter != null && adapterCallback != null) {
            adapter.setAdapterCallback(adapterCallback);
        }
        ad.showAd(activity, extra);
    }

    /**
     * Marks the shown ad's events as coming from a foreign call stack (or clears the mark).
     */
    protected void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    protected boolean isBlocked() {
        return blocked;
    }

    /**
     * The shown ad went on screen.
     */
    protected void onAdShown() {
        showing = true;
        if (shownAd != null) {
            shownAd.setHasShown(true);
        }
    }

    /**
     * The shown ad leaves the loader; it cannot be shown again.
     */
    protected void removeShownAd(TTBaseAd shown) {
        if (shown == null) {
            return;
        }
        normalAds.remove(shown);
        biddingAds.remove(shown);
        otherAds.remove(shown);
    }

    /**
     * The shown ad finished (played to the end, was skipped or closed).
     */
    protected void onShowFinished() {
        showing = false;
    }
}
