package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.AdSlot;

/**
 * The v2 slot of a full-screen video ad.
 */
public class GMAdSlotFullVideo extends GMAdSlotBase {

    public GMAdSlotFullVideo(AdSlot adSlot) {
        super(adSlot);
    }
}
