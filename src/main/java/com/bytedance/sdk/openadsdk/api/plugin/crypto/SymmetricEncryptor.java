/*
 * Encrypts a string with a block cipher built from a key string and an IV string, each turned into
 * bytes with the platform default charset by getBytes. The ciphertext is returned as Base64 with
 * the DEFAULT flag. A failure in cipher lookup, init or encryption returns null. The key spec is
 * built before the try, so a problem with the key string throws to the caller instead.
 */
package com.bytedance.sdk.openadsdk.api.plugin.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricEncryptor {
    /**
     * 加密
     * @param text 明文
     * @param iv 向量
     * @param keyStr 密钥
     * @return BASE64编码的密文，失败时返回 null
     */
    public static String encrypt(String text, String iv, String keyStr){
        SecretKeySpec keySpec = new SecretKeySpec(keyStr.getBytes(), decodeString(0, 3, 4404));
        try{
            Cipher cipher = Cipher.getInstance(decodeString(3, 23, 9966));
            cipher.init(Cipher.ENCRYPT_MODE,keySpec,new IvParameterSpec(iv.getBytes()));
            byte[] encrypted = cipher.doFinal(text.getBytes(decodeString(23, 28, 8126)));
            return Base64.encodeToString(encrypted,Base64.DEFAULT);
        }catch(Throwable e){
            return null;
        }
    }

    private static short[] encodedStrings = {4469, 4465, 4455, 9903, 9899, 9917, 9921, 9901, 9900, 9901, 9921, 9918, 9893, 9901, 9917, 9947, 9918, 9871, 9866, 9866, 9863, 9856, 9865, 8139, 8138, 8152, 8083, 8070};

    private static String decodeString(int from, int to, int no) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedStrings[from + i] ^ no);
        }
        return new String(chars);
    }
}
