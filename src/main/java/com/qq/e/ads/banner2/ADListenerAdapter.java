/*
 * Translates generic ADEvent objects into calls on a banner listener and an optional
 * negative-feedback listener, switching on the event's numeric type. Error events carry an Integer
 * code that is converted with AdErrorConvertor before being passed on.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdErrorConvertor;

class ADListenerAdapter implements ADListener {

  private final UnifiedBannerADListener bannerListener;
  /**
   * Can be set after construction; type 304 events arriving while it is null are dropped.
   */
  private NegativeFeedbackListener negativeFeedbackListener;

  ADListenerAdapter(UnifiedBannerADListener bannerListener) {
    this.bannerListener = bannerListener;
  }

  public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    negativeFeedbackListener = listener;
  }

  @Override
  public void onADEvent(ADEvent adEvent) {
    if (adEvent == null) {
      return;
    }
    // Types not listed fall to the empty default and are ignored.
    switch (adEvent.getType()) {
      case 100:
        if (bannerListener != null) {
          bannerListener.onADReceive();
        }

        break;

      case 101:
        // A null code or listener drops the event; otherwise formatErrorCode turns the code into
        // the error passed to onNoAD.
        Integer code = adEvent.getParam(Integer.class);
        if (code != null && bannerListener != null) {
          bannerListener.onNoAD(AdErrorConvertor.formatErrorCode(code));
        }

        break;

      case 105:
        if (bannerListener != null) {
          bannerListener.onADClicked();
        }

        break;

      case 106:
        if (bannerListener != null) {
          bannerListener.onADClosed();
        }

        break;

      case 103:
        if (bannerListener != null) {
          bannerListener.onADExposure();
        }

        break;

      case 303:
        if (bannerListener != null) {
          bannerListener.onADLeftApplication();
        }

        break;

      case 304:
        if (negativeFeedbackListener != null) {
          negativeFeedbackListener.onComplainSuccess();
        }
        break;
      default:
    }
  }

}
