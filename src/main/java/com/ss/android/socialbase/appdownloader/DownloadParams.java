package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;

import com.ss.android.socialbase.appdownloader.depend.DownloadStatusListener;
import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.depend.DiskSpaceHandler;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;
import com.ss.android.socialbase.downloader.depend.IRetryDelayTimeCalculator;
import com.ss.android.socialbase.downloader.depend.MonitorDepend;
import com.ss.android.socialbase.downloader.downloader.IChunkAdjustCalculator;
import com.ss.android.socialbase.downloader.downloader.IChunkCntCalculator;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What an app download is started with: the url and file, the notification, retry and connection
 * switches, and the listeners handed on to the downloader. Setters chain; DownloadHelper reads the
 * getters when it builds the downloader task.
 */
public class DownloadParams {
    private final Context context;
    private final String url;
    private Activity activity;
    private List<String> backUpUrls;
    private String name;
    private String title;
    private String savePath;
    private boolean onlyWifi;
    private List<HttpHeader> extraHeaders;
    private boolean showNotification = true;
    private boolean showInstallNotification;
    private boolean silentInstall;
    private boolean showConfirmDialog;
    private boolean autoResumed;
    private boolean showNotificationForAutoResumed;
    private boolean force;
    private String extra;
    private String mimeType;
    private String packageName;
    private String md5;
    private long expectFileLength;
    private int retryCount = 5;
    private int backUpUrlRetryCount;
    private int minProgressTimeMsInterval;
    private int maxProgressCount;
    private boolean needHttpsToHttpRetry;
    private boolean needRetryDelay;
    private String retryDelayTimeArray;
    private boolean needDefaultHttpServiceBackUp;
    private boolean needReuseFirstConnection;
    private boolean needReuseChunkRunnable;
    private boolean needIndependentProcess;
    private boolean needChunkDowngradeRetry;
    private boolean headConnectionAvailable = true;
    private EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
    private JSONObject downloadSetting;
    private String iconUrl;
    private int executorGroup;
    private boolean autoInstall = true;
    private boolean distinctDirectory;
    private String monitorScene;
    private int antiHijackErrorCode = -1;
    private IDownloadListener mainThreadListener;
    private IDownloadListener notificationListener;
    private NotificationEntry notificationItem;
    private DownloadStatusListener notificationEventListener;
    private DownloadDepend depend;
    private IChunkCntCalculator chunkStrategy;
    private IChunkAdjustCalculator chunkAdjustCalculator;
    private MonitorDepend monitorDepend;
    private IDownloadFileUriProvider fileUriProvider;
    private NotificationClickCallback notificationClickCallback;
    private IRetryDelayTimeCalculator retryDelayTimeCalculator;
    private DiskSpaceHandler diskSpaceHandler;
    private int[] extraMonitorStatus;
    private long throttleNetSpeed;
    private boolean needSDKMonitor;
    private final List<DownloadCompleteHandler> downloadCompleteHandlers = new ArrayList<>();

