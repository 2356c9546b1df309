package com.sigmob.sdk.common;

/**
 * Values the servers hand the SDK to send back: the uid from the strategy answer.
 */
public class SdkInfo {
    private static final SdkInfo instance = new SdkInfo();
    private volatile String uid = "";

    public static SdkInfo getInstance() {
        return instance;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    /**
     * The option value sent with the next strategy request: the last uid received.
     */
    public String getOptionValue() {
        return uid;
    }
}
