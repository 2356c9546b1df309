package com.sigmob.sdk.base.common;

import com.sigmob.sdk.base.models.BaseAdUnit;

/**
 * Events of one ad unit from its loader and its activity.
 */
public class AdEvents {

    public interface Listener {
        void onAdReady(BaseAdUnit adUnit);

        void onAdReceived(BaseAdUnit adUnit);

        void onAdFileError(BaseAdUnit adUnit, String error);

        void onAdPresent(BaseAdUnit adUnit);

        void onAdClick(BaseAdUnit adUnit);

        void onAdClose(BaseAdUnit adUnit);
    }
}
