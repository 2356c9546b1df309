/*
 * Converts a byte array to text by splitting each byte into its high and low 4-bit halves and
 * looking up each half in a 16-entry symbol table. The table is built once, when the class loads,
 * by XOR-decoding slices of a short array.
 */
package com.qq.e.comm.managers.plugin;

// 把字节数组按高低4位逐个查表拼接成字符串
class HexEncoder {

  private static short[] ENCODED_STRINGS = {5483, 565, 11001, 12089, 2848, 3646, 7401, 11230, 11790, 5999, 11682, 7800, 798, 7297, 4495, 11669};

  /**
   * Each entry comes from a one-element slice, so it is a single char, and its array index equals
   * the 4-bit value it stands for.
   */
  private static final String[] NIBBLE_SYMBOLS = {decodeString(0, 1, 5467), decodeString(1, 2, 516), decodeString(2, 3, 10955), decodeString(3, 4, 12042), decodeString(4, 5, 2836), decodeString(5, 6, 3595), decodeString(6, 7, 7391), decodeString(7, 8, 11241), decodeString(8, 9, 11830), decodeString(9, 10, 5974), decodeString(10, 11, 11715), decodeString(11, 12, 7706), decodeString(12, 13, 893), decodeString(13, 14, 7397), decodeString(14, 15, 4586), decodeString(15, 16, 11763)};

  public static String toHexString(byte[] bArr) {
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < bArr.length; i++) {
      // Maps the signed byte into 0..255 so the division and remainder give indexes 0..15; for
      // example, -1 becomes 255, which gives 15 and 15.
      int i2 = bArr[i] < (byte) 0 ? 256 + bArr[i] : bArr[i];
      int i3 = i2 / 16;
      i2 %= 16;
      stringBuffer.append(NIBBLE_SYMBOLS[i3] + NIBBLE_SYMBOLS[i2]);
    }
    return stringBuffer.toString();
  }

  private static String decodeString(int i, int i2, int i3) {
    char[] cArr = new char[(i2 - i)];
    int i4 = 0;
    while (i4 < i2 - i) {
      cArr[i4] = (char) (ENCODED_STRINGS[i + i4] ^ i3);
      i4++;
    }
    return new String(cArr);
  }
}
