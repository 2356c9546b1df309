package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.AdSlot;

import java.util.Map;

/**
 * The v2 form of a host's slot as adapters read it: the user and the custom data. Each ad type
 * has its own subclass.
 */
public class GMAdSlotBase {
    private final String userID;
    private final Map<String, String> customData;

    public GMAdSlotBase(AdSlot adSlot) {
        this.userID = adSlot != null ? adSlot.getUserID() : null;
        this.customData = adSlot != null ? adSlot.getCustomData() : null;
    }

    public String getUserID() {
        return userID;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }
}
