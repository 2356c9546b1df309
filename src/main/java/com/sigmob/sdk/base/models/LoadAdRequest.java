package com.sigmob.sdk.base.models;

import java.util.Map;

/**
 * One ad load: the placement, the ad type and what the bid request carries.
 */
public class LoadAdRequest {
    private final String loadId;
    private final String placementId;
    private final int adType;
    private final String userId;
    private final Map<String, Object> options;
    private String requestId;
    private String lastCrid;
    private String lastCampid;
    private int adCount = 1;
    private boolean expired;
    private int requestSceneType;
    private boolean useMediation;
    private String bidToken;

    public LoadAdRequest(String loadId, String placementId, int adType, String userId, Map<String, Object> options) {
        this.loadId = loadId;
        this.placementId = placementId;
        this.adType = adType;
        this.userId = userId;
        this.options = options;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdType() {
        return adType;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getLastCrid() {
        return lastCrid;
    }

    public void setLastCrid(String lastCrid) {
        this.lastCrid = lastCrid;
    }

    public String getLastCampid() {
        return lastCampid;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isExpired() {
        return expired;
    }

    public int getRequest_scene_type() {
        return requestSceneType;
    }

    public boolean isUseMediation() {
        return useMediation;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }
}
