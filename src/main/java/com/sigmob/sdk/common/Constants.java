package com.sigmob.sdk.common;

/**
 * Build constants of the SDK.
 */
public class Constants {
    /**
     * Test builds use the platform's default TLS settings instead of the timed socket factory.
     */
    public static final Boolean IS_TEST = Boolean.FALSE;
}
