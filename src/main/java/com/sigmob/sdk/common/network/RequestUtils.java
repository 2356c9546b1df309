package com.sigmob.sdk.common.network;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.ClientMetadata;
import com.sigmob.sdk.common.utils.Preconditions;

import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers shared by the request classes. buildParams turns a string map into a JSON object
 * string, isWhitelisted checks exact URL membership in RequestManager's whitelist, and
 * buildSdkHeader joins decoded fixed text with the app and SDK versions. isAllowed accepts any
 * URL.
 */
public class RequestUtils {
    private static short[] encodedChars = {4797, 4778, 4773, 4760, 4779, 4796, 4797, 4775, 4769, 4768, 4851, 9786, 9771, 9771, 9746, 9791, 9830, 2470, 4696, 4707, 4716, 4719, 4705, 4712, 4653, 4729, 4706, 4653, 4716, 4713, 4713, 4653, 477, 393, 402, 477, 439, 430, 434, 435, 477, 415, 402, 409, 388, 467};

    public static String buildParams(Map<String, String> params, String encoding) {

        Preconditions.NoThrow.checkNotNull(encoding);
        // A null or empty map gives null rather than "{}", so BaseRequest sends no body.
        if (params == null || params.isEmpty()) {
            return null;
        }
        JSONObject postDatas = new JSONObject();
        for (String key : params.keySet()) {
            try {
                // A key that makes put throw is logged and skipped, and the rest are still
                // written; e.g. {"a":"1"} becomes {"a":"1"}. A null value removes the key from the
                // JSON object.
                postDatas.put(key, params.get(key));
            } catch (Throwable e1) {
                SigmobLog.d(decode(18, 32, 4621) + key + decode(32, 46, 509));
            }
        }
        return postDatas.toString();
    }

    static boolean isWhitelisted(String url) {

        try {
            HashSet whiteList = RequestManager.getUrlWhitelist();
            if (whiteList == null || !whiteList.contains(url)) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            return false;
        }
    }

    public static String buildSdkHeader() {
        // Joins text decoded from indices 0 to 11 with SDK_VERSION, then puts decoded text from 11
        // to 17, the app version and a one-char separator from index 17 in front of it.
        // ClientMetadata must already exist.
        String sdkInfo = decode(0, 11, 4814) + ClientMetadata.SDK_VERSION;
        return decode(11, 17, 9819) + ClientMetadata.getInstance().getAppVersion() + decode(17, 18, 2432) + sdkInfo;
    }

    public static boolean isAllowed(String url) {
        return true;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char)(RequestUtils.encodedChars[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }
}
