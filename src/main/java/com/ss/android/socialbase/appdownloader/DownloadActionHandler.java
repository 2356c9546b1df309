package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.intents.BaseAppIntent;
import com.ss.android.socialbase.appdownloader.intents.IntentFactory;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;

import org.json.JSONObject;

/**
 * The download library's open-app-dialog rules (the same rule objects InstallHelper reads): whether
 * a rule's intent can be carried out here, whether the download folder can take a redirected save
 * path, and starting a rule's intent for a download.
 */
public class DownloadActionHandler {

    /** Outcome of checking one rule: 0 when its intent resolves on this device, 1 when not. */
    public static class Result {
        public final int resultCode;

        Result(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    public static Result checkAction(JSONObject rule, DownloadSettings settings) {
        String type = rule == null ? null : rule.optString(InstallHelper.KEY_TYPE);
        return new Result(IntentFactory.canHandle(DownloadSdk.getAppContext(), type, rule, settings) ? 0 : 1);
    }

    /** The alternative rule types are checked the same way, by their own type id. */
    public static Result checkAlternativeAction(JSONObject rule, DownloadSettings settings) {
        return checkAction(rule, settings);
    }

    /** 0 when the default download folder exists (or can be made) and is writable, else 1. */
    public static int checkEnvironment(DownloadSettings settings) {
        String dir = AppDownloadUtils.getDownloadDirectory();
        if (TextUtils.isEmpty(dir)) {
            return 1;
        }
        File folder = new File(dir);
        return (folder.isDirectory() || folder.mkdirs()) && folder.canWrite() ? 0 : 1;
    }

    /**
     * Builds the rule's intent for the download and starts it; false when the download, the
     * intent or the start is missing. The given intent, when there is one, is started instead.
     */
    public static boolean startAction(Context context, Intent intent, JSONObject rule, int downloadId,
                                      DefaultActionListener listener) {
        if (context == null) {
            return false;
        }
        Intent toStart = intent;
        if (toStart == null) {
            DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(downloadId);
            String type = rule == null ? null : rule.optString(InstallHelper.KEY_TYPE);
            BaseAppIntent appIntent = IntentFactory.create(context, type, rule, info);
            if (appIntent == null || !appIntent.isResolvable()) {
                return false;
            }
            toStart = appIntent.buildIntent();
        }
        return toStart != null && AppDownloadUtils.startInstallIntent(context, toStart) == 1;
    }
}
