package com.bytedance.msdk.api;

/**
 * What the host may learn about the ad it shows: the network, the network slot, the price tier
 * and the price.
 */
public class GMAdEcpmInfo {
    private int adNetworkPlatformId;
    private String adNetworkPlatformName;
    private String customAdNetworkPlatformName;
    private String adNetworkRitId;
    private String levelTag;
    private String preEcpm;
    private String requestId;
    private int reqBiddingType;
    private String errorMsg;

    public void setAdNetworkPlatformId(int adNetworkPlatformId) {
        this.adNetworkPlatformId = adNetworkPlatformId;
    }

    public int getAdNetworkPlatformId() {
        return adNetworkPlatformId;
    }

    public void setAdNetworkPlatformName(String adNetworkPlatformName) {
        this.adNetworkPlatformName = adNetworkPlatformName;
    }

    public String getAdNetworkPlatformName() {
        return adNetworkPlatformName;
    }

    public void setCustomAdNetworkPlatformName(String customAdNetworkPlatformName) {
        this.customAdNetworkPlatformName = customAdNetworkPlatformName;
    }

    public String getCustomAdNetworkPlatformName() {
        return customAdNetworkPlatformName;
    }

    public void setAdNetworkRitId(String adNetworkRitId) {
        this.adNetworkRitId = adNetworkRitId;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public void setLevelTag(String levelTag) {
        this.levelTag = levelTag;
    }

    public String getLevelTag() {
        return levelTag;
    }

    public void setPreEcpm(String preEcpm) {
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setReqBiddingType(int reqBiddingType) {
        this.reqBiddingType = reqBiddingType;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
