package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ss.android.socialbase.appdownloader.intents.BaseAppIntent;
import com.ss.android.socialbase.appdownloader.intents.IntentFactory;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Installs a finished APK through the install intents a download's settings list (each rule names
 * an intent type for IntentFactory), and reports which one was started to the registered callback.
 */
public class InstallHelper {
    /** Settings key of the install rules, tried in order. */
    static final String KEY_INSTALL_RULES = "install_rules";
    /** Key of a rule's intent type. */
    static final String KEY_TYPE = "type";

    public interface InstallResultCallback {
        void onResult(DownloadInfo downloadInfo, JsonPayload jsonPayload);
    }

    private static InstallResultCallback callback;

    public static void setCallback(InstallResultCallback installResultCallback) {
        callback = installResultCallback;
    }

    /** False on API 26+ when the app may not ask to install packages. */
    public static boolean isInstallPermissionGranted(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Starts the first rule's intent that resolves and reports it. False when no rule applies, so the
     * caller starts its own install intent.
     */
    public static boolean installFromArray(Context context, DownloadInfo downloadInfo, Intent installIntent, boolean fromUser) {
        if (context == null || downloadInfo == null) {
            return false;
        }
        JSONArray rules = DownloadSettings.forId(downloadInfo.getId()).getJsonArray(KEY_INSTALL_RULES);
        if (rules == null) {
            return false;
        }
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule == null) {
                continue;
            }
            String type = rule.optString(KEY_TYPE);
            BaseAppIntent appIntent = IntentFactory.create(context, type, rule, downloadInfo);
            if (appIntent == null || !appIntent.isResolvable()) {
                continue;
            }
            Intent intent = appIntent.buildIntent();
            if (intent == null || AppDownloadUtils.startInstallIntent(context, intent) != 1) {
                continue;
            }
            JsonPayload payload = new JsonPayload();
            payload.type = type;
            payload.path = downloadInfo.getTargetFilePath();
            payload.name = downloadInfo.getName();
            payload.code = 0;
            notifyResult(downloadInfo, payload);
            return true;
        }
        return false;
    }

    static void notifyResult(DownloadInfo downloadInfo, JsonPayload payload) {
        if (callback != null) {
            callback.onResult(downloadInfo, payload);
        }
    }
}