    public DownloadParams(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public Activity getActivity() {
        return activity;
    }

    public DownloadParams activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public List<String> getBackUpUrls() {
        return backUpUrls;
    }

    public DownloadParams backUpUrls(List<String> backUpUrls) {
        this.backUpUrls = backUpUrls;
        return this;
    }

    public String getName() {
        return name;
    }

    public DownloadParams name(String name) {
        this.name = name;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DownloadParams title(String title) {
        this.title = title;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadParams savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public DownloadParams onlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }

    public List<HttpHeader> getExtraHeaders() {
        return extraHeaders;
    }

    public DownloadParams extraHeaders(List<HttpHeader> extraHeaders) {
        this.extraHeaders = extraHeaders;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public DownloadParams showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /** Installs when done even though no download notification is shown. */
    public boolean isShowInstallNotification() {
        return showInstallNotification;
    }

    public DownloadParams autoInstallWithoutNotification(boolean autoInstallWithoutNotification) {
        this.showInstallNotification = autoInstallWithoutNotification;
        return this;
    }

    public boolean isSilentInstall() {
        return silentInstall;
    }

    public boolean isShowConfirmDialog() {
        return showConfirmDialog;
    }

    /** Set when the download is started again by a resume rather than by the user. */
    public boolean isAutoResumed() {
        return autoResumed;
    }

    public DownloadParams showNotificationOnResume(boolean autoResumed) {
        this.autoResumed = autoResumed;
        return this;
    }

    public boolean isShowNotificationForAutoResumed() {
        return showNotificationForAutoResumed;
    }

    public DownloadParams showNotificationOnAutoResume(boolean showNotificationForAutoResumed) {
        this.showNotificationForAutoResumed = showNotificationForAutoResumed;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public DownloadParams force(boolean force) {
        this.force = force;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public DownloadParams extra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public DownloadParams mimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public DownloadParams packageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public DownloadParams md5(String md5) {
        this.md5 = md5;
        return this;
    }

    public long getExpectFileLength() {
        return expectFileLength;
    }

    public DownloadParams expectFileLength(long expectFileLength) {
        this.expectFileLength = expectFileLength;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public DownloadParams retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getBackUpUrlRetryCount() {
        return backUpUrlRetryCount;
    }

    public DownloadParams backUpUrlRetryCount(int backUpUrlRetryCount) {
        this.backUpUrlRetryCount = backUpUrlRetryCount;
        return this;
    }

    public int getMinProgressTimeMsInterval() {
        return minProgressTimeMsInterval;
    }

    public DownloadParams minProgressTimeMsInterval(int minProgressTimeMsInterval) {
        this.minProgressTimeMsInterval = minProgressTimeMsInterval;
        return this;
    }

    public int getMaxProgressCount() {
        return maxProgressCount;
    }

    public DownloadParams maxProgressCount(int maxProgressCount) {
        this.maxProgressCount = maxProgressCount;
        return this;
    }

    public boolean isNeedHttpsToHttpRetry() {
        return needHttpsToHttpRetry;
    }

    public DownloadParams needHttpsToHttpRetry(boolean needHttpsToHttpRetry) {
        this.needHttpsToHttpRetry = needHttpsToHttpRetry;
        return this;
    }

    public boolean isNeedRetryDelay() {
        return needRetryDelay;
    }

    public DownloadParams needRetryDelay(boolean needRetryDelay) {
        this.needRetryDelay = needRetryDelay;
        return this;
    }

    public String getRetryDelayTimeArray() {
        return retryDelayTimeArray;
    }

    public DownloadParams retryDelayTimeArray(String retryDelayTimeArray) {
        this.retryDelayTimeArray = retryDelayTimeArray;
        return this;
    }

    public boolean isNeedDefaultHttpServiceBackUp() {
        return needDefaultHttpServiceBackUp;
    }

    public DownloadParams needDefaultHttpServiceBackUp(boolean needDefaultHttpServiceBackUp) {
        this.needDefaultHttpServiceBackUp = needDefaultHttpServiceBackUp;
        return this;
    }

    public boolean isNeedReuseFirstConnection() {
        return needReuseFirstConnection;
    }

    public DownloadParams needReuseFirstConnection(boolean needReuseFirstConnection) {
        this.needReuseFirstConnection = needReuseFirstConnection;
        return this;
    }

    public boolean isNeedReuseChunkRunnable() {
        return needReuseChunkRunnable;
    }

    public DownloadParams reuseChunk(boolean needReuseChunkRunnable) {
        this.needReuseChunkRunnable = needReuseChunkRunnable;
        return this;
    }

    public boolean isNeedIndependentProcess() {
        return needIndependentProcess;
    }

    public DownloadParams needIndependentProcess(boolean needIndependentProcess) {
        this.needIndependentProcess = needIndependentProcess;
        return this;
    }

    public boolean isNeedChunkDowngradeRetry() {
        return needChunkDowngradeRetry;
    }

    public DownloadParams enableChunkFallback(boolean needChunkDowngradeRetry) {
        this.needChunkDowngradeRetry = needChunkDowngradeRetry;
        return this;
    }

    public boolean isHeadConnectionAvailable() {
        return headConnectionAvailable;
    }

    public DownloadParams headConnectionAvailable(boolean headConnectionAvailable) {
        this.headConnectionAvailable = headConnectionAvailable;
        return this;
    }

    public EnqueueType getEnqueueType() {
        return enqueueType;
    }

    public DownloadParams enqueueType(EnqueueType enqueueType) {
        this.enqueueType = enqueueType;
        return this;
    }

    public JSONObject getDownloadSetting() {
        return downloadSetting;
    }

    public void setDownloadSetting(JSONObject downloadSetting) {
        this.downloadSetting = downloadSetting;
    }

    public DownloadParams downloadSetting(JSONObject downloadSetting) {
        this.downloadSetting = downloadSetting;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public DownloadParams iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public int getExecutorGroup() {
        return executorGroup;
    }

    public DownloadParams executorGroup(int executorGroup) {
        this.executorGroup = executorGroup;
        return this;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public DownloadParams autoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public boolean isDistinctDirectory() {
        return distinctDirectory;
    }

    public DownloadParams distinctDirectory(boolean distinctDirectory) {
        this.distinctDirectory = distinctDirectory;
        return this;
    }

    public String getMonitorScene() {
        return monitorScene;
    }

    public DownloadParams monitorScene(String monitorScene) {
        this.monitorScene = monitorScene;
        return this;
    }

    /** 0 when the save path was redirected for an existing download of the same url. */
    public int getAntiHijackErrorCode() {
        return antiHijackErrorCode;
    }

    public void setCheckResult(int antiHijackErrorCode) {
        this.antiHijackErrorCode = antiHijackErrorCode;
    }

    public IDownloadListener getMainThreadListener() {
        return mainThreadListener;
    }

    public boolean hasDownloadListener() {
        return mainThreadListener != null;
    }

    public void setDownloadListener(IDownloadListener mainThreadListener) {
        this.mainThreadListener = mainThreadListener;
    }

    public DownloadParams downloadListener(IDownloadListener mainThreadListener) {
        this.mainThreadListener = mainThreadListener;
        return this;
    }

    public IDownloadListener getNotificationListener() {
        return notificationListener;
    }

    public NotificationEntry getNotificationItem() {
        return notificationItem;
    }

    public DownloadStatusListener getNotificationEventListener() {
        return notificationEventListener;
    }

    public DownloadDepend getDepend() {
        return depend;
    }

    public IChunkCntCalculator getChunkStrategy() {
        return chunkStrategy;
    }

    public IChunkAdjustCalculator getChunkAdjustCalculator() {
        return chunkAdjustCalculator;
    }

    public MonitorDepend getMonitorDepend() {
        return monitorDepend;
    }

    public IDownloadFileUriProvider getFileUriProvider() {
        return fileUriProvider;
    }

    public DownloadParams fileUriProvider(IDownloadFileUriProvider fileUriProvider) {
        this.fileUriProvider = fileUriProvider;
        return this;
    }

    public NotificationClickCallback getNotificationClickCallback() {
        return notificationClickCallback;
    }

    public IRetryDelayTimeCalculator getRetryDelayTimeCalculator() {
        return retryDelayTimeCalculator;
    }

    public DiskSpaceHandler getDiskSpaceHandler() {
        return diskSpaceHandler;
    }

    public DownloadParams progressListener(DiskSpaceHandler diskSpaceHandler) {
        this.diskSpaceHandler = diskSpaceHandler;
        return this;
    }

    public int[] getExtraMonitorStatus() {
        return extraMonitorStatus;
    }

    public long getThrottleNetSpeed() {
        return throttleNetSpeed;
    }

    public boolean isNeedSDKMonitor() {
        return needSDKMonitor;
    }

    public List<DownloadCompleteHandler> getDownloadCompleteHandlers() {
        return downloadCompleteHandlers;
    }

    public void addDownloadCompleteHandler(DownloadCompleteHandler handler) {
        if (handler != null && !downloadCompleteHandlers.contains(handler)) {
            downloadCompleteHandlers.add(handler);
        }
    }
}
