/*
 * Checks that a file matches a signature. The singleton is created on first use through
 * InstanceHolder and loads a public key from an embedded Base64 string. If loading fails, enabled
 * stays false and every check returns false. verifyFile digests the file in 16 KB chunks and
 * encodes the digest with HexEncoder. verifySignature then decrypts the Base64 signature with the
 * public key, trims the result, and compares it with the encoded digest.
 */
package com.qq.e.comm.managers.plugin;

import android.text.TextUtils;
import android.util.Base64;

import com.qq.e.comm.util.GDTLogger;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

class SignatureVerifier {

  private static short[] ENCODED_STRINGS = {3453, 3449, 3447, 3414, 3453, 3441, 3328, 3447, 3443, 3427, 3393, 3447, 3427, 3449,
      3410, 3331, 3444, 3425, 3445, 3442, 3441, 3425, 3429, 3441, 3441, 3332, 3447, 3454, 3441, 3444, 3443, 3442,
      3417, 3425, 3451, 3442, 3415, 3425, 3444, 3451, 3396, 3409, 3330, 3410, 3333, 3430, 3399, 3333, 3433, 3419,
      3431, 3448, 3443, 3441, 3418, 3332, 3394, 3450, 3443, 3399, 3427, 3330, 3330, 3335, 3389, 3359, 3331, 3333,
      3446, 3434, 3330, 3337, 3413, 3332, 3449, 3334, 3392, 3427, 3330, 3442, 3336, 3402, 3427, 3393, 3330, 3426,
      3415, 3442, 3392, 3432, 3429, 3397, 3453, 3415, 3335, 3423, 3434, 3446, 3329, 3425, 3396, 3331, 3400, 3328,
      3417, 3401, 3415, 3336, 3424, 3413, 3401, 3410, 3420, 3401, 3454, 3413, 3443, 3426, 3442, 3334, 3415, 3449,
      3453, 3413, 3416, 3446, 3428, 3416, 3413, 3389, 3329, 3433, 3335, 3421, 3329, 3446, 3409, 3425, 3401, 3409,
      3434, 3392, 3355, 3443, 3450, 3433, 3455, 3428, 3452, 3453, 3332, 3359, 3428, 3448, 3451, 3392, 3337, 3429,
      3422, 3412, 3394, 3445, 3415, 3450, 3359, 3333, 3409, 3336, 3331, 3398, 3424, 3329, 3331, 3335, 3333, 3433,
      3443, 3430, 3330, 3420, 3453, 3398, 3431, 3441, 3426, 3394, 3454, 3420, 3442, 3413, 3392, 3332, 3426, 3454,
      3389, 3422, 3445, 3427, 3429, 3450, 3416, 3425, 3402, 3333, 3336, 3447, 3394, 3359, 3446, 3331, 3337, 3428,
      3399, 3449, 3444, 3441, 3425, 3441, 3442, 1140, 1141, 1127, 22959, -25498, 28083, 27565, 18169, 29369,
      20910, -27545, -26724, 27671, 31989, 29297, 25218, 30144, 3101, 3092, 3173, 4629, 4628, 4614, 4717, 4728,
      7848, 7849, 7867, 7888, 7877, 9448, 9439, 9439, 9410, 9439, 9466, 9413, 9412, 9409, 9416, 9467, 9416, 9439,
      9412, 9419, 9428, 9470, 9412, 9418, 9443, 9420, 9433, 9432, 9439, 9416, 5707, 5752, 5743, 5748, 5755, 5732,
      5693, 5711, 5752, 5742, 5736, 5745, 5737, 514, 515, 530, 588, 8293, 8291, 8293, 8241, 8228, 8247, 8226,
      8224, 8241, 8312};

  /**
   * Bytes of the cipher transformation name, turned into a String with a decoded charset when
   * verifySignature runs.
   */
  private static final byte[] TRANSFORM_NAME = {82, 83, 65, 47, 69, 67, 66, 47, 80, 75, 67, 83, 49, 80, 97, 100, 100, 105, 110, 103};

  private final boolean enabled;
  private PublicKey publicKey;

