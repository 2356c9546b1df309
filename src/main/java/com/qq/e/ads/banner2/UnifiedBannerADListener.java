package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * The app's callbacks for a banner ad.
 */
public interface UnifiedBannerADListener {

  void onNoAD(AdError adError);

  void onADReceive();

  void onADExposure();

  void onADClosed();

  void onADClicked();

  void onADLeftApplication();
}
