package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.AdSlot;

/**
 * The v2 slot of a Splash ad.
 */
public class GMAdSlotSplash extends GMAdSlotBase {

    public GMAdSlotSplash(AdSlot adSlot) {
        super(adSlot);
    }
}
