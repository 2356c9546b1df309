package com.sigmob.windad.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.common.AdEvents;
import com.sigmob.sdk.base.common.BaseAdLoader;
import com.sigmob.sdk.base.common.ConfigInfo;
import com.sigmob.sdk.base.common.NetworkHolder;
import com.sigmob.sdk.base.common.TrackType;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.request.AdLoader;
import com.sigmob.sdk.base.request.AdTrackerRequest;
import com.sigmob.sdk.common.ClientInfo;
import com.sigmob.sdk.common.RequestIds;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.sigdsp.pb.AdCache;
import com.sigmob.sdk.common.models.sigdsp.pb.MaterialMeta;
import com.sigmob.sdk.common.network.StrategyConfig;
import com.sigmob.sdk.common.network.StrategyRequest;
import com.sigmob.sdk.common.utils.StorageUtils;
import com.sigmob.sdk.common.utils.UrlUtils;
import com.sigmob.volley.toolbox.DownloadItem;
import com.sigmob.volley.toolbox.FileDownloadRequest;
import com.sigmob.volley.toolbox.FileDownloader;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and shows one ad of a placement: the SDK config when not loaded yet, then the strategy
 * (the mediation waterfall), then a bid for each strategy entry in order until one yields an ad,
 * then the ad's image file. Showing starts AdActivity. Every step is reported to the listeners.
 */
public class WindAdRequestController implements AdEvents.Listener {
    private final WindAdInitListener initListener;
    private final WindAdRequestLoadLister loadListener;
    private final WindAdRequestShowLister showListener;
    private WindAdRequest request;
    private MaterialLoader loader;
    private BaseAdUnit adUnit;
    private boolean fileReady;
    private boolean loading;
    private boolean shown;
    private String lastCrid;
    private static final long SPLASH_SHOW_MILLIS = 5000;
    /**
     * How long an ad plays once presented; one closed earlier has not played to its end.
     */
    private static final long PLAY_MILLIS = 5000;
    private long presentedAt;

    public WindAdRequestController(WindAdRequest request, WindAdInitListener initListener, WindAdRequestLoadLister loadListener, WindAdRequestShowLister showListener) {
        this.request = request;
        this.initListener = initListener;
        this.loadListener = loadListener;
        this.showListener = showListener;
    }

    private String placementId() {
        return request == null || request.getPlacementId() == null ? "" : request.getPlacementId();
    }

    public void loadAd(WindAdRequest request) {
        if (request != null) {
            this.request = request;
        }
        final String placementId = placementId();
        if (TextUtils.isEmpty(placementId)) {
            loadListener.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY, placementId);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        releaseAd();
        loadListener.onVideoAdLoadStart(placementId);
        try {
            SDKConfig.sharedInstance().load(this::requestStrategy, error -> {
                SigmobLog.e("config request failed: " + error.getMessage());
                loadFailed(WindAdError.ERROR_SIGMOB_NETWORK);
            });
        } catch (Throwable e) {
            SigmobLog.e("config request failed", e);
            loadFailed(WindAdError.ERROR_SIGMOB_REQUEST);
        }
    }

    private void requestStrategy() {
        StrategyRequest.requestStrategy(false, SDKConfig.sharedInstance().getStrategyUrl(), request.getAdType(), placementId(), request.getUserId(), new StrategyRequest.StrategyCallback() {
            @Override
            public void onSuccess(List<ADStrategy> strategies, StrategyConfig config, String adslotid) {
                requestBid(new ArrayList<>(strategies), WindAdError.ERROR_SIGMOB_NO_AD);
            }

            @Override
            public void onErrorResponse(String adslotid, int adslotType, int code, String msg) {
                SigmobLog.e("strategy failed for " + adslotid + ": " + code + " " + msg);
                loadFailed(code == 600100 ? WindAdError.ERROR_SIGMOB_NETWORK : WindAdError.ERROR_SIGMOB_STRATEGY);
            }
        });
    }

