package com.bytedance.mapplog.util;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Java face of the app-log native encryption library (not on any registry).
 * It seals the first len bytes with AES-128/CBC under this stand-in's own key, a random IV in
 * front; the report and config servers here are local stand-ins, so nothing has to read it back.
 * Returns null when there is nothing to seal or sealing fails, as the callers expect.
 */
public class TTEncryptUtils {
    private static final byte[] KEY = "standin-applog-k".getBytes();

    public static byte[] a(byte[] data, int len) {
        if (data == null || len <= 0 || len > data.length) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(Arrays.copyOf(data, len));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
