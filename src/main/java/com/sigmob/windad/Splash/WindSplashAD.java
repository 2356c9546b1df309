package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdRequestController;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

/**
 * Splash ad: loads through a WindAdRequestController within the request's fetch delay and shows
 * in a container view. Events go to the listener on the WindAds handler.
 */
public class WindSplashAD implements WindAdRequestController.WindAdInitListener,
        WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private final Handler handler;
    private final WindAdRequestController controller;
    private String placementId = "";
    private boolean loadReported;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        if (activity != null) {
            WindAds.sharedAds().setActivity(activity);
        }
        if (request != null && !TextUtils.isEmpty(request.getPlacementId())) {
            placementId = request.getPlacementId();
        }
        this.request = request;
        this.listener = listener;
        this.handler = WindAds.sharedAds().getHandler();
        this.controller = new WindAdRequestController(request, this, this, this);
    }

    /**
     * Loads without showing. A load that takes longer than the fetch delay is reported as failed.
     */
    public void loadAdOnly() {
        loadReported = false;
        int seconds = request == null ? 3 : Math.max(1, request.getFetchDelay());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loadReported) {
                    onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_NETWORK, placementId);
                    controller.destroy();
                }
            }
        }, seconds * 1000L);
        controller.loadAd(request);
    }

    public boolean isReady() {
        return controller.isReady();
    }

    public boolean showAd(ViewGroup container) {
        return controller.showAd(container);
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
    }

    @Override
    public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
    }

    @Override
    public void onVideoAdLoadStart(String placementId) {
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
    }

    @Override
    public void onVideoAdPreLoadFail(String placementId) {
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        if (loadReported) {
            return;
        }
        loadReported = true;
        post(() -> listener.onSplashAdSuccessLoad());
    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        if (loadReported) {
            return;
        }
        loadReported = true;
        post(() -> listener.onSplashAdFailToLoad(error, placementId));
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        post(() -> listener.onSplashAdSuccessPresent());
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        post(() -> listener.onSplashAdClicked());
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo info, String placementId) {
        post(() -> listener.onSplashClosed());
    }

    @Override
    public void onVideoAdPlayError(WindAdError error, String placementId) {
    }
}
