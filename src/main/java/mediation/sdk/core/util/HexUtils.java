package mediation.sdk.core.util;

import java.security.MessageDigest;

public class HexUtils {
    private static short[] obfuscatedTable = {};

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Convert the whole byte array to a lowercase hex String, twice its length.
     *
     * @param bit the byte array, must not be null.
     * @return the String of hex.
     */
    public static String toHexString(byte[] bit) {
        if (bit == null) {
            throw new NullPointerException(decodeString( 8, 21, 1946 ));
        } else {
            return toHexString(bit, 0, bit.length);
        }
    }

    /**
     * Convert a part of a byte array to a lowercase hex String.
     *
     * @param bit    The byte array, must not be null
     * @param offset The offset of the first byte
     * @param length The number of bytes to convert
     * @return the String of hex.
     */
    public static String toHexString(byte[] bit, int offset, int length) {
        if (bit == null) {
            throw new NullPointerException(decodeString( 21, 34, 6550 ));
        }
        if (offset < 0 || offset + length > bit.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] out = new char[length * 2];
        int i = 0;
        for (int j = 0; j < length; j++) {
            out[i++] = hexDigits[(bit[j + offset] & 0xF0) >> 4];
            out[i++] = hexDigits[bit[j + offset] & 0xF];
        }
        return new String(out, 0, out.length);
    }

    /**
     * Compute the digest of the String and convert it to hex.
     *
     * @param content the original String.
     * @return the String of hex, or null if the content is empty or the digest fails.
     */
    public static String digestHex(String content) {
        try {
            if (content != null && content.length() != 0) {
                MessageDigest digest = MessageDigest.getInstance(decodeString( 0, 3, 9263 ));
                digest.update(content.getBytes(decodeString( 3, 8, 9028 )));
                return toHexString(digest.digest());
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 解密字符串
     *
     * @param begin  起始索引
     * @param end 结束索引
     * @param key 解密key
     * @return 解密后的字符串
     */
    private static String decodeString(int begin, int end, int key) {
        char[] result = new char[end - begin];
        for (int i = 0; i < end - begin; i++) {
            result[i] = (char) (obfuscatedTable[begin + i] ^ key);
        }
        return new String(result);
    }

}
