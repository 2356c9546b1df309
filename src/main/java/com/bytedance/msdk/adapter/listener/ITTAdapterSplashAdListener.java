package com.bytedance.msdk.adapter.listener;

/**
 * What a splash adapter reports while its ad is on screen.
 */
public interface ITTAdapterSplashAdListener {

    void onAdShow();

    void onAdClicked();

    void onAdDismiss();
}
