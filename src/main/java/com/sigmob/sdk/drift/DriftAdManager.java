/*
 * Public entry point for the drift ad format; it coordinates configuration, the ad request, the
 * asset download and display. load records a tracking point, loads the SDK configuration, then
 * requests ads from the configured URL. onSuccess keeps the first unit and hands it to
 * DriftAdLoader, which reports back here as its AdEvents.Listener. onAdReceived creates the
 * AdPresenter, and after that show presents the ad and starts the activity. Callbacks to
 * DriftAdListener are posted to the main-thread handler, except the errors from the constructor
 * and from show, which are delivered on the calling thread.
 */
package com.sigmob.sdk.drift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.AdFormat;
import com.sigmob.sdk.base.common.AdEvents;
import com.sigmob.sdk.base.common.AdTracker;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.request.AdLoader;
import com.sigmob.sdk.common.RequestIds;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.mta.PointEntitySigmob;
import com.sigmob.sdk.common.mta.PointEntitySigmobError;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class DriftAdManager implements AdLoader.AdLoadCallback, AdEvents.Listener {
    /**
     * Table for decode. Each log message, error text and tracking name is a separate slice.
     */
    private static short[] encodedChars = {7499, 7511, 7514, 7512, 7518, 7510, 7518, 7509, 7503, 7451, 7506, 7496, 7451, 7518, 7510, 7499, 7503, 7490, 9110, 9114, 9115, 9089, 9104, 9101, 9089, 9173, 9116, 9094, 9173, 9115, 9088, 9113, 9113, 2205, 2193, 2192, 2186, 2203, 2182, 2186, 2270, 2199, 2189, 2270, 2192, 2187, 2194, 2194, 4589, 4588, 4550, 4592, 4587, 4580, 4598, 4551, 4592, 4592, 4589, 4592, 4536, 4514, 3352, 3330, 3400, 3412, 3417, 3419, 3421, 3413, 3421, 3414, 3404, 3441, 3420, 3330, 3352, 9024, 9029, 8961, 9032, 9042, 8961, 9039, 9044, 9037, 9037, 8961, 9038, 9043, 8961, 9038, 9045, 9033, 9028, 9043, 8961, 9041, 9024, 9043, 9024, 9036, 9042, 8961, 9032, 9042, 8961, 9039, 9044, 9037, 9037, 35, 52, 34, 33, 62, 63, 53, 5847, 3518, 3497, 3519, 3516, 3491, 3490, 3496, 9548, 9547, 9566, 9549, 9547, 5669, 5670, 5672, 5677, 5676, 5671, 5677, 4949, 1442, 1441, 1455, 1450, 1451, 1440, 1450, 6026, 6045, 6027, 6024, 6039, 6038, 6044, 7142, 1199, 1196, 1186, 1191, 1190, 1197, 1191, 6804, 218, 205, 217, 221, 205, 219, 220, 5842, 5845, 5842, 5839, 2182, 2185, 2186, 2198, 2176, 2234, 2177, 2199, 2188, 2179, 2193, 4035, 3004, 2995, 2992, 2988, 3002};
    private Context context;
    private DriftAdLoader loader;
    private AdPresenter presenter;
    private BaseAdUnit adUnit;
    /**
     * Posts listener callbacks to the main thread. The constructor replaces it with another
     * main-looper handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private DriftAdListener listener;


    /**
     * Expects a manager built with a non-empty placement and a non-null context. The tracking
     * callback stamps the point with ad type 3 and this placement.
     */
    public void load() {

        AdTracker.track(decode(162, 169, 168), decode(169, 173, 5819), null, new AdTracker.TrackCallback() {
            @Override
            public void onTrack(Object o) {
                if (o instanceof PointEntitySigmob) {
                    PointEntitySigmob subPointEntity = (PointEntitySigmob) o;
                    subPointEntity.setAdtype(String.valueOf(3));
                    subPointEntity.setPlacement_id(placementId);
                }
            }
        });


        // Ad type 3 here matches the value the tracking callbacks set with setAdtype.
        final LoadAdRequest adRequest = new LoadAdRequest(RequestIds.create(), placementId, 3, null,null);

        // The ads URL comes from the config answer, so the config is loaded first.
        SDKConfig.sharedInstance().load(() -> {
            // The result comes back into onSuccess or onError on this object.
            AdLoader.load(SDKConfig.sharedInstance().getAdsUrl(),adRequest, this);
        }, error -> onError(SigmobError.ERROR_SIGMOB_NETWORK.getErrorCode(), error.getMessage(), null, adRequest));
    }

    @Override
    public void onAdReady(BaseAdUnit baseAdUnit) {
        AdTracker.track(decode(126, 131, 9535), null, baseAdUnit);
    }


    @Override
    public void onAdClose(BaseAdUnit baseAdUnit) {

        if (null != adUnit) {
            AdTracker.track(decode(185, 190, 3039), null, baseAdUnit);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDriftAdClose(placementId);
                    }
                }
            });
        }

    }


    @Override
    public void onAdClick(BaseAdUnit baseAdUnit) {
    }

    @Override
    public void onAdReceived(BaseAdUnit baseAdUnit) {
        presenter = AdPresenter.create(adUnit);
        AdTracker.track(decode(154, 161, 1219), decode(161, 162, 6821), baseAdUnit);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriftAdReceive(placementId);
                }
            }
        });

    }

    /**
     * After this, show reports an error and onAdClose is ignored. The loader and any download are
     * not touched.
     */
    public void release() {
        adUnit = null;

        presenter = null;
    }

    /**
     * Returns null when the constructor returned early or when no download has succeeded.
     */
    public File getCachedFile() {
        if (loader != null) {
            return loader.getFile();
        }

        return null;
    }


    /**
     * On an empty placement or a null context, the constructor reports the error synchronously and
     * returns early, leaving loader null.
     */
    public DriftAdManager(Context context, String placementId, DriftAdListener listener) {
        // The placement is checked before the context, so when both are bad only the placement
        // error is reported. Either error is delivered synchronously on the caller's thread.
        if (TextUtils.isEmpty(placementId)) {
            SigmobLog.e(decode(0, 18, 7483));
            if (listener != null) {
                listener.onDriftAdError(SigmobError.ERROR_SIGMOB_PLACEMENTID_EMPTY.getErrorCode(), SigmobError.ERROR_SIGMOB_PLACEMENTID_EMPTY.getMessage(), placementId);
            }
            return;
        } else {

            if (context == null) {
                SigmobLog.e(decode(18, 33, 9205));
                if (listener != null) {
                    listener.onDriftAdError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(), decode(33, 48, 2302), placementId);
                }
                return;
            }

        }
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        // The loader gets this manager as its listener, so download results come back into
        // onAdReceived and onAdFileError.
        this.loader = new DriftAdLoader(this);
        this.handler = new Handler(Looper.getMainLooper());

    }

    /**
     * Logs synchronously and posts the callback to the main thread. The placement is passed in
     * explicitly, and callers take it from the request.
     */
    private void notifyError(final int code, final String message, final String placementId) {
        SigmobLog.d(decode(48, 62, 4482) + code + decode(62, 77, 3384) + placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriftAdError(code, message, placementId);
                }
            }
        });
    }

    public void show() {
        // All four must be set, and presenter exists only after onAdReceived. The presenter's
        // reporting runs before the loader starts the activity.
        if (presenter != null && adUnit != null && context != null && loader != null) {
            presenter.show(context, null, null, AdFormat.DRIFT, adUnit);
            loader.show(context, adUnit, null);
            return;
        }
        if (listener != null) {
            // This error goes straight to the listener instead of through the handler.
            listener.onDriftAdError(SigmobError.ERROR_SIGMOB_AD_PLAY.getErrorCode(), decode(77, 111, 8993), placementId);
        }

    }

    @Override
    public void onAdFileError(BaseAdUnit baseAdUnit, String s) {

        AdTracker.track(decode(131, 138, 5705), decode(138, 139, 4965), baseAdUnit);
        AdTracker.track(decode(139, 146, 1486), SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD.getErrorCode(), s, adUnit, new AdTracker.TrackCallback() {
            @Override
            public void onTrack(Object o) {
                if (o instanceof PointEntitySigmobError) {
                    PointEntitySigmobError pointEntitySigmobError = (PointEntitySigmobError) o;
                    pointEntitySigmobError.setPlacement_id(placementId);
                    pointEntitySigmobError.setAdtype(String.valueOf(3));
                    pointEntitySigmobError.commit();
                }
            }
        });

        final String _finalError = s;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriftAdError(SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD.getErrorCode(), _finalError, placementId);
                }
            }
        });
    }

    @Override
    public void onSuccess(List<BaseAdUnit> list, LoadAdRequest loadAdRequest) {

        if (list != null && list.size() > 0) {
            BaseAdUnit baseAdUnit = list.get(0);
            AdTracker.track(decode(146, 153, 6136), decode(153, 154, 7127), baseAdUnit);
            adUnit = baseAdUnit;
            HashMap<String, Object> map = new HashMap<>();
            loader.load(context, map, baseAdUnit);
        } else {
            notifyError(SigmobError.ERROR_REQUEST_NEED_AD_SLOTS_INFO.getErrorCode(), SigmobError.ERROR_REQUEST_NEED_AD_SLOTS_INFO.getMessage(), loadAdRequest.getPlacementId());
        }
    }

    @Override
    public void onError(int code, String error, String requestBody, LoadAdRequest loadAdRequest) {
        AdTracker.track(decode(111, 118, 81), decode(118, 119, 5863), null, new AdTracker.TrackCallback() {
            @Override
            public void onTrack(Object o) {
                if (o instanceof PointEntitySigmob) {
                    PointEntitySigmob subPointEntity = (PointEntitySigmob) o;
                    subPointEntity.setPlacement_id(placementId);
                    subPointEntity.setAdtype(String.valueOf(3));
                }
            }
        });
        AdTracker.track(decode(119, 126, 3532), code, error, null, new AdTracker.TrackCallback() {
            @Override
            public void onTrack(Object o) {
                if (o instanceof PointEntitySigmobError) {
                    PointEntitySigmobError subPointEntity = (PointEntitySigmobError) o;
                    subPointEntity.setPlacement_id(placementId);
                    subPointEntity.setAdtype(String.valueOf(3));
                }
            }
        });
        notifyError(code, error, loadAdRequest.getPlacementId());
    }

    /**
     * Tracks the stored adUnit, which is null until onSuccess has run.
     */
    public void reportAdInfo() {
        AdTracker.track(decode(173, 184, 2277), decode(184, 185, 4082), adUnit);
    }

    @Override
    public void onAdPresent(BaseAdUnit baseAdUnit) {
        presenter.present(context, 0, adUnit);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriftAdPresent(placementId);
                }
            }
        });

    }

    /**
     * Char i is encodedChars[start + i] XOR key. For example, decode(0, 18, 7483) reads elements 0
     * to 17 and returns 18 chars.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[(start + i)] ^ key);
        }
        return new String(chars);
    }
}
