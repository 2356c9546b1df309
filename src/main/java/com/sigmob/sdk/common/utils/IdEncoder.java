package com.sigmob.sdk.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes device ids for headers, so the raw id is not sent.
 */
public class IdEncoder {
    public static String encode(String id) {
        if (id == null) {
            return null;
        }
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
