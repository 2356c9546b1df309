package com.bytedance.msdk.api.v2.ad.draw;

import com.bytedance.msdk.base.TTBaseAd;

/**
 * A draw ad as the host gets it.
 */
public interface GMDrawAd {

    /**
     * The network slot id the ad came from.
     */
    String getAdNetworkRitId();

    boolean canAdReuse();

    TTBaseAd getTTBaseAd();
}
