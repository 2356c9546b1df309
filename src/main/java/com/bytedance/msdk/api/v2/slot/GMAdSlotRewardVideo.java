package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.AdSlot;

/**
 * The v2 slot of a rewarded video: also what the reward is called and how much of it there is.
 */
public class GMAdSlotRewardVideo extends GMAdSlotBase {
    private final String rewardName;
    private final int rewardAmount;

    public GMAdSlotRewardVideo(AdSlot adSlot) {
        super(adSlot);
        this.rewardName = adSlot != null ? adSlot.getRewardName() : null;
        this.rewardAmount = adSlot != null ? adSlot.getRewardAmount() : 0;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
