package com.sigmob.sdk.common;

import android.text.TextUtils;

import com.sigmob.sdk.common.models.ssp.pb.SdkConfigResponse;
import com.sigmob.sdk.common.network.ConfigRequest;
import com.sigmob.sdk.common.network.RequestManager;
import com.sigmob.volley.Response;
import com.sigmob.volley.VolleyError;

/**
 * Endpoints and tracker settings of the SDK. The config URL is set by the app; the other endpoints
 * and the tracker settings come from the config answer (SdkConfigResponse).
 */
public class SDKConfig {
    private static volatile String configUrl = "";
    private static final SDKConfig instance = new SDKConfig();

    private volatile String adsUrl = "";
    private volatile String hbAdsUrl = "";
    private volatile String logUrl = "";
    private volatile String strategyUrl = "";
    private volatile int adTrackerMaxRetryNum = 3;
    private volatile long adTrackerExpiredTime = 24 * 60 * 60 * 1000L;
    private volatile boolean loaded;

    public static SDKConfig sharedInstance() {
        return instance;
    }

    public static String getConfigUrl() {
        return configUrl;
    }

    /**
     * Sets the config endpoint; the config is then fetched again from it before the next load.
     */
    public static void setConfigUrl(String url) {
        configUrl = url == null ? "" : url;
        instance.loaded = false;
        RequestManager.addWhitelistUrl(configUrl);
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public String getHbAdsUrl() {
        return hbAdsUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getStrategyUrl() {
        return strategyUrl;
    }

    public int getAdTrackerMaxRetryNum() {
        return adTrackerMaxRetryNum;
    }

    /**
     * Age in milliseconds after which a stored tracker is resent.
     */
    public long getADTrackerExpiredTime() {
        return adTrackerExpiredTime;
    }

    /**
     * Runs next once a config answer has been applied: at once when one has, else after the config
     * request to the config URL. A failed request, or no config queue yet, goes to onError.
     */
    public void load(final Runnable next, final Response.ErrorListener onError) {
        if (loaded) {
            next.run();
        } else if (RequestManager.getConfigQueue() == null) {
            onError.onErrorResponse(new VolleyError("no config queue"));
        } else {
            RequestManager.getConfigQueue().add(new ConfigRequest(configUrl, new ConfigRequest.ConfigListener() {
                @Override
                public void onConfigLoaded(SdkConfigResponse response) {
                    update(response);
                    next.run();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    onError.onErrorResponse(error);
                }
            }));
        }
    }

    /**
     * Takes the endpoints and tracker settings of a config answer; empty values keep the current
     * ones. The endpoints are whitelisted for the SDK headers.
     */
    public void update(SdkConfigResponse response) {
        if (!TextUtils.isEmpty(response.ads_url)) {
            adsUrl = response.ads_url;
            RequestManager.addWhitelistUrl(adsUrl);
        }
        if (!TextUtils.isEmpty(response.hb_ads_url)) {
            hbAdsUrl = response.hb_ads_url;
            RequestManager.addWhitelistUrl(hbAdsUrl);
        }
        if (!TextUtils.isEmpty(response.log_url)) {
            logUrl = response.log_url;
            RequestManager.addWhitelistUrl(logUrl);
        }
        if (!TextUtils.isEmpty(response.strategy_url)) {
            strategyUrl = response.strategy_url;
            RequestManager.addWhitelistUrl(strategyUrl);
        }
        if (response.tracker_max_retry_num != null && response.tracker_max_retry_num > 0) {
            adTrackerMaxRetryNum = response.tracker_max_retry_num;
        }
        if (response.tracker_expired_time != null && response.tracker_expired_time > 0) {
            adTrackerExpiredTime = response.tracker_expired_time;
        }
        loaded = true;
    }
}
