package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

/**
 * Events of a splash ad, on the main thread.
 */
public interface WindSplashADListener {
    void onSplashAdSuccessLoad();

    void onSplashAdFailToLoad(WindAdError error, String placementId);

    void onSplashAdSuccessPresent();

    void onSplashAdClicked();

    void onSplashClosed();
}
