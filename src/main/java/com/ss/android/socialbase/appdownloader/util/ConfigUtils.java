package com.ss.android.socialbase.appdownloader.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Settings values that name intents (actions, extra keys, uri prefixes) come masked with the key
 * held in the same settings; this unmasks one value. Each char is XORed with the key's chars in
 * turn. An empty value gives "", and an empty key leaves the value as it is.
 */
public class ConfigUtils {

    /**
     * A link a server answer carries comes URL-encoded; this decodes it. An empty value gives "".
     */
    public static String decode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Uri.decode(value);
    }

    public static String decode(String value, String key) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        char[] chars = new char[value.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (value.charAt(i) ^ key.charAt(i % key.length()));
        }
        return new String(chars);
    }
}
