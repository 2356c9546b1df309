package com.sigmob.sdk.base.models;

import com.sigmob.sdk.base.common.StrategyItem;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.sigdsp.pb.Ad;
import com.sigmob.sdk.common.models.sigdsp.pb.MaterialMeta;
import com.sigmob.sdk.common.models.sigdsp.pb.SlotAdSetting;
import com.sigmob.sdk.common.models.sigdsp.pb.Tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad of a bid answer with its ids, its material and its tracker items by event.
 */
public class BaseAdUnit {
    private final Ad ad;
    private final String requestId;
    private final String loadId;
    private final SlotAdSetting slotAdSetting;
    private final SigMacroCommon macroCommon = new SigMacroCommon();
    private final Map<String, List<StrategyItem>> trackers = new HashMap<>();

    private BaseAdUnit(Ad ad, String requestId, String loadId, SlotAdSetting slotAdSetting) {
        this.ad = ad;
        this.requestId = requestId;
        this.loadId = loadId;
        this.slotAdSetting = slotAdSetting;
        int retries = SDKConfig.sharedInstance().getAdTrackerMaxRetryNum();
        for (Tracking tracking : ad.ad_tracking) {
            List<StrategyItem> items = trackers.get(tracking.tracking_event_type);
            if (items == null) {
                items = new ArrayList<>();
                trackers.put(tracking.tracking_event_type, items);
            }
            for (String url : tracking.tracking_url) {
                items.add(new StrategyItem(StrategyItem.Type.TRACKER, tracking.tracking_event_type, url, retries));
            }
        }
    }

    public static BaseAdUnit adUnit(Ad ad, String requestId, String loadId, SlotAdSetting slotAdSetting) {
        return new BaseAdUnit(ad, requestId, loadId, slotAdSetting);
    }

    /**
     * The first material of the ad, or null.
     */
    public MaterialMeta getMaterial() {
        return ad.materials.isEmpty() ? null : ad.materials.get(0);
    }

    public String getCrid() {
        return ad.crid;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getLoadId() {
        return loadId;
    }

    /**
     * The tracker items of an event; the same items on every call, so a sent item stays sent.
     */
    public List<StrategyItem> getAdTracker(String key) {
        return trackers.get(key);
    }

    public SigMacroCommon getMacroCommon() {
        return macroCommon;
    }
}
