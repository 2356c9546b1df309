package com.ss.android.download.api.download;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * What one app download is: the ad it belongs to, the file and how to fetch it.
 */
public interface DownloadModel {

    long getId();

    long getExtraValue();

    String getLogExtra();

    String getPackageName();

    JSONObject getExtra();

    boolean isAd();

    int getVersionCode();

    String getVersionName();

    String getDownloadUrl();

    List<String> getBackupUrls();

    DeepLink getDeepLink();

    DeepLink getQuickAppModel();

    int getModelType();

    int getFunnelType();

    String getName();

    String getAppIcon();

    String getMimeType();

    String getFileName();

    String getFilePath();

    void setFilePath(String filePath);

    String getMd5();

    long getExpectFileLength();

    Map<String, String> getHeaders();

    List<String> getClickTrackUrl();

    JSONObject getDownloadSettings();

    String getNotificationJumpUrl();

    String getStartToast();

    String getSdkMonitorScene();

    int getExecutorGroup();

    IDownloadFileUriProvider getDownloadFileUriProvider();

    boolean isShowToast();

    boolean isShowNotification();

    boolean isNeedWifi();

    boolean enablePause();

    boolean isAutoInstall();

    boolean autoInstallWithoutNotification();

    boolean needIndependentProcess();

    boolean distinctDir();

    boolean shouldDownloadWithPatchApply();
}
