package com.bytedance.msdk.api;

/**
 * Default video options by ad type, set on a slot the host left without one: feed videos start
 * muted, rewarded videos play with sound.
 */
public class TTVideoOptionUtil {

    public static void setFeedTTVideoOptionIfNeed(AdSlot adSlot) {
        if (adSlot != null && adSlot.getTTVideoOption() == null) {
            adSlot.setTTVideoOption(new TTVideoOption(true));
        }
    }

    public static void setRewardTTVideoOptionIfNeed(AdSlot adSlot) {
        if (adSlot != null && adSlot.getTTVideoOption() == null) {
            adSlot.setTTVideoOption(new TTVideoOption(false));
        }
    }
}
