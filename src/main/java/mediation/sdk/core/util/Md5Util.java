/*
 * Hashes strings with a message digest created once from a decoded algorithm name and renders the
 * result as uppercase hex. hashString encodes text with the shared charset, runs the shared digest
 * under the class lock and hands the bytes to toHex, which also works on any other byte array.
 */
package mediation.sdk.core.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static short[] encodedStrings = new short[]{12134, 12135, 12149, 12062, 12043, 7401, 7392, 7345};
    /**
     * The digest and charset are built from encodedStrings, which is declared above and therefore
     * initialized first.
     */
    private static final MessageDigest digest = createDigest();
    public static final Charset utf8Charset = Charset.forName(decodeString(0, 5, 12083));
    private static final char[] hexDigits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHex(byte[] data) {
        if (data != null && data.length != 0) {
            char[] chars = new char[data.length << 1];
            int index = 0;

            for (byte b : data) {
                // Two characters per byte, high nibble first: byte 0x3C gives '3' then 'C', and
                // byte -1 masks to 15 and 15, giving 'FF'.
                chars[index++] = hexDigits[(b & 240) >> 4];
                chars[index++] = hexDigits[b & 15];
            }

            return new String(chars);
        } else {
            // Null or empty input yields null, not an empty string.
            return null;
        }
    }

    private Md5Util() {
    }

    private static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance(decodeString(5, 8, 7300));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String hashString(String str) {
        MessageDigest md = digest;
        if (str == null) {
            // A null string hashes to the empty string, unlike toHex, which returns null.
            return "";
        }
        byte[] bytes = str.getBytes(utf8Charset);
        // The lock serializes use of the single shared MessageDigest, whose digest call both
        // hashes and resets its state.
        synchronized(Md5Util.class) {
            bytes = md.digest(bytes);
        }

        return toHex(bytes);
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }
}
