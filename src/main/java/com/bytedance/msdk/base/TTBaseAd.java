package com.bytedance.msdk.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.v2.GMAdConstant;

import java.util.Map;

/**
 * One ad an ad network delivered to the mediation core. A network adapter subclasses it to show
 * the ad; the loader fills in where the ad stands in the waterfall (network, slot, sort, price)
 * when the adapter reports it loaded.
 */
public class TTBaseAd implements Comparable<TTBaseAd> {
    /** Slot types of the waterfall: a normal slot, client bidding, server bidding, multi bidding. */
    public static final int SLOT_TYPE_NORMAL = 0;
    public static final int SLOT_TYPE_CLIENT_BIDDING = 1;
    public static final int SLOT_TYPE_SERVER_BIDDING = 2;
    public static final int SLOT_TYPE_MULTI_BIDDING = 3;

    private String adNetWorkName;
    private String customAdNetWorkName;
    private int adNetworkPlatformId;
    private String adNetworkSlotId;
    private int adNetworkSlotType;
    private int adType;
    private int subAdType;
    private int imageMode;
    private String levelTag;
    private int loadSort;
    private int showSort;
    private double cpm;
    private double exchangeRate = 1;
    private String reqId;
    private String aid;
    private String adExtra;
    private String winCallback;
    private String failCallback;
    private String errorMsg;
    private String sdkVersion;
    private int originType;
    private boolean customAd;
    private boolean expressAd;
    private boolean adnPreload;
    private boolean cacheSuccess;
    private boolean hasShown;
    private long fillTime;
    private String loadLinkedId;
    private int mediationRitReqType;
    private Map<String, Object> eventMap;

    public void showSplashAd(ViewGroup container) {
    }

    public void showAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extra) {
    }

    public void onDestroy() {
    }

    public boolean hasDestroyed() {
        return false;
    }

    /**
     * The network's own view of readiness; a network that cannot tell says ADN_NO_READY_API.
     */
    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        return GMAdConstant.AdIsReadyStatus.ADN_NO_READY_API;
    }

    /**
     * Ready when the ad is not destroyed and the network does not say otherwise. The argument is
     * the log prefix of the caller.
     */
    public boolean isReady(String logTag) {
        if (hasDestroyed()) {
            return false;
        }
        GMAdConstant.AdIsReadyStatus status = isReadyStatus();
        return status == GMAdConstant.AdIsReadyStatus.AD_IS_READY
                || status == GMAdConstant.AdIsReadyStatus.ADN_NO_READY_API;
    }

    /**
     * Whether the network tells the core when its video is cached; without it the core reports the
     * cache itself right after the load.
     */
    public boolean adnHasAdVideoCachedApi() {
        return false;
    }

    /**
     * An unshown normal-waterfall ad may go back to the cache for a later request.
     */
    public boolean canAdReuse() {
        return !hasShown && isNormalAd();
    }

    public boolean isNormalAd() {
        return adNetworkSlotType == SLOT_TYPE_NORMAL;
    }

    public boolean isClientBiddingAd() {
        return adNetworkSlotType == SLOT_TYPE_CLIENT_BIDDING;
    }

    public boolean isServerBiddingAd() {
        return adNetworkSlotType == SLOT_TYPE_SERVER_BIDDING;
    }

    public boolean isMultiBiddingAd() {
        return adNetworkSlotType == SLOT_TYPE_MULTI_BIDDING;
    }

    /**
     * The price a bidding ad bid; a normal ad has only the waterfall's price.
     */
    public String getNetWorkPlatFormCpm() {
        return String.valueOf(cpm);
    }

    public String getMultiCpm() {
        return String.valueOf(cpm);
    }

    /**
     * The request type of this ad for the request with the given id: the load's own type when the
     * ad was loaded for that request, 1 when it comes from an earlier one.
     */
    public int getMediationRitReqType(String linkedId) {
        if (loadLinkedId == null || TextUtils.equals(loadLinkedId, linkedId)) {
            return mediationRitReqType;
        }
        return 1;
    }

    /**
     * The request type of the load that brought this ad, whichever request shows it.
     */
    public int getMediationRitReqTypeSrc(String linkedId) {
        return mediationRitReqType;
    }

    public void setLoadRequest(String linkedId, int reqType) {
        this.loadLinkedId = linkedId;
        this.mediationRitReqType = reqType;
    }

    /**
     * Higher price first, then lower show sort.
     */
    @Override
    public int compareTo(TTBaseAd other) {
        if (other == null) {
            return -1;
        }
        int byPrice = Double.compare(other.cpm, cpm);
        if (byPrice != 0) {
            return byPrice;
        }
        return Integer.compare(showSort, other.showSort);
    }

    public String getAdNetWorkName() {
        return adNetWorkName;
    }

    public void setAdNetWorkName(String adNetWorkName) {
        this.adNetWorkName = adNetWorkName;
    }

    public String getCustomAdNetWorkName() {
        return customAdNetWorkName;
    }

    public int getAdNetworkPlatformId() {
        return adNetworkPlatformId;
    }

    public void setAdNetworkPlatformId(int adNetworkPlatformId) {
        this.adNetworkPlatformId = adNetworkPlatformId;
    }

    public String getAdNetworkSlotId() {
        return adNetworkSlotId;
    }

    public void setAdNetworkSlotId(String adNetworkSlotId) {
        this.adNetworkSlotId = adNetworkSlotId;
    }

    public int getAdNetworkSlotType() {
        return adNetworkSlotType;
    }

    public void setAdNetworkSlotType(int adNetworkSlotType) {
        this.adNetworkSlotType = adNetworkSlotType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getSubAdType() {
        return subAdType;
    }

    public int getImageMode() {
        return imageMode;
    }

    public String getLevelTag() {
        return levelTag;
    }

    public int getLoadSort() {
        return loadSort;
    }

    public void setLoadSort(int loadSort) {
        this.loadSort = loadSort;
    }

    public int getShowSort() {
        return showSort;
    }

    public void setShowSort(int showSort) {
        this.showSort = showSort;
    }

    public double getCpm() {
        return cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getAid() {
        return aid;
    }

    public String getAdExtra() {
        return adExtra;
    }

    public String getWinCallback() {
        return winCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getOriginType() {
        return originType;
    }

    public boolean isCustomAd() {
        return customAd;
    }

    public boolean isExpressAd() {
        return expressAd;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public boolean isAdnPreload() {
        return adnPreload;
    }

    public boolean isCacheSuccess() {
        return cacheSuccess;
    }

    public void setCacheSuccess(boolean cacheSuccess) {
        this.cacheSuccess = cacheSuccess;
    }

    public boolean isHasShown() {
        return hasShown;
    }

    public void setHasShown(boolean hasShown) {
        this.hasShown = hasShown;
    }

    public long getFillTime() {
        return fillTime;
    }

    public void setFillTime(long fillTime) {
        this.fillTime = fillTime;
    }

    public Map<String, Object> getEventMap() {
        return eventMap;
    }
}
