package com.bytedance.msdk.base;

/**
 * Build constants of the mediation core.
 */
public class BuildConstants {
    /**
     * The core's version, sent with config, bidding and report requests.
     */
    public static final String SDK_VERSION = "1.0.0";
}
