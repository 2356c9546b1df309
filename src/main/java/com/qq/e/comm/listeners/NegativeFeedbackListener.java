package com.qq.e.comm.listeners;

/**
 * Told when a user's complaint about an ad has been taken.
 */
public interface NegativeFeedbackListener {

  void onComplainSuccess();
}
