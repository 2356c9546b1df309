package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.AdSlot;

/**
 * The v2 slot of a draw (feed video) ad.
 */
public class GMAdSlotDraw extends GMAdSlotBase {

    public GMAdSlotDraw(AdSlot adSlot) {
        super(adSlot);
    }
}
