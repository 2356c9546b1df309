package com.sigmob.sdk.base;

/**
 * Ad formats of the presenters.
 */
public enum AdFormat {
    DRIFT
}