  private static String decodeString(int i, int i2, int i3) {
    char[] cArr = new char[(i2 - i)];
    int i4 = 0;
    while (i4 < i2 - i) {
      cArr[i4] = (char) (ENCODED_STRINGS[i + i4] ^ i3);
      i4++;
    }
    return new String(cArr);
  }

  /**
   * enabled becomes true only if loadPublicKey returns without throwing. Any throwable leaves the
   * verifier disabled.
   */
  private SignatureVerifier() {
    boolean z = false;
    try {
      this.publicKey = loadPublicKey(decodeString(0, 219, 3376));
      z = true;
    } catch (Throwable unused) {
    }
    this.enabled = z;
  }

  private PublicKey loadPublicKey(String str) throws Exception {
    try {
      // Base64 flag 0 is DEFAULT. Three specific failures are replaced by new Exceptions with
      // short messages and no cause. Any other exception propagates to the constructor.
      return KeyFactory.getInstance(decodeString(219, 222, 1062)).generatePublic(new X509EncodedKeySpec(Base64.decode(str, 0)));
    } catch (NoSuchAlgorithmException e) {
      throw new Exception(decodeString(232, 236, 6421));
    } catch (InvalidKeySpecException e2) {
      throw new Exception(decodeString(228, 232, 194));
    } catch (NullPointerException e3) {
      throw new Exception(decodeString(222, 228, 2243));
    }
  }

  /**
   * A null or missing file returns false before any digest is computed.
   */
  public boolean verifyFile(String str, File file) {
    if (file == null || !file.exists()) {
      return false;
    }
    // 计算文件摘要，失败时为空串
    String digest = "";
    if (file.exists()) {
      FileInputStream fileInputStream = null;
      try {
        MessageDigest instance = MessageDigest.getInstance(decodeString(236, 239, 3152));
        fileInputStream = new FileInputStream(file);
        byte[] bArr = new byte[16384];
        while (true) {
          int read = fileInputStream.read(bArr);
          // The loop ends when read returns 0 or -1, which happens at end of file.
          if (read > 0) {
            instance.update(bArr, 0, read);
          } else {
            break;
          }
        }
        digest = HexEncoder.toHexString(instance.digest());
      } catch (Exception e) {
        digest = "";
      } finally {
        if (fileInputStream != null) {
          try {
            fileInputStream.close();
          } catch (Exception unused) {
          }
        }
      }
    }
    return verifySignature(str, digest);
  }

  /**
   * str2 is the expected digest text. An empty value, or a verifier without a key, returns false
   * at once.
   */
  public boolean verifySignature(String str, String str2) {
    if (TextUtils.isEmpty(str2)) {
      return false;
    }
    if (!this.enabled) {
      return false;
    }
    String str3 = null;
    if (this.publicKey != null) {
      try {
        byte[] decode = Base64.decode(str, 0);
        Cipher instance = Cipher.getInstance(new String(TRANSFORM_NAME, decodeString(239, 244, 4672)));
        // Mode 2 is Cipher.DECRYPT_MODE, so the public key recovers the text that was signed.
        instance.init(2, this.publicKey);
        // Trimming removes surrounding whitespace from the decrypted text before the comparison.
        str3 = new String(instance.doFinal(decode), decodeString(244, 249, 7933)).trim();
      } catch (Throwable unused) {
        GDTLogger.d(decodeString(249, 274, 9389));
        // If decryption fails, str3 stays null, and the comparison below returns false.
        str3 = null;
      }
    }
    // str2 is already known to be non-empty here, so equals is safe even when str3 is null.
    boolean equals = str2.equals(str3);
    GDTLogger.d(decodeString(274, 287, 5661) + equals + decodeString(287, 291, 625) + str2 + decodeString(291, 301, 8261) + str3);
    return equals;
  }

  /**
   * The JVM initializes this holder, and so builds the single instance, only on the first access
   * to INSTANCE.
   */
  static final class InstanceHolder {
    public static final SignatureVerifier INSTANCE = new SignatureVerifier();
  }
}
