package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdRequestController;

import java.util.HashMap;

/**
 * Rewarded video ad: loads through a WindAdRequestController and forwards its events to the
 * listener on the WindAds handler. The close reports whether the ad was watched to the end.
 */
public class WindRewardedVideoAd implements WindAdRequestController.WindAdInitListener,
        WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {
    private final WindRewardAdRequest adRequest;
    private final Handler handler;
    private String placementId = "";
    private WindRewardedVideoAdListener listener;
    private WindAdRequestController controller;
    private boolean playing;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        if (activity != null) {
            WindAds.sharedAds().setActivity(activity);
        }
        if (request != null && !TextUtils.isEmpty(request.getPlacementId())) {
            placementId = request.getPlacementId();
        }
        this.adRequest = request;
        this.handler = WindAds.sharedAds().getHandler();
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a load; the outcome arrives through the listener.
     */
    public boolean loadAd() {
        if (controller == null) {
            controller = new WindAdRequestController(adRequest, this, this, this);
        }
        try {
            controller.loadAd(adRequest);
            return true;
        } catch (Throwable e) {
            SigmobLog.e("rewarded load failed", e);
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, placementId);
            return false;
        }
    }

    public boolean isReady() {
        return controller != null && controller.isReady();
    }

    /**
     * Shows the loaded ad; without an activity, while playing or when not loaded, the listener
     * hears of a play error.
     */
    public boolean show(Activity activity, HashMap<String, String> options) {
        if (activity == null) {
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, placementId);
            return false;
        }
        WindAds.sharedAds().setActivity(activity);
        if (WindAdLifecycleManager.getInstance() == null) {
            WindAdLifecycleManager.initialize(activity.getApplication());
        }
        if (playing) {
            onVideoAdPlayError(WindAdError.ERROR_AD_LOAD_FAIL_PLAYING, placementId);
            return false;
        }
        if (controller == null) {
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
            return false;
        }
        controller.showAd(activity, options);
        return true;
    }

    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
        listener = null;
    }

    private void post(final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    event.run();
                }
            }
        });
    }

    @Override
    public void adapterDidInitSuccessWithStrategy(ADStrategy strategy) {
        SigmobLog.i("rewarded channel ready: " + strategy.getName());
    }

    @Override
    public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        SigmobLog.i("rewarded channel failed: " + strategy.getName() + " " + error);
    }

    @Override
    public void onVideoAdLoadStart(String placementId) {
    }

    @Override
    public void onVideoAdPreLoadSuccess(final String placementId) {
        post(() -> listener.onVideoAdPreLoadSuccess(placementId));
    }

    @Override
    public void onVideoAdPreLoadFail(final String placementId) {
        post(() -> listener.onVideoAdPreLoadFail(placementId));
    }

    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        post(() -> listener.onVideoAdLoadSuccess(placementId));
    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        post(() -> listener.onVideoAdLoadError(error, placementId));
    }

    @Override
    public void onVideoAdPlayStart(final String placementId) {
        playing = true;
        post(() -> listener.onVideoAdPlayStart(placementId));
    }

    @Override
    public void onVideoAdPlayEnd(final String placementId) {
        post(() -> listener.onVideoAdPlayEnd(placementId));
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {
    }

    @Override
    public void onVideoAdClicked(final String placementId) {
        post(() -> listener.onVideoAdClicked(placementId));
    }

    @Override
    public void onVideoAdClosed(final WindRewardInfo info, final String placementId) {
        playing = false;
        post(() -> listener.onVideoAdClosed(info, placementId));
    }

    @Override
    public void onVideoAdPlayError(final WindAdError error, final String placementId) {
        post(() -> listener.onVideoAdPlayError(error, placementId));
    }
}
