package com.bytedance.msdk.api;

import java.util.Map;

/**
 * One ad request of the host: which mediation slot (ad unit id), how many ads, of which type and
 * size, and for which user. The core works on shallow copies (clone()) so the host's slot stays as
 * it was built.
 */
public class AdSlot implements Cloneable {
    private String adUnitId;
    private int adType;
    private int adCount = 1;
    private String linkedId;
    private int orientation;
    private int bannerSize;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private String userID;
    private String rewardName;
    private int rewardAmount;
    private Map<String, String> customData;
    private int splashButtonType;
    private int downloadType;
    private TTVideoOption videoOption;
    private int ifTest;
    private String transparentParams;
    private String mWaterfallExtra;
    private int reqType;
    private int primeRitReqType;
    private int paralleType;
    private int reqParallelNum;
    private int bidFloor;
    private int segmentId;
    private int segmentVersion;
    private String version;
    private long waterfallId;
    private boolean supportDeepLink;
    private boolean v2Request;

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public String getUserID() {
        return userID;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public int getSplashButtonType() {
        return splashButtonType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public TTVideoOption getTTVideoOption() {
        return videoOption;
    }

    public void setTTVideoOption(TTVideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public int getIfTest() {
        return ifTest;
    }

    public String getTransparentParams() {
        return transparentParams;
    }

    public String getmWaterfallExtra() {
        return mWaterfallExtra;
    }

    public int getReqType() {
        return reqType;
    }

    public int getPrimeRitReqType() {
        return primeRitReqType;
    }

    public void setPrimeRitReqType(int primeRitReqType) {
        this.primeRitReqType = primeRitReqType;
    }

    public int getParalleType() {
        return paralleType;
    }

    public int getReqParallelNum() {
        return reqParallelNum;
    }

    public int getBidFloor() {
        return bidFloor;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public int getSegmentVersion() {
        return segmentVersion;
    }

    public String getVersion() {
        return version;
    }

    public long getWaterfallId() {
        return waterfallId;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public boolean isV2Request() {
        return v2Request;
    }

    @Override
    public AdSlot clone() {
        try {
            return (AdSlot) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the slot a host requests ads with.
     */
    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setAdUnitId(String adUnitId) {
            slot.adUnitId = adUnitId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setImgAcceptedWidth(int imgAcceptedWidth) {
            slot.imgAcceptedWidth = imgAcceptedWidth;
            return this;
        }

        public Builder setImgAcceptedHeight(int imgAcceptedHeight) {
            slot.imgAcceptedHeight = imgAcceptedHeight;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setCustomData(Map<String, String> customData) {
            slot.customData = customData;
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption videoOption) {
            slot.videoOption = videoOption;
            return this;
        }

        public AdSlot build() {
            return slot.clone();
        }
    }
}
