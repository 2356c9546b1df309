package com.bytedance.msdk.api.v2.ad;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Conversions between the older and the v2 slot forms.
 */
public class AdUtils {
    static final int AD_TYPE_SPLASH = 3;
    static final int AD_TYPE_REWARD_VIDEO = 7;
    static final int AD_TYPE_FULL_VIDEO = 8;
    static final int AD_TYPE_DRAW = 9;

    /**
     * The v2 slot of the slot's ad type; null for a null slot.
     */
    public static GMAdSlotBase covertAdSlot2GMAdSlotBase(AdSlot adSlot) {
        if (adSlot == null) {
            return null;
        }
        switch (adSlot.getAdType()) {
            case AD_TYPE_SPLASH:
                return new GMAdSlotSplash(adSlot);
            case AD_TYPE_REWARD_VIDEO:
                return new GMAdSlotRewardVideo(adSlot);
            case AD_TYPE_FULL_VIDEO:
                return new GMAdSlotFullVideo(adSlot);
            case AD_TYPE_DRAW:
                return new GMAdSlotDraw(adSlot);
            default:
                return new GMAdSlotBase(adSlot);
        }
    }
}
