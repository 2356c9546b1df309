/*
 * Default ILogEncryptAction, used by EncryptHandler when the environment supplies none. Both
 * directions delegate to SymmetricCipher with the given string as key, and failures are logged and
 * turned into null rather than thrown.
 */
package com.efs.sdk.base.core.process;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.crypto.SymmetricCipher;
import com.efs.sdk.base.processor.action.ILogEncryptAction;

public final class LogEncryptor implements ILogEncryptAction {
    private static short[] ENCODED = {24281, 24282, 24271, 24210, 24286, 24285, 24271, 24281, 17653, 17649, 17639, 17588,
            17648, 17649, 17655, 17638, 17645, 17636, 17632, 17588, 17649, 17638, 17638, 17659, 17638, 13186, 13185,
            13204, 13257, 13189, 13190, 13204, 13186, 8648, 8652, 8666, 8585, 8652, 8647, 8650, 8667, 8656, 8665, 8669,
            8585, 8652, 8667, 8667, 8646, 8667};

    @Override
    public int getDeVal() {
        // EncryptHandler stores this value into header.priority after a successful encrypt.
        // Because it only encrypts requests whose priority is 1, returning 2 keeps a body from
        // being encrypted twice.
        return 2;
    }

    /**
     * str is passed to SymmetricCipher as the key. Any failure is logged and null returned, and callers
     * then keep the original body.
     */
    @Override
    public byte[] encrypt(String str, byte[] bArr) {
        try {
            return SymmetricCipher.encryptBytes(bArr, str);
        } catch (Exception e) {
            Log.e(decode(25, 33, 13287), decode(33, 50, 8617), e);
            return null;
        }
    }

    /**
     * Reverses encrypt with the same key; on any exception it logs and returns null.
     */
    @Override
    public byte[] decrypt(String str, byte[] bArr) {
        try {
            return SymmetricCipher.decryptBytes(bArr, str);
        } catch (Exception e) {
            Log.e(decode(0, 8, 24252), decode(8, 25, 17556), e);
            return null;
        }
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
