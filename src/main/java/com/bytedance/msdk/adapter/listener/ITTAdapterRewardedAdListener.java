package com.bytedance.msdk.adapter.listener;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;

/**
 * What a rewarded video adapter reports while its ad plays: the same events the host's
 * GMRewardedAdListener receives, so the loader can stand between the two.
 */
public interface ITTAdapterRewardedAdListener extends GMRewardedAdListener {
}
