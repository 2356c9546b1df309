package com.bytedance.msdk.adapter.listener;

/**
 * What a full-screen video adapter reports while its ad plays.
 */
public interface ITTAdapterFullVideoAdListener {

    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onVideoError();
}
