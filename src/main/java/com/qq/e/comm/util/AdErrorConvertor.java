package com.qq.e.comm.util;

/**
 * Turns an error code carried by an ADEvent into the AdError handed to listeners.
 */
public class AdErrorConvertor {

  public static AdError formatErrorCode(int code) {
    return new AdError(code, "ad error, code " + code);
  }
}
