package com.bytedance.sdk.openadsdk.api.plugin.crypto;

/**
 * Lowercase hex encoding of byte arrays, two characters per byte.
 */
public class HexUtil {

  /**
   * Returns a copy of the given byte array in hexidecimal encoding.
   *
   * @param b A byte array to convert to hexidecimal.
   *
   * @return A new string with hexidecimal digits, two digits per byte of given input.
   */
  public static String toHex(byte[] b, int offset, int length) {
    if (b == null) {
      throw new NullPointerException(decodeString(13, 26, 3329));
    }
    // Rejects a negative offset or a range past the end of the array. A negative length instead
    // fails when the char buffer is allocated.
    if (offset < 0 || offset + length > b.length) {
      throw new IndexOutOfBoundsException();
    }
    char[] buf = new char[length * 2];
    int bufIndex = 0;
    for (int i = 0; i < length; i++) {
      byte by = b[i + offset];
      // The high nibble comes first, so byte 0x3f gives "3f". Masking before the shift keeps a
      // negative byte from sign-extending into a negative index.
      buf[bufIndex++] = HEX_DIGITS[(by & 0xf0) >> 4];
      buf[bufIndex++] = HEX_DIGITS[by & 0x0f];
    }

    return new String(buf, 0, buf.length);
  }


  /**
   * Returns a copy of the given byte array in hexidecimal encoding.
   *
   * @param b A byte array to convert to hexidecimal.
   *
   * @return A new string of hexidecimal digits, two digits per byte of given input.
   */
  public static String toHex(byte[] b) {
    if (b == null) {
      throw new NullPointerException(decodeString(0, 13, 5231));
    }
    return toHex(b, 0, b.length);
  }


  /**
   * A table of hexadecimal digits.
   */
  private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                                             '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  private static short[] encodedStrings = {5133, 5142, 5147, 5130, 5148, 5199, 5126, 5148, 5199, 5121, 5146, 5123, 5123, 3427, 3448, 3445, 3428, 3442, 3361, 3432, 3442, 3361, 3439, 3444, 3437, 3437};

  private static String decodeString(int from, int to, int no) {
    char[] chars = new char[to - from];
    for (int i = 0; i < to - from; i++) {
      chars[i] = (char) (encodedStrings[from + i] ^ no);
    }
    return new String(chars);
  }

}
