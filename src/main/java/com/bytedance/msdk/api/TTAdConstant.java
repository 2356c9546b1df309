package com.bytedance.msdk.api;

/**
 * Constants of the mediation API.
 */
public class TTAdConstant {

    /**
     * Keys of the extra map a host passes when it shows an ad.
     */
    public enum GroMoreExtraKey {
    }
}
