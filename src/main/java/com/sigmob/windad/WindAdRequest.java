package com.sigmob.windad;

import java.util.Map;

/**
 * What to load: the placement, the user and the options of the request, for one ad type.
 */
public class WindAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private final int adType;
    private String bidToken;

    protected WindAdRequest(String placementId, String userId, Map<String, Object> options, int adType) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    /**
     * The bid token of a header-bidding answer, sent with the bid request; null otherwise.
     */
    public String getBidToken() {
        return bidToken;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    /**
     * 1 rewarded video, 2 splash, 4 interstitial.
     */
    public int getAdType() {
        return adType;
    }
}
