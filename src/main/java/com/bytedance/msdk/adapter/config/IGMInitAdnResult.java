package com.bytedance.msdk.adapter.config;

import com.bytedance.msdk.api.AdError;

/**
 * The outcome of initialising one ad network.
 */
public interface IGMInitAdnResult {

    void success();

    void fail(AdError error);
}
