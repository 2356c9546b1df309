package com.sigmob.sdk.base.common;

/**
 * Ad events with tracking URLs.
 */
public enum TrackType implements TrackingKey {
    SHOW("show"),
    CLICK("click"),
    CLOSE("close");

    private final String key;

    TrackType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