    /**
     * Bids for the first strategy left; a failed bid moves on to the next one.
     */
    private void requestBid(final List<ADStrategy> strategies, WindAdError lastError) {
        if (strategies.isEmpty()) {
            loadFailed(lastError);
            return;
        }
        final ADStrategy strategy = strategies.remove(0);
        initListener.adapterDidInitSuccessWithStrategy(strategy);
        if (!TextUtils.isEmpty(strategy.getAppId())) {
            ClientInfo.getInstance().setAppId(strategy.getAppId());
        }
        String slot = TextUtils.isEmpty(strategy.getPlacement_id()) ? placementId() : strategy.getPlacement_id();
        LoadAdRequest loadRequest = new LoadAdRequest(RequestIds.create(), slot, request.getAdType(), request.getUserId(), request.getOptions());
        loadRequest.setBidToken(request.getBidToken());
        loadRequest.setLastCrid(lastCrid);
        AdLoader.load(SDKConfig.sharedInstance().getAdsUrl(), loadRequest, new AdLoader.AdLoadCallback() {
            @Override
            public void onSuccess(List<BaseAdUnit> bidResponse, LoadAdRequest loadRequest) {
                if (bidResponse == null || bidResponse.isEmpty()) {
                    requestBid(strategies, WindAdError.ERROR_SIGMOB_NO_AD);
                    return;
                }
                adUnit = bidResponse.get(0);
                lastCrid = adUnit.getCrid();
                loadListener.onVideoAdPreLoadSuccess(placementId());
                loader = new MaterialLoader(WindAdRequestController.this);
                loader.load(WindAds.sharedAds().getActivity(), new HashMap<String, Object>(), adUnit);
            }

            @Override
            public void onError(int errorCode, String errorMesssage, String requestId, LoadAdRequest loadRequest) {
                SigmobLog.e("bid failed: " + errorCode + " " + errorMesssage);
                requestBid(strategies, WindAdError.valueOf(errorCode, WindAdError.ERROR_SIGMOB_NO_AD));
            }
        });
    }

    private void loadFailed(WindAdError error) {
        loading = false;
        loadListener.onVideoAdLoadFail(error, placementId());
    }

    /**
     * True once an ad and its file are loaded and the ad has not been shown.
     */
    public boolean isReady() {
        return adUnit != null && fileReady && !shown;
    }

