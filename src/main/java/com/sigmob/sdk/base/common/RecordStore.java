package com.sigmob.sdk.base.common;

/**
 * Creative types a slot accepts.
 */
public enum RecordStore {
    SPLASH_IMAGE(1),
    SPLASH_VIDEO(2),
    VIDEO_WITH_HTML(3),
    VIDEO_WITH_ENDCARD(4),
    VIDEO_WITH_HTML_SOURCE(5),
    VIDEO_WITH_TEMPLATE(6),
    VIDEO_WITH_INTERACTION(7);

    private final int value;

    RecordStore(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
