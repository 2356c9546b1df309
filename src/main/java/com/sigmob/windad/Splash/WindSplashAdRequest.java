package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

/**
 * Load request of a splash ad, with the seconds the load may take.
 */
public class WindSplashAdRequest extends WindAdRequest {
    private int fetchDelay = 3;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options, 2);
    }

    public int getFetchDelay() {
        return fetchDelay;
    }

    public void setFetchDelay(int seconds) {
        this.fetchDelay = seconds;
    }
}
