package com.sigmob.sdk.common.models;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a mediation waterfall: the channel, the app registered on it and the placement to
 * load, with the options of each.
 */
public class ADStrategy {
    private final boolean mediationEnabled;
    private final String networkInfo;
    private final int adType;
    private final String adslotId;
    private final String strategyId;
    private final boolean enableAbTest;
    private final int abFlag;
    private int elementId;
    private String placementId;
    private String appId;
    private String appKey;
    private final Map<String, String> options = new HashMap<>();
    private String name;
    private int expiredTime;
    private boolean extraCloseCallBack;
    private int channelId;
    private boolean rightObject;

    public ADStrategy(boolean mediationEnabled, int adType, String adslotId, String strategyId, boolean enableAbTest, int abFlag) {
        this(mediationEnabled, null, adType, adslotId, strategyId, enableAbTest, abFlag);
    }

    public ADStrategy(boolean mediationEnabled, String networkInfo, int adType, String adslotId, String strategyId, boolean enableAbTest, int abFlag) {
        this.mediationEnabled = mediationEnabled;
        this.networkInfo = networkInfo;
        this.adType = adType;
        this.adslotId = adslotId;
        this.strategyId = strategyId;
        this.enableAbTest = enableAbTest;
        this.abFlag = abFlag;
    }

    public void setElement_id(int elementId) {
        this.elementId = elementId;
    }

    public void setPlacement_id(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacement_id() {
        return placementId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void addOptions(Map<String, String> options) {
        this.options.putAll(options);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setExpired_time(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setExtraCloseCallBack(boolean extraCloseCallBack) {
        this.extraCloseCallBack = extraCloseCallBack;
    }

    public void setChannel_id(int channelId) {
        this.channelId = channelId;
    }

    public int getChannel_id() {
        return channelId;
    }

    public void setRightObject(boolean rightObject) {
        this.rightObject = rightObject;
    }

    public boolean isRightObject() {
        return rightObject;
    }

    @Override
    public String toString() {
        return "ADStrategy{name=" + name + ", mediation=" + mediationEnabled + ", options=" + options + ", channel=" + channelId + ", element=" + elementId + ", placement=" + placementId
                + ", appId=" + appId + ", slot=" + adslotId + ", type=" + adType + ", strategy=" + strategyId + ", network=" + networkInfo
                + ", ab=" + enableAbTest + "/" + abFlag + ", expire=" + expiredTime + ", extraClose=" + extraCloseCallBack + "}";
    }
}
