package com.bytedance.msdk.api.reward;

import java.util.Map;

/**
 * The reward a rewarded video grants once it is verified.
 */
public interface RewardItem {

    boolean rewardVerify();

    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();
}
