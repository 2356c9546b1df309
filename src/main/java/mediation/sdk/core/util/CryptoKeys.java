/*
 * Recovers one fixed string value at runtime: a table of shorts is XOR-decoded into Base64 text,
 * that text is Base64-decoded into bytes, and the result is returned without its first two
 * characters.
 */
package mediation.sdk.core.util;

import android.util.Base64;

public final class CryptoKeys {

    private static short[] encodedStrings = {
            7825, 7824, 7822, 7841, 7813, 7820,
            7833, 7929, 7815, 7823, 7813, 7857,
            7825, 7842, 7809, 7930, 7813, 7842,
            7843, 7928, 7815, 7839, 7809, 7932
    };

    /**
     * 解析短整型字符串
     *
     * @param start 起始位置数组索引 包括start
     * @param end   结束位置 不包括end
     * @param key   异或码
     * @return 解析结果字符串
     */
    private static String decodeString(int start, int end, int key) {
        // Builds one char per short, each XORed with key; start and end must lie within
        // encodedStrings or an ArrayIndexOutOfBoundsException is thrown.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    public static String decodeValue() {
        // Uses the whole 24-entry table with a single XOR key, so any change to the table or key
        // changes the decoded value.
        byte[] result = Base64.decode(decodeString(0, 24, 7880), Base64.DEFAULT);
        String value = new String(result);
        // Throws StringIndexOutOfBoundsException if the decoded text has fewer than two
        // characters.
        return value.substring(2);
    }

}
