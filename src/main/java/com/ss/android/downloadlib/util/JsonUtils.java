package com.ss.android.downloadlib.util;

import org.json.JSONObject;

/**
 * The extra string a download carries: ad id, notification jump url, toast flag and model type.
 */
public class JsonUtils {
    public static String buildJson(String adId, String notificationJumpUrl, boolean showToast, String modelType) {
        JSONObject json = new JSONObject();
        CommonUtils.putJsonSafely(json, "id", adId);
        CommonUtils.putJsonSafely(json, "notification_jump_url", notificationJumpUrl);
        CommonUtils.putJsonSafely(json, "show_toast", showToast);
        CommonUtils.putJsonSafely(json, "model_type", modelType);
        return json.toString();
    }
}
