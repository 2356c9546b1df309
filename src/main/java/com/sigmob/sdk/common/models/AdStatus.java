package com.sigmob.sdk.common.models;

/**
 * Play state of an ad.
 */
public enum AdStatus {
    AdStatusNone,
    AdStatusPlaying,
    AdStatusClose
}
