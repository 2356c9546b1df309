/*
 * Encrypts and decrypts byte arrays with a block cipher whose key comes from a string and whose IV
 * is one fixed 16-byte block held in a static field. encryptText turns text into bytes and hands
 * them to encryptBytes. Both directions build the key through toKeySpec and take the
 * transformation name from the decoded table. They log and return null on any listed cryptographic
 * failure, so callers must check for null. decode rebuilds every algorithm, charset and log string
 * from the short table.
 */
package com.efs.sdk.base.core.util.crypto;

import com.efs.sdk.base.core.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SymmetricCipher {
  /**
   * Both directions share this one IV instance, so a round trip uses the same IV on each side.
   */
  private static final IvParameterSpec iv = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

  public static byte[] encryptText(String text, String key) {
    try {
      // The charset name is decoded from the table; if it is not supported, the exception is
      // logged and null is returned.
      return encryptBytes(text.getBytes(decode(3, 8, 5923)), key);
    } catch (UnsupportedEncodingException e) {
      Log.e(decode(8, 16, 7440), decode(16, 30, 8355), e);
            return null;
    }
  }

  private static SecretKeySpec toKeySpec(String key) {
    // Key bytes come from the platform default charset, and the algorithm name is decoded. A key
    // length the cipher rejects surfaces as InvalidKeyException in init, which callers log and map
    // to null.
    return new SecretKeySpec(key.getBytes(), decode(0, 3, 9556));
  }

  public static byte[] encryptBytes(byte[] data, String key) {
    try {
      SecretKeySpec keySpec = toKeySpec(key);
      // A new Cipher per call means no state is shared between concurrent calls.
      Cipher instance = Cipher.getInstance(decode(75, 95, 3853));
      // Mode 1 is Cipher.ENCRYPT_MODE.
      instance.init(1, keySpec, iv);
      return instance.doFinal(data);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
      Log.e(decode(95, 103, 4115), decode(103, 120, 6326), e);
            return null;
    }
  }

  public static byte[] decryptBytes(byte[] data, String key) {
    try {
      SecretKeySpec keySpec = toKeySpec(key);
      // The transformation name is decoded from a different range and key of the table than the
      // one encryptBytes uses.
      Cipher instance = Cipher.getInstance(decode(30, 50, 313));
      // Mode 2 is Cipher.DECRYPT_MODE; failures in doFinal, such as BadPaddingException, are
      // logged and mapped to null.
      instance.init(2, keySpec, iv);
      return instance.doFinal(data);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
      Log.e(decode(50, 58, 2013), decode(58, 75, 2438), e);
      return null;
    }
  }

    private static short[] encoded = {9493, 9489, 9479, 6006, 6007, 5989, 5902, 5915, 7541, 7542, 7523, 7486, 7538, 7537, 7523, 7541, 8388, 8390, 8407, 8417, 8410, 8407, 8390, 8400, 8323, 8390, 8401, 8401, 8396, 8401, 376, 380, 362, 278, 378, 379, 378, 278, 361, 370, 378, 362, 268, 361, 344, 349, 349, 336, 343, 350, 1976, 1979, 1966, 2035, 1983, 1980, 1966, 1976, 2535, 2531, 2549, 2470, 2530, 2531, 2533, 2548, 2559, 2550, 2546, 2470, 2531, 2548, 2548, 2537, 2548, 3916, 3912, 3934, 3874, 3918, 3919, 3918, 3874, 3933, 3910, 3918, 3934, 3896, 3933, 3948, 3945, 3945, 3940, 3939, 3946, 4214, 4213, 4192, 4157, 4209, 4210, 4192, 4214, 6359, 6355, 6341, 6294, 6355, 6360, 6357, 6340, 6351, 6342, 6338, 6294, 6355, 6340, 6340, 6361, 6340};

    private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int i = 0; i < end - start; i++) {
        chars[i] = (char) (encoded[start + i] ^ key);
      }
      return new String(chars);
    }
}
