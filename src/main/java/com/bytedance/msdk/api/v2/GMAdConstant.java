package com.bytedance.msdk.api.v2;

/**
 * Constants of the v2 mediation API.
 */
public class GMAdConstant {

    /**
     * Whether a loaded ad can be shown now. ADN_NO_READY_API: the network has no way to tell.
     */
    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY,
        AD_IS_EXPIRED,
        ADN_NO_READY_API
    }
}
