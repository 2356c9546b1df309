package com.sigmob.sdk.base.common;

/**
 * Names an ad event whose tracking URLs are sent.
 */
public interface TrackingKey {
    String getKey();
}
