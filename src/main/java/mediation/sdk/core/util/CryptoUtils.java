/*
 * Provides symmetric string encryption and decryption with Base64 text as the ciphertext form,
 * plus helpers that supply and reshape a 16-character key. The algorithm and transformation names,
 * and the charset used in encrypt, are not literals but are rebuilt by decodeString from slices of
 * the encodedStrings table. encrypt and decrypt each decode their names from separate slices with
 * their own XOR keys. Both methods catch every Exception, print it and return null, so callers
 * must treat null as failure.
 */
package mediation.sdk.core.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密
 */
public class CryptoUtils {

    /**
     * Returns null for null or empty input, for malformed Base64, and for any key or cipher
     * failure.
     */
    public static String decrypt(String str, String key) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            byte[] byteStr = Base64.decode(str, Base64.DEFAULT);
            // The key bytes use the platform default charset, while encrypt converts the plaintext
            // with a named charset decoded from the table.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), decodeString(0, 3, 7105));
            Cipher cipher = Cipher.getInstance(decodeString(3, 23, 3628));
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decryptBytes = cipher.doFinal(byteStr);
            return new String(decryptBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null str or key throws inside the try, so it also ends in a null result.
     */
    public static String encrypt(String str, String key) {
        try {
            //根据密钥生成一个key
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), decodeString(23, 26, 2805));
            Cipher cipher = Cipher.getInstance(decodeString(26, 46, 2124));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            //参数1：加密还是解密？   2：秘钥
            byte[] bytes = cipher.doFinal(str.getBytes(decodeString(46, 51, 5728)));
            // Base64.DEFAULT inserts line breaks into longer output; decrypt accepts them because
            // it decodes with the same flag.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Swaps the two 8-character halves of a 16-character key: "0123456789abcdef" doubled and cut
     * at 8..24 gives "89abcdef01234567". Any other length, or null, yields null.
     */
    public static String expandKey(String key) {
        if (key != null && key.length() == 16) {
            return key.concat(key).substring(8, 24);
        }
        return null;
    }

    /**
     * Passes on the value from ToolUtils.generateRandomId only when it is exactly 16 characters
     * long, otherwise returns null.
     */
    public static String getKey() {
        String key = ToolUtils.generateRandomId();
        if (key != null && key.length()==16)
            return key;
        return null;
    }

    /**
     * Concatenated encoded slices read by decodeString; the index ranges passed in decrypt and
     * encrypt (0-3, 3-23, 23-26, 26-46, 46-51) must stay in step with this layout.
     */
    private static short[] encodedStrings = {
            7040, 7044, 7058, 3693,
            3689, 3711, 3587, 3689,
            3695, 3694, 3587, 3708,
            3687, 3695, 3711, 3609,
            3708, 3661, 3656, 3656,
            3653, 3650, 3659, 2740,
            2736, 2726, 2061, 2057,
            2079, 2147, 2057, 2063,
            2062, 2147, 2076, 2055,
            2063, 2079, 2169, 2076,
            2093, 2088, 2088, 2085,
            2082, 2091, 5653, 5652,
            5638, 5709, 5720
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
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
