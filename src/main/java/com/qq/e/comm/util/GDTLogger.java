package com.qq.e.comm.util;

import android.util.Log;

/**
 * The SDK's log: debug lines and errors under one tag.
 */
public class GDTLogger {

  private static final String TAG = "GDTLogger";

  public static void d(String msg) {
    Log.d(TAG, msg);
  }

  public static void e(String msg) {
    Log.e(TAG, msg);
  }

  public static void e(String msg, Throwable t) {
    Log.e(TAG, msg, t);
  }
}
