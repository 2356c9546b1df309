package com.bytedance.msdk.api.v2.ad.reward;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

/**
 * The host's listener for a rewarded video while it is shown.
 */
public interface GMRewardedAdListener {

    void onRewardedAdShow();

    void onRewardedAdShowFail(@NonNull AdError adError);

    void onRewardClick();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(@NonNull RewardItem rewardItem);

    void onSkippedVideo();
}
