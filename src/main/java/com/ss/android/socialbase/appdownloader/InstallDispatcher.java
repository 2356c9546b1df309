package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

/**
 * Installs through the configured install intents when a download's settings turn the dispatcher
 * on, falling back to the plain installer, and reports the package once it is on the device.
 */
public class InstallDispatcher {
    private static final InstallDispatcher INSTANCE = new InstallDispatcher();

    public static InstallDispatcher getInstance() {
        return INSTANCE;
    }

    /** The global download settings the install switches are read from. */
    public String getSettingJson() {
        JSONObject settings = DownloadSettings.getGlobalSettings();
        return settings != null ? settings.toString() : null;
    }

    /** 1 when an install was started, as AppDownloadUtils.installDownloadedApk counts it. */
    public int dispatchInstall(Context context, int downloadId, boolean fromUser) {
        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (InstallHelper.installFromArray(context, downloadInfo, null, fromUser)) {
            return 1;
        }
        return AppDownloadUtils.installDownloadedApk(context, downloadId, fromUser);
    }

    /** The package of a dispatched install was added. */
    public void dispatch(DownloadInfo downloadInfo, String packageName) {
        if (downloadInfo == null) {
            return;
        }
        JsonPayload payload = new JsonPayload();
        payload.name = packageName;
        payload.path = downloadInfo.getTargetFilePath();
        payload.code = 0;
        InstallHelper.notifyResult(downloadInfo, payload);
    }
}
