package com.ss.android.downloadlib.deviceid;

import java.nio.charset.StandardCharsets;

/**
 * Masks the device id: its UTF-8 bytes XORed with the key's bytes in turn.
 */
class DeviceIdCipher {
    static byte[] encrypt(String value, String key) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
