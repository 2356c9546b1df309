package com.bytedance.msdk.adapter.config;

/**
 * Base of the adapter configurations; holds the keys of the extra map the core hands to an
 * adapter with each load.
 */
public abstract class TTBaseAdapterConfiguration implements ITTAdapterConfiguration {
    public static final String TT_MSDK_ADSLOT_INFO = "tt_msdk_adslot_info";
    public static final String TT_MSDK_WATER_FALL_AB_TEST = "tt_msdk_water_fall_ab_test";
    public static final String TT_MSDK_WATER_ORIGIN_TYPE = "tt_msdk_water_origin_type";
    public static final String TT_MSDK_WATER_SUB_AD_TYPE = "tt_msdk_water_sub_ad_type";
    public static final String TT_MSDK_CLIENT_REQ_ID = "tt_msdk_client_req_id";
}
