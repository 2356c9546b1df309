package com.qq.e.comm.adevent;

/**
 * Receives the plugin's ad events.
 */
public interface ADListener {

  void onADEvent(ADEvent adEvent);
}
