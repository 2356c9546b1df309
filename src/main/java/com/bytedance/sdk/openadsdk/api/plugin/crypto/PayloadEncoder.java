/*
 * Wraps a JSON object for sending. The object's text is encrypted with a fresh random key and IV
 * and stored with the marker 3. If the result string is empty or any step throws, the plain text
 * is stored with the marker 0 instead. encryptIfNeeded gets a 32-hex-digit key from generateKey
 * and a 16-hex-digit IV from generateIv. It passes the key with its halves swapped to
 * SymmetricEncryptor. It then prefixes "3", the unswapped key and the IV to the result, so a
 * reader can take both from fixed positions at the front.
 */
package com.bytedance.sdk.openadsdk.api.plugin.crypto;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.JProtect;

import java.security.SecureRandom;

import org.json.JSONObject;

public class PayloadEncoder {
    private static short[] encodedStrings = {9713, 9721, 9711, 9711, 9725, 9723, 9721, 2800, 2794, 2787, 2811, 2806, 2785, 3922, 3930, 3916, 3916, 3934, 3928, 3930, 8088, 8066, 8075, 8083, 8094, 8073, 8901, 8909, 8923, 8923, 8905, 8911, 8909, 6346, 6352, 6361, 6337, 6348, 6363};

    /**
     * 交换字符串的前半段和后半段，例如 "12345678" 变成 "56781234"。
     * @param input 输入字符串
     * @param expectedLength 期望的输入长度
     * @return 前半段和后半段交换后的字符串，如果输入无效则返回 null
     */
    public static String rotateHalves(String input, int expectedLength) {
        // Null or a length other than expectedLength gives null. For an odd length the middle
        // character ends up in the moved second half: "12345" with 5 gives a half of 2 and the
        // result "34512".
        if (input == null || input.length() != expectedLength) {
            return null;
        }

        int halfLength = expectedLength / 2;
        // 使用 substring 方法分别获取前半段和后半段，然后合并
        return input.substring(halfLength, expectedLength) + input.substring(0, halfLength);
    }

    @JProtect
    @Keep
    public static JSONObject encodePayload(JSONObject input) {
        JSONObject output = new JSONObject();
        if (input == null) {
            return output;
        }

        try {
            // A Throwable thrown by encryption or by either put lands in the outer catch, which
            // writes the plain-text form instead.
            String encryptedPayload = encryptIfNeeded(input.toString());
            if (!TextUtils.isEmpty(encryptedPayload)) {
                output.put(decodeString(0, 7, 9628), encryptedPayload);
                output.put(decodeString(7, 13, 2707), 3);
            } else {
                output.put(decodeString(13, 20, 3903), input.toString());
                output.put(decodeString(20, 26, 8187), 0);
            }
        } catch (Throwable ignore) {
            // This retry writes the same plain-text pair as the else branch. A second failure is
            // dropped, so the caller may get a partly filled or empty object.
            try {
                output.put(decodeString(26, 33, 8872), input.toString());
                output.put(decodeString(33, 39, 6313), 0);
            } catch (Throwable e) {
            }
        }

        return output;
    }

    @JProtect
    @Keep
    public static String encryptIfNeeded(String input) {
        // Null or empty input skips key generation and is returned as is.
        if (!TextUtils.isEmpty(input)) {
            String key = generateKey();
            String iv = generateIv();
            // The cipher gets the key with its 16-character halves traded, while the prefix below
            // carries the key in its original order.
            String rotatedKey = rotateHalves(key, 32);
            String encryptedText = rotatedKey != null && iv != null ? SymmetricEncryptor.encrypt(input, iv, rotatedKey) : null;
            // 格式："3" + 原始密钥 + 向量 + 密文
            return "3" + key + iv + encryptedText;
        }

        return input;
    }

    public static String randomHex(int length) {
        // length counts bytes. HexUtil writes two digits per byte, so 8 bytes give 16 characters
        // and 16 bytes give 32, matching the checks in generateIv and generateKey.
        SecureRandom random = new SecureRandom();

        // 生成密钥，不要使用 new String 将二进制转码，会造成信息丢失。
        try {
            byte[] keyBytes = new byte[length];
            random.nextBytes(keyBytes);
            String key = HexUtil.toHex(keyBytes);
            return key;
        } catch (Exception ignore) {
        }
        return null;
    }


    public static String generateIv() {
        String key = PayloadEncoder.randomHex(8);
        return key == null || key.length() != 16 ? null : key;
    }

    public static String generateKey() {
        String key = PayloadEncoder.randomHex(16);
        return key == null || key.length() != 32 ? null : key;
    }

    private static String decodeString(int from, int to, int no) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedStrings[from + i] ^ no);
        }
        return new String(chars);
    }
}
