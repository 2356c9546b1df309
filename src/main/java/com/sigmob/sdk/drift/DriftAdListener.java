package com.sigmob.sdk.drift;

/**
 * Events of a drift ad, on the main thread.
 */
public interface DriftAdListener {
    void onDriftAdReceive(String placementId);

    void onDriftAdPresent(String placementId);

    void onDriftAdClose(String placementId);

    void onDriftAdError(int code, String message, String placementId);
}