    public void showAd(Activity activity, HashMap<String, String> options) {
        if (!isReady()) {
            showListener.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId());
            return;
        }
        shown = true;
        ConfigInfo.getInstance().getAdCaches().remove(adUnit.getCrid());
        loader.show(activity, adUnit, null);
        AdActivity.start(activity, AdActivity.class, loader.identifier());
    }

    /**
     * Shows the ad inside the container (splash): its image, which reports a click, and a skip
     * button. The ad closes on skip or after SPLASH_SHOW_MILLIS.
     */
    public boolean showAd(final ViewGroup container) {
        if (!isReady() || container == null) {
            showListener.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId());
            return false;
        }
        shown = true;
        final BaseAdUnit shownUnit = adUnit;
        ConfigInfo.getInstance().getAdCaches().remove(shownUnit.getCrid());
        Context context = container.getContext();
        final FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        File file = loader.getFile();
        if (file != null && file.exists()) {
            image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(shownUnit);
            }
        });
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button skip = new Button(context);
        skip.setText("Skip");
        frame.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (frame.getParent() != null) {
                    container.removeView(frame);
                    onAdClose(shownUnit);
                }
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.run();
            }
        });
        frame.postDelayed(close, SPLASH_SHOW_MILLIS);
        onAdPresent(shownUnit);
        return true;
    }

    public void destroy() {
        releaseAd();
        loading = false;
    }

    private void releaseAd() {
        if (loader != null) {
            loader.onRelease(adUnit);
            loader = null;
        }
        if (adUnit != null) {
            ConfigInfo.getInstance().getAdCaches().remove(adUnit.getCrid());
        }
        adUnit = null;
        fileReady = false;
        shown = false;
    }

    @Override
    public void onAdReady(BaseAdUnit baseAdUnit) {
    }

    @Override
    public void onAdReceived(BaseAdUnit baseAdUnit) {
        loading = false;
        fileReady = true;
        ConfigInfo.getInstance().getAdCaches().put(baseAdUnit.getCrid(), new AdCache.Builder().crid(baseAdUnit.getCrid()).build());
        loadListener.onVideoAdLoadSuccess(placementId());
    }

    @Override
    public void onAdFileError(BaseAdUnit baseAdUnit, String error) {
        SigmobLog.e("ad file failed: " + error);
        loadFailed(WindAdError.ERROR_SIGMOB_FILE_DOWNLOAD);
    }

    @Override
    public void onAdPresent(BaseAdUnit baseAdUnit) {
        presentedAt = SystemClock.uptimeMillis();
        AdTrackerRequest.sendTrackersFor(baseAdUnit, TrackType.SHOW);
        showListener.onVideoAdPlayStart(placementId());
    }

    @Override
    public void onAdClick(BaseAdUnit baseAdUnit) {
        AdTrackerRequest.sendTrackersFor(baseAdUnit, TrackType.CLICK);
        showListener.onVideoAdClicked(placementId());
    }

    @Override
    public void onAdClose(BaseAdUnit baseAdUnit) {
        AdTrackerRequest.sendTrackersFor(baseAdUnit, TrackType.CLOSE);
        String placementId = placementId();
        boolean complete = SystemClock.uptimeMillis() - presentedAt >= PLAY_MILLIS;
        showListener.onVideoAdPlayEnd(placementId);
        if (complete) {
            showListener.onVideoAdPlayComplete(placementId);
        }
        showListener.onVideoAdClosed(new WindRewardInfo(complete), placementId);
        adUnit = null;
        fileReady = false;
    }

    /**
     * Downloads the image of the ad into the cache dir.
     */
    private static class MaterialLoader extends BaseAdLoader {
        private File file;
        private FileDownloader.DownloadTask task;

        MaterialLoader(AdEvents.Listener listener) {
            super(listener);
        }

        String identifier() {
            return identifier;
        }

        @Override
        protected boolean isValid(BaseAdUnit ad) {
            MaterialMeta material = ad.getMaterial();
            return material != null && !TextUtils.isEmpty(material.image_src);
        }

        @Override
        protected void load(Context context, final AdEvents.Listener listener) {
            FileDownloader queue = NetworkHolder.getQueue();
            if (queue == null) {
                listener.onAdFileError(adUnit, "no download queue");
                return;
            }
            final String url = adUnit.getMaterial().image_src;
            final DownloadItem download = new DownloadItem();
            download.url = url;
            download.type = DownloadItem.DownloadType.b;
            download.filePath = StorageUtils.getCacheDir() + File.separator + UrlUtils.toFileName(url);
            task = queue.download(download, new FileDownloadRequest.Listener() {
                @Override
                public void onSuccess(DownloadItem add) {
                    file = new File(add.filePath);
                    listener.onAdReceived(adUnit);
                }

                @Override
                public void onQueued(DownloadItem add) {
                }

                @Override
                public void onFailed(DownloadItem add) {
                    listener.onAdFileError(adUnit, add.error == null ? null : add.error.getMessage());
                }

                @Override
                public void onProgress(DownloadItem add, long written, long total) {
                }
            });
        }

        @Override
        public File getFile() {
            return file;
        }

        @Override
        public void onRelease(BaseAdUnit ad) {
            super.onRelease(ad);
            if (task != null) {
                task.cancel();
                task = null;
            }
        }
    }

    public interface WindAdInitListener {
        void adapterDidInitSuccessWithStrategy(ADStrategy strategy);

        void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error);
    }

    public interface WindAdRequestLoadLister {
        void onVideoAdLoadStart(String placementId);

        void onVideoAdPreLoadSuccess(String placementId);

        void onVideoAdPreLoadFail(String placementId);

        void onVideoAdLoadSuccess(String placementId);

        void onVideoAdLoadFail(WindAdError error, String placementId);
    }

    public interface WindAdRequestShowLister {
        void onVideoAdPlayStart(String placementId);

        void onVideoAdPlayEnd(String placementId);

        void onVideoAdPlayComplete(String placementId);

        void onVideoAdClicked(String placementId);

        void onVideoAdClosed(WindRewardInfo info, String placementId);

        void onVideoAdPlayError(WindAdError error, String placementId);
    }
}
