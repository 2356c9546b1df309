/*
 * Static helpers that turn strings and bytes into a hex digest, URL-encoded text and Base64 text,
 * and return an empty string instead of throwing when a platform call fails. Every literal they
 * use, such as the algorithm name, charset name, format pattern and log text, is rebuilt at call
 * time by decode from the private short table.
 */
package com.efs.sdk.base.core.util.crypto;

import android.util.Base64;

import com.efs.sdk.base.core.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class CodecUtils {
  public static String hashHex(String message) {
    MessageDigest instance;
    String result = "";
    // Null or empty input skips hashing and returns "".
    if (message != null && message.length() > 0) {
      try {
        instance = MessageDigest.getInstance(decode(0, 3, 1735));
      } catch (NoSuchAlgorithmException e) {
        Log.e(decode(8, 16, 2251), decode(16, 25, 7554), e);
        return result;
      }

      // getBytes() uses the platform default charset, so the digest depends on that charset.
      byte[] digest = instance.digest(message.getBytes());
      // Signum 1 makes the digest count as a non-negative number, so the formatted result never
      // carries a minus sign, even when the first digest byte has its high bit set.
      BigInteger bigInteger = new BigInteger(1, digest);
      // The format pattern comes from the table and is applied under Locale.CHINA.
      result = String.format(Locale.CHINA, decode(3, 8, 3050), bigInteger);

      return result;
    }
    return result;
  }

  public static String urlEncode(String message) {
    String encode;
    try {
            encode = URLEncoder.encode(message, decode(25, 30, 5779));
    } catch (UnsupportedEncodingException e) {
      Log.e(decode(30, 38, 6188), decode(38, 53, 2292), e);
            encode = "";
    }
    return encode;
  }

  public static String base64Encode(byte[] message) {
    return new String(Base64.encode(message, 11));
  }

    public static String base64Decode(byte[] message) {
      try {
          return new String(Base64.decode(message, 11));
      } catch (Throwable e) {
        Log.e(decode(53, 61, 685), decode(61, 73, 1889), e);
        return "";
      }
    }
  private static short[] encoded = {1674, 1667, 1778, 3023, 3034, 3033, 3032, 2962, 2222, 2221, 2232, 2277, 2217, 2218, 2232, 2222, 7663, 7654, 7607, 7586, 7655, 7664, 7664, 7661, 7664, 5830, 5831, 5845, 5822, 5803, 6217, 6218, 6239, 6146, 6222, 6221, 6239, 6217, 2177, 2182, 2200, 2225, 2202, 2199, 2203, 2192, 2193, 2260, 2193, 2182, 2182, 2203, 2182, 712, 715, 734, 643, 719, 716, 734, 712, 1797, 1796, 1794, 1806, 1797, 1796, 1857, 1796, 1811, 1811, 1806, 1811};
 /**
  * XORs each entry of encoded from start (inclusive) to end (exclusive) with key, giving a string
  * of end - start chars; each call site's start, end and key must match a range written into the
  * table with that key.
  */
 private static String decode(int start, int end, int key) {
  char[] chars = new char[end - start];
  for (int i = 0; i < end - start; i++) {
   chars[i] = (char) (encoded[start + i] ^ key);
  }
  return new String(chars);
 }
}
