package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.DownloadActionHandler;
import com.ss.android.socialbase.appdownloader.model.DownloadRule;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks on the settings' rule lists the download library reads: whether a list names an item,
 * whether a rule can be carried out on this device, whether a context field is configured, and
 * what is installed under a filter's package name.
 */
public class DownloadRuleFilter {

    public static boolean hasMatchingItem(JSONArray items, String item) {
        if (items == null || TextUtils.isEmpty(item)) {
            return false;
        }
        for (int i = 0; i < items.length(); i++) {
            if (item.equals(items.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** A rule is supported when the intent it names resolves on this device. */
    public static boolean isSupported(JSONObject rule) {
        return DownloadActionHandler.checkAction(rule, DownloadSettings.defaultInstance()).resultCode == 0;
    }

    /** True when a context field is configured (the decoded param) and there is a context to carry it. */
    public static boolean injectContextField(JSONObject settings, Context context, String param) {
        return context != null && settings != null && !TextUtils.isEmpty(param);
    }

    /** The version name and code installed under the filter's package name, or null. */
    public static DownloadRule findRule(String filter) {
        if (TextUtils.isEmpty(filter)) {
            return null;
        }
        try {
            PackageInfo info = DownloadSdk.getAppContext().getPackageManager().getPackageInfo(filter, 0);
            return new DownloadRule(info.versionName, String.valueOf(info.versionCode));
        } catch (Exception e) {
            return null;
        }
    }
}
