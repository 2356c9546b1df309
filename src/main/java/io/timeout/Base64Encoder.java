/*
 * Encodes bytes as padded Base64 text: every three input bytes become four alphabet entries, and a
 * final one or two bytes are padded out to four. The charset name for the output string is decoded
 * from an XOR table.
 */
package io.timeout;

import java.io.UnsupportedEncodingException;

final class Base64Encoder {
   private static final byte[] STANDARD_ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

   static {
      // URL-safe alphabet, built but never used
      byte[] urlAlphabet = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 45, 95};
   }

   public static String encode(byte[] in) {
      return encodeWithAlphabet(in, STANDARD_ALPHABET);
   }

   private static String encodeWithAlphabet(byte[] in, byte[] alphabet) {
      // Output size rounds the input up to whole 3-byte groups, e.g. 4 bytes give (4+2)/3*4 = 8;
      // end marks where full groups stop, here 3.
      byte[] out = new byte[(in.length + 2) / 3 * 4];
      int end = in.length - in.length % 3;
      int index = 0;

      for(int inIndex = 0; inIndex < end; inIndex += 3) {
         // A group's 24 bits split into four 6-bit indexes: byte 0's top 6 bits, its low 2 with
         // byte 1's high 4, byte 1's low 4 with byte 2's high 2, then byte 2's low 6.
         out[index++] = alphabet[(in[inIndex] & 255) >> 2];
         out[index++] = alphabet[(in[inIndex] & 3) << 4 | (in[inIndex + 1] & 255) >> 4];
         out[index++] = alphabet[(in[inIndex + 1] & 15) << 2 | (in[inIndex + 2] & 255) >> 6];
         out[index++] = alphabet[in[inIndex + 2] & 63];
      }

      // One leftover byte yields two indexes plus two padding bytes of 61, two leftover bytes
      // yield three plus one; an empty input skips both and gives an empty string.
      switch(in.length % 3) {
         case 1:
            out[index++] = alphabet[(in[end] & 255) >> 2];
            out[index++] = alphabet[(in[end] & 3) << 4];
            out[index++] = 61;
            out[index] = 61;
            break;
         case 2:
            out[index++] = alphabet[(in[end] & 255) >> 2];
            out[index++] = alphabet[(in[end] & 3) << 4 | (in[end + 1] & 255) >> 4];
            out[index++] = alphabet[(in[end + 1] & 15) << 2];
            out[index] = 61;
      }

      try {
         return new String(out, decodeString(0, 8, 1223));
      } catch (UnsupportedEncodingException e) {
         throw new AssertionError(e);
      }
   }

   private static short[] ENCODED_TABLE = {1170, 1172, 1258, 1158, 1172, 1156, 1166, 1166};

   private static String decodeString(int start, int end, int xorKey) {
      char[] result = new char[end - start];
      for (int i = 0; i < end - start; ++i) {
         result[i] = (char) (ENCODED_TABLE[start + i] ^ xorKey);
      }
      return new String(result);
   }
}
