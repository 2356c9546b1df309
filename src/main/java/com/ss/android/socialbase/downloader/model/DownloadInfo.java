package com.ss.android.socialbase.downloader.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.constants.AsyncHandleStatus;
import com.ss.android.socialbase.downloader.constants.ByteInvalidRetryStatus;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.RetryDelayStatus;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The state of one download task: what to fetch, where to put it, how far it got and how it is to
 * be retried. It is saved to the task table (one column per persisted field) and crosses process
 * borders as a Parcelable.
 */
public class DownloadInfo implements Parcelable {
    private static final String SP_NAME = "download_info_sp";

    private int id;
    private String url;
    private String savePath;
    private String tempPath;
    private String name;
    private int chunkCount;
    private volatile int status;
    private int realStatus;
    private int statusAtDbInit;
    private long curBytes;
    private long totalBytes;
    private String eTag;
    private boolean onlyWifi;
    private boolean force;
    private int retryCount;
    private String extra;
    private String mimeType;
    private String title;
    private boolean showNotification;
    private int notificationVisibility = 1;
    private boolean firstDownload = true;
    private boolean firstSuccess;
    private boolean needHttpsToHttpRetry;
    private long downloadTime;
    private String packageName;
    private String md5;
    private boolean needRetryDelay;
    private int curRetryTime;
    private boolean needDefaultHttpServiceBackUp;
    private boolean needReuseFirstConnection;
    private String retryDelayTimeArray;
    private boolean needChunkDowngradeRetry;
    private String backUpUrlsStr;
    private int backUpUrlRetryCount;
    private long realDownloadTime;
    private int retryScheduleCount;
    private boolean needIndependentProcess;
    private String dbJsonDataString;
    private String iconUrl;
    private int appVersionCode;
    private String taskId;

    private List<String> backUpUrls;
    private int curBackUpUrlIndex;
    private boolean backUpUrlUsed;
    private boolean httpsToHttpRetryUsed;
    private boolean chunkDowngradeRetryUsed;
    private List<HttpHeader> extraHeaders;
    private final List<String> forbiddenBackupUrls = new ArrayList<>();
    private boolean autoResumed;
    private boolean showNotificationForNetworkResumed;
    private boolean downloadFromReserveWifi;
    private boolean pauseReserveOnWifi;
    private boolean forceIgnoreRecommendSize;
    private boolean successByCache;
    private boolean rwConcurrent;
    private boolean autoInstall = true;
    private boolean autoInstallWithoutNotification;
    private boolean addListenerToSameTask;
    private boolean ignoreDataVerify;
    private boolean headConnectionAvailable = true;
    private boolean needSDKMonitor;
    private String monitorScene;
    private int[] extraMonitorStatus;
    private int executorGroup;
    private long throttleNetSpeed;
    private long expectFileLength;
    private int maxProgressCount = 100;
    private int minProgressTimeMsInterval = 1000;
    private int ttMd5CheckStatus = -1;
    private int antiHijackErrorCode = -1;
    private boolean savePathRedirected;
    private String downloadSettingString;
    private String spDataString;
    private String filePackageName;
    private PackageInfo packageInfo;
    private int linkMode;
    private String headConnectionException;
    private int httpStatusCode;
    private int preconnectLevel;
    private String connectionUrl;
    private boolean skipStatusHandler;
    private boolean expiredRedownload;
    private BaseException failedException;
    private EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
    private AsyncHandleStatus asyncHandleStatus = AsyncHandleStatus.PENDING;
    private RetryDelayStatus retryDelayStatus = RetryDelayStatus.DELAY_RETRY_NONE;
    private ByteInvalidRetryStatus byteInvalidRetryStatus = ByteInvalidRetryStatus.NONE;
    private long realStartDownloadTime;
    private long startDownloadTime;
    private long lastNotifyProgressTime;
    private long downloadPrepareTime;
    private long allConnectTime;
    private long firstSpeedTime;
    private int pausedResumeCount;
    private int failedResumeCount;
    private int uninstallResumeCount;
    private long lastFailedResumeTime;
    private long lastUninstallResumeTime;
    private final AtomicLong curRetryTimeInTotal = new AtomicLong();
    private final ConcurrentHashMap<String, Object> tempCacheData = new ConcurrentHashMap<>();
    private JSONObject dbJsonData;
    private long cacheExpiredTime = -1;
    private String lastModified;
    private long lastDownloadTime;
    private JSONObject spData;

    public DownloadInfo() {
    }

    private DownloadInfo(Builder builder) {
        this.url = builder.url;
        this.name = builder.name;
        this.title = builder.title;
        this.savePath = builder.savePath;
        this.tempPath = builder.tempPath;
        this.onlyWifi = builder.onlyWifi;
        this.extraHeaders = builder.extraHeaders;
        this.retryCount = builder.retryCount;
        this.backUpUrlRetryCount = builder.backUpUrlRetryCount;
        this.backUpUrls = builder.backUpUrls;
        this.showNotification = builder.showNotification;
        this.extra = builder.extra;
        this.mimeType = builder.mimeType;
        this.force = builder.force;
        this.autoResumed = builder.autoResumed;
        this.showNotificationForNetworkResumed = builder.showNotificationForAutoResumed;
        this.needHttpsToHttpRetry = builder.needHttpsToHttpRetry;
        this.packageName = builder.packageName;
        this.md5 = builder.md5;
        this.expectFileLength = builder.expectFileLength;
        this.needRetryDelay = builder.needRetryDelay;
        this.retryDelayTimeArray = builder.retryDelayTimeArray;
        this.needDefaultHttpServiceBackUp = builder.needDefaultHttpServiceBackUp;
        this.needReuseFirstConnection = builder.needReuseFirstConnection;
        this.needIndependentProcess = builder.needIndependentProcess;
        this.enqueueType = builder.enqueueType == null ? EnqueueType.ENQUEUE_NONE : builder.enqueueType;
        this.headConnectionAvailable = builder.headConnectionAvailable;
        this.needChunkDowngradeRetry = builder.needChunkDowngradeRetry;
        this.iconUrl = builder.iconUrl;
        this.needSDKMonitor = builder.needSDKMonitor;
        this.monitorScene = builder.monitorScene;
        this.extraMonitorStatus = builder.extraMonitorStatus;
        this.executorGroup = builder.executorGroup;
        this.throttleNetSpeed = builder.throttleNetSpeed;
        this.autoInstall = builder.autoInstall;
        this.maxProgressCount = builder.maxProgressCount;
        this.minProgressTimeMsInterval = builder.minProgressTimeMsInterval;
        this.addListenerToSameTask = builder.addListenerToSameTask;
        this.ignoreDataVerify = builder.ignoreDataVerify;
        this.downloadSettingString = builder.downloadSetting == null ? null : builder.downloadSetting.toString();
        this.id = DownloadSdk.getDownloadId(this);
        this.backUpUrlsStr = backUpUrls == null ? null : new JSONArray(backUpUrls).toString();
    }

    public static final String[] COLUMNS = {"_id", "url", "savePath", "tempPath", "name", "chunkCount", "status", "curBytes", "totalBytes", "eTag", "onlyWifi", "force", "retryCount", "extra", "mimeType", "title", "notificationEnable", "notificationVisibility", "isFirstDownload", "isFirstSuccess", "needHttpsToHttpRetry", "downloadTime", "packageName", "md5", "retryDelay", "curRetryTime", "defaultHttpServiceBackUp", "chunkRunnableReuse", "retryDelayTimeArray", "chunkDowngradeRetry", "backUpUrlsStr", "backUpUrlRetryCount", "realDownloadTime", "retryScheduleMinutes", "independentProcess", "auxiliaryJsonobjectString", "iconUrl", "appVersionCode", "taskId", "downloadSettingString"};

    public DownloadInfo(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        int index;
        index = cursor.getColumnIndex("_id");
        if (index != -1) {
            this.id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("url");
        if (index != -1) {
            this.url = cursor.getString(index);
        }
        index = cursor.getColumnIndex("savePath");
        if (index != -1) {
            this.savePath = cursor.getString(index);
        }
        index = cursor.getColumnIndex("tempPath");
        if (index != -1) {
            this.tempPath = cursor.getString(index);
        }
        index = cursor.getColumnIndex("name");
        if (index != -1) {
            this.name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("chunkCount");
        if (index != -1) {
            this.chunkCount = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("status");
        if (index != -1) {
            this.status = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("curBytes");
        if (index != -1) {
            this.curBytes = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("totalBytes");
        if (index != -1) {
            this.totalBytes = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("eTag");
        if (index != -1) {
            this.eTag = cursor.getString(index);
        }
        index = cursor.getColumnIndex("onlyWifi");
        if (index != -1) {
            this.onlyWifi = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("force");
        if (index != -1) {
            this.force = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("retryCount");
        if (index != -1) {
            this.retryCount = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("extra");
        if (index != -1) {
            this.extra = cursor.getString(index);
        }
        index = cursor.getColumnIndex("mimeType");
        if (index != -1) {
            this.mimeType = cursor.getString(index);
        }
        index = cursor.getColumnIndex("title");
        if (index != -1) {
            this.title = cursor.getString(index);
        }
        index = cursor.getColumnIndex("notificationEnable");
        if (index != -1) {
            this.showNotification = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("notificationVisibility");
        if (index != -1) {
            this.notificationVisibility = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("isFirstDownload");
        if (index != -1) {
            this.firstDownload = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("isFirstSuccess");
        if (index != -1) {
            this.firstSuccess = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("needHttpsToHttpRetry");
        if (index != -1) {
            this.needHttpsToHttpRetry = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("downloadTime");
        if (index != -1) {
            this.downloadTime = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("packageName");
        if (index != -1) {
            this.packageName = cursor.getString(index);
        }
        index = cursor.getColumnIndex("md5");
        if (index != -1) {
            this.md5 = cursor.getString(index);
        }
        index = cursor.getColumnIndex("retryDelay");
        if (index != -1) {
            this.needRetryDelay = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("curRetryTime");
        if (index != -1) {
            this.curRetryTime = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("defaultHttpServiceBackUp");
        if (index != -1) {
            this.needDefaultHttpServiceBackUp = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("chunkRunnableReuse");
        if (index != -1) {
            this.needReuseFirstConnection = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("retryDelayTimeArray");
        if (index != -1) {
            this.retryDelayTimeArray = cursor.getString(index);
        }
        index = cursor.getColumnIndex("chunkDowngradeRetry");
        if (index != -1) {
            this.needChunkDowngradeRetry = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("backUpUrlsStr");
        if (index != -1) {
            this.backUpUrlsStr = cursor.getString(index);
        }
        index = cursor.getColumnIndex("backUpUrlRetryCount");
        if (index != -1) {
            this.backUpUrlRetryCount = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("realDownloadTime");
        if (index != -1) {
            this.realDownloadTime = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("retryScheduleMinutes");
        if (index != -1) {
            this.retryScheduleCount = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("independentProcess");
        if (index != -1) {
            this.needIndependentProcess = cursor.getInt(index) != 0;
        }
        index = cursor.getColumnIndex("auxiliaryJsonobjectString");
        if (index != -1) {
            this.dbJsonDataString = cursor.getString(index);
        }
        index = cursor.getColumnIndex("iconUrl");
        if (index != -1) {
            this.iconUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex("appVersionCode");
        if (index != -1) {
            this.appVersionCode = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("taskId");
        if (index != -1) {
            this.taskId = cursor.getString(index);
        }
        index = cursor.getColumnIndex("downloadSettingString");
        if (index != -1) {
            this.downloadSettingString = cursor.getString(index);
        }
        this.realStatus = this.status;
        this.status = this.status;
        parseBackUpUrls();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("url", url);
        values.put("savePath", savePath);
        values.put("tempPath", tempPath);
        values.put("name", name);
        values.put("chunkCount", chunkCount);
        values.put("status", getRealStatus());
        values.put("curBytes", curBytes);
        values.put("totalBytes", totalBytes);
        values.put("eTag", eTag);
        values.put("onlyWifi", onlyWifi ? 1 : 0);
        values.put("force", force ? 1 : 0);
        values.put("retryCount", retryCount);
        values.put("extra", extra);
        values.put("mimeType", mimeType);
        values.put("title", title);
        values.put("notificationEnable", showNotification ? 1 : 0);
        values.put("notificationVisibility", notificationVisibility);
        values.put("isFirstDownload", firstDownload ? 1 : 0);
        values.put("isFirstSuccess", firstSuccess ? 1 : 0);
        values.put("needHttpsToHttpRetry", needHttpsToHttpRetry ? 1 : 0);
        values.put("downloadTime", downloadTime);
        values.put("packageName", packageName);
        values.put("md5", md5);
        values.put("retryDelay", needRetryDelay ? 1 : 0);
        values.put("curRetryTime", curRetryTime);
        values.put("defaultHttpServiceBackUp", needDefaultHttpServiceBackUp ? 1 : 0);
        values.put("chunkRunnableReuse", needReuseFirstConnection ? 1 : 0);
        values.put("retryDelayTimeArray", retryDelayTimeArray);
        values.put("chunkDowngradeRetry", needChunkDowngradeRetry ? 1 : 0);
        values.put("backUpUrlsStr", backUpUrlsStr);
        values.put("backUpUrlRetryCount", backUpUrlRetryCount);
        values.put("realDownloadTime", realDownloadTime);
        values.put("retryScheduleMinutes", retryScheduleCount);
        values.put("independentProcess", needIndependentProcess ? 1 : 0);
        values.put("auxiliaryJsonobjectString", dbJsonDataString);
        values.put("iconUrl", iconUrl);
        values.put("appVersionCode", appVersionCode);
        values.put("taskId", taskId);
        values.put("downloadSettingString", downloadSettingString);
        return values;
    }

    public void bindValue(SQLiteStatement statement) {
        if (statement == null) {
            return;
        }
        statement.clearBindings();
        statement.bindLong(1, id);
        statement.bindString(2, url == null ? "" : url);
        statement.bindString(3, savePath == null ? "" : savePath);
        statement.bindString(4, tempPath == null ? "" : tempPath);
        statement.bindString(5, name == null ? "" : name);
        statement.bindLong(6, chunkCount);
        statement.bindLong(7, getRealStatus());
        statement.bindLong(8, curBytes);
        statement.bindLong(9, totalBytes);
        statement.bindString(10, eTag == null ? "" : eTag);
        statement.bindLong(11, onlyWifi ? 1 : 0);
        statement.bindLong(12, force ? 1 : 0);
        statement.bindLong(13, retryCount);
        statement.bindString(14, extra == null ? "" : extra);
        statement.bindString(15, mimeType == null ? "" : mimeType);
        statement.bindString(16, title == null ? "" : title);
        statement.bindLong(17, showNotification ? 1 : 0);
        statement.bindLong(18, notificationVisibility);
        statement.bindLong(19, firstDownload ? 1 : 0);
        statement.bindLong(20, firstSuccess ? 1 : 0);
        statement.bindLong(21, needHttpsToHttpRetry ? 1 : 0);
        statement.bindLong(22, downloadTime);
        statement.bindString(23, packageName == null ? "" : packageName);
        statement.bindString(24, md5 == null ? "" : md5);
        statement.bindLong(25, needRetryDelay ? 1 : 0);
        statement.bindLong(26, curRetryTime);
        statement.bindLong(27, needDefaultHttpServiceBackUp ? 1 : 0);
        statement.bindLong(28, needReuseFirstConnection ? 1 : 0);
        statement.bindString(29, retryDelayTimeArray == null ? "" : retryDelayTimeArray);
        statement.bindLong(30, needChunkDowngradeRetry ? 1 : 0);
        statement.bindString(31, backUpUrlsStr == null ? "" : backUpUrlsStr);
        statement.bindLong(32, backUpUrlRetryCount);
        statement.bindLong(33, realDownloadTime);
        statement.bindLong(34, retryScheduleCount);
        statement.bindLong(35, needIndependentProcess ? 1 : 0);
        statement.bindString(36, dbJsonDataString == null ? "" : dbJsonDataString);
        statement.bindString(37, iconUrl == null ? "" : iconUrl);
        statement.bindLong(38, appVersionCode);
        statement.bindString(39, taskId == null ? "" : taskId);
        statement.bindString(40, downloadSettingString == null ? "" : downloadSettingString);
    }

    public int getBindValueCount() {
        return COLUMNS.length;
    }

    protected DownloadInfo(Parcel in) {
        id = in.readInt();
        url = in.readString();
        savePath = in.readString();
        tempPath = in.readString();
        name = in.readString();
        chunkCount = in.readInt();
        status = in.readInt();
        curBytes = in.readLong();
        totalBytes = in.readLong();
        eTag = in.readString();
        onlyWifi = in.readByte() != 0;
        force = in.readByte() != 0;
        retryCount = in.readInt();
        extra = in.readString();
        mimeType = in.readString();
        title = in.readString();
        showNotification = in.readByte() != 0;
        notificationVisibility = in.readInt();
        firstDownload = in.readByte() != 0;
        firstSuccess = in.readByte() != 0;
        needHttpsToHttpRetry = in.readByte() != 0;
        downloadTime = in.readLong();
        packageName = in.readString();
        md5 = in.readString();
        needRetryDelay = in.readByte() != 0;
        curRetryTime = in.readInt();
        needDefaultHttpServiceBackUp = in.readByte() != 0;
        needReuseFirstConnection = in.readByte() != 0;
        retryDelayTimeArray = in.readString();
        needChunkDowngradeRetry = in.readByte() != 0;
        backUpUrlsStr = in.readString();
        backUpUrlRetryCount = in.readInt();
        realDownloadTime = in.readLong();
        retryScheduleCount = in.readInt();
        needIndependentProcess = in.readByte() != 0;
        dbJsonDataString = in.readString();
        iconUrl = in.readString();
        appVersionCode = in.readInt();
        taskId = in.readString();
        realStatus = in.readInt();
        downloadSettingString = in.readString();
        spDataString = in.readString();
        executorGroup = in.readInt();
        throttleNetSpeed = in.readLong();
        autoInstall = in.readByte() != 0;
        expectFileLength = in.readLong();
        extraHeaders = in.createTypedArrayList(HttpHeader.CREATOR);
        parseBackUpUrls();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(savePath);
        dest.writeString(tempPath);
        dest.writeString(name);
        dest.writeInt(chunkCount);
        dest.writeInt(status);
        dest.writeLong(curBytes);
        dest.writeLong(totalBytes);
        dest.writeString(eTag);
        dest.writeByte((byte) (onlyWifi ? 1 : 0));
        dest.writeByte((byte) (force ? 1 : 0));
        dest.writeInt(retryCount);
        dest.writeString(extra);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeByte((byte) (showNotification ? 1 : 0));
        dest.writeInt(notificationVisibility);
        dest.writeByte((byte) (firstDownload ? 1 : 0));
        dest.writeByte((byte) (firstSuccess ? 1 : 0));
        dest.writeByte((byte) (needHttpsToHttpRetry ? 1 : 0));
        dest.writeLong(downloadTime);
        dest.writeString(packageName);
        dest.writeString(md5);
        dest.writeByte((byte) (needRetryDelay ? 1 : 0));
        dest.writeInt(curRetryTime);
        dest.writeByte((byte) (needDefaultHttpServiceBackUp ? 1 : 0));
        dest.writeByte((byte) (needReuseFirstConnection ? 1 : 0));
        dest.writeString(retryDelayTimeArray);
        dest.writeByte((byte) (needChunkDowngradeRetry ? 1 : 0));
        dest.writeString(backUpUrlsStr);
        dest.writeInt(backUpUrlRetryCount);
        dest.writeLong(realDownloadTime);
        dest.writeInt(retryScheduleCount);
        dest.writeByte((byte) (needIndependentProcess ? 1 : 0));
        dest.writeString(dbJsonDataString);
        dest.writeString(iconUrl);
        dest.writeInt(appVersionCode);
        dest.writeString(taskId);
        dest.writeInt(realStatus);
        dest.writeString(downloadSettingString);
        dest.writeString(spDataString);
        dest.writeInt(executorGroup);
        dest.writeLong(throttleNetSpeed);
        dest.writeByte((byte) (autoInstall ? 1 : 0));
        dest.writeLong(expectFileLength);
        dest.writeTypedList(extraHeaders);
    }

    private void parseBackUpUrls() {
        if (TextUtils.isEmpty(backUpUrlsStr)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(backUpUrlsStr);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.optString(i));
            }
            backUpUrls = urls;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        if (id == 0) {
            id = DownloadSdk.getDownloadId(this);
        }
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    /** The URL the next connection goes to: a backup URL once one is in use, else the main one. */
    public String getConnectionUrl() {
        if (!TextUtils.isEmpty(connectionUrl)) {
            return connectionUrl;
        }
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTempPath() {
        return TextUtils.isEmpty(tempPath) ? savePath : tempPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public String getTempName() {
        return DownloadUtils.formatValue(name);
    }

    public String getTargetFilePath() {
        return DownloadUtils.joinPath(savePath, name);
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public int getStatus() {
        return status;
    }

    /** The status as stored. */
    public int getRealStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatusAtDbInit() {
        return statusAtDbInit;
    }

    public void setStatusAtDbInit(int statusAtDbInit) {
        this.statusAtDbInit = statusAtDbInit;
    }

    public boolean statusInPause() {
        return status == -2 || status == -5;
    }

    public boolean isDownloadOverStatus() {
        return DownloadStatus.isDownloadOver(status);
    }

    public boolean isDownloaded() {
        return status == -3;
    }

    public boolean isCanResumeFromBreakPointStatus() {
        return status != -3 && status != -4 && status != -1 && status != 0 && status != -2 && status != -5;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public void increaseCurBytes(long bytes) {
        this.curBytes += bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public boolean isForce() {
        return force;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTotalRetryCount() {
        int total = retryCount;
        if (backUpUrls != null) {
            total += backUpUrls.size() * backUpUrlRetryCount;
        }
        return total;
    }

    public int getCurRetryTime() {
        return curRetryTime;
    }

    public void setCurRetryTime(int curRetryTime) {
        this.curRetryTime = curRetryTime;
    }

    public long getCurRetryTimeInTotal() {
        return curRetryTimeInTotal.get();
    }

    public String getExtra() {
        return extra;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean canShowNotification() {
        return showNotification;
    }

    public int getNotificationVisibility() {
        return notificationVisibility;
    }

    public void setNotificationVisibility(int notificationVisibility) {
        this.notificationVisibility = notificationVisibility;
    }

    /** Progress notifications are throttled to one a second. */
    public boolean canNotifyProgress() {
        return System.currentTimeMillis() - lastNotifyProgressTime > 1000;
    }

    public void setLastNotifyProgressTime() {
        this.lastNotifyProgressTime = System.currentTimeMillis();
    }

    public boolean isFirstDownload() {
        return firstDownload;
    }

    public boolean getIsFirstDownload() {
        return firstDownload;
    }

    public void setFirstDownload(boolean firstDownload) {
        this.firstDownload = firstDownload;
    }

    public void setFirstSuccess(boolean firstSuccess) {
        this.firstSuccess = firstSuccess;
    }

    public boolean isNeedHttpsToHttpRetry() {
        return needHttpsToHttpRetry;
    }

    public boolean isHttpsToHttpRetryUsed() {
        return httpsToHttpRetryUsed;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    /** Adds the time since the task last started to the total download time. */
    public void updateDownloadTime() {
        lastDownloadTime = System.currentTimeMillis();
        if (startDownloadTime > 0) {
            downloadTime += SystemClock.uptimeMillis() - startDownloadTime;
            startDownloadTime = 0;
        }
    }

    public long getRealDownloadTime() {
        return realDownloadTime;
    }

    public void updateRealStartDownloadTime() {
        long now = SystemClock.uptimeMillis();
        realStartDownloadTime = now;
        if (startDownloadTime == 0) {
            startDownloadTime = now;
        }
    }

    /** Adds the time since the last real start; with restart the clock starts again from now. */
    public void updateRealDownloadTime(boolean restart) {
        long now = SystemClock.uptimeMillis();
        if (realStartDownloadTime > 0) {
            realDownloadTime += now - realStartDownloadTime;
        }
        realStartDownloadTime = restart ? now : 0;
    }

    public long getDownloadPrepareTime() {
        return downloadPrepareTime;
    }

    public long getAllConnectTime() {
        return allConnectTime;
    }

    public long getFirstSpeedTime() {
        return firstSpeedTime;
    }

    /** Average speed in bytes a second over the real download time. */
    public double getDownloadSpeed() {
        long time = realDownloadTime;
        if (time <= 0) {
            return 0;
        }
        return curBytes * 1000d / time;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFilePackageName() {
        return filePackageName;
    }

    public void setFilePackageName(String filePackageName) {
        this.filePackageName = filePackageName;
    }

    /** The package parsed from the downloaded file, kept in memory only. */
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    /** How the download was started from a link (0: not from one). */
    public int getLinkMode() {
        return linkMode;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getTTMd5CheckStatus() {
        return ttMd5CheckStatus;
    }

    public void setTTMd5CheckStatus(int status) {
        this.ttMd5CheckStatus = status;
    }

    /** Checks the saved file against the md5, if one was given; see FileDigest for the codes. */
    public int checkMd5Status() {
        return DownloadUtils.checkFileMd5Status(savePath, name, md5);
    }

    public boolean isNeedRetryDelay() {
        return needRetryDelay;
    }

    public String getRetryDelayTimeArray() {
        return retryDelayTimeArray;
    }

    public RetryDelayStatus getRetryDelayStatus() {
        return retryDelayStatus;
    }

    public void setRetryDelayStatus(RetryDelayStatus retryDelayStatus) {
        this.retryDelayStatus = retryDelayStatus;
    }

    public boolean canStartRetryDelayTask() {
        return needRetryDelay && status == -1 && retryDelayStatus == RetryDelayStatus.DELAY_RETRY_NONE;
    }

    public AsyncHandleStatus getAsyncHandleStatus() {
        return asyncHandleStatus;
    }

    public void setAsyncHandleStatus(AsyncHandleStatus asyncHandleStatus) {
        this.asyncHandleStatus = asyncHandleStatus;
    }

    /** A task handed to an async complete handler may be started again once that handler is done. */
    public boolean canReStartAsyncTask() {
        return asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_RESTART;
    }

    public ByteInvalidRetryStatus getByteInvalidRetryStatus() {
        return byteInvalidRetryStatus;
    }

    public void setByteInvalidRetryStatus(ByteInvalidRetryStatus status) {
        this.byteInvalidRetryStatus = status;
    }

    public String getErrorBytesLog() {
        return "curBytes=" + curBytes + ", totalBytes=" + totalBytes + ", status=" + status + ", id=" + id;
    }

    public boolean isNeedDefaultHttpServiceBackUp() {
        return needDefaultHttpServiceBackUp;
    }

    public boolean isNeedReuseFirstConnection() {
        return needReuseFirstConnection;
    }

    public boolean isNeedChunkDowngradeRetry() {
        return needChunkDowngradeRetry;
    }

    public boolean isChunkDowngradeRetryUsed() {
        return chunkDowngradeRetryUsed;
    }

    public List<String> getBackUpUrls() {
        return backUpUrls;
    }

    public int getBackUpUrlRetryCount() {
        return backUpUrlRetryCount;
    }

    public int getCurBackUpUrlIndex() {
        return curBackUpUrlIndex;
    }

    public boolean isBackUpUrlUsed() {
        return backUpUrlUsed;
    }

    public List<String> getForbiddenBackupUrls() {
        return forbiddenBackupUrls;
    }

    public int getRetryScheduleCount() {
        return retryScheduleCount;
    }

    public void setRetryScheduleCount(int retryScheduleCount) {
        this.retryScheduleCount = retryScheduleCount;
    }

    public boolean isNeedIndependentProcess() {
        return needIndependentProcess;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<HttpHeader> getExtraHeaders() {
        return extraHeaders;
    }

    public boolean isAutoResumed() {
        return autoResumed;
    }

    public void setAutoResumed(boolean autoResumed) {
        this.autoResumed = autoResumed;
    }

    public void setShowNotificationForNetworkResumed(boolean show) {
        this.showNotificationForNetworkResumed = show;
    }

    public boolean isDownloadFromReserveWifi() {
        return downloadFromReserveWifi;
    }

    public void setDownloadFromReserveWifi(boolean downloadFromReserveWifi) {
        this.downloadFromReserveWifi = downloadFromReserveWifi;
    }

    public boolean isPauseReserveOnWifi() {
        return pauseReserveOnWifi;
    }

    public boolean hasPauseReservedOnWifi() {
        return pauseReserveOnWifi;
    }

    public void startPauseReserveOnWifi() {
        this.pauseReserveOnWifi = true;
    }

    public void stopPauseReserveOnWifi() {
        this.pauseReserveOnWifi = false;
    }

    /** Downloading goes on unless the task is Wi-Fi only and the device is not on Wi-Fi. */
    public boolean isDownloadWithWifiValid() {
        return !onlyWifi || DownloadUtils.isWifiConnected(DownloadSdk.getAppContext());
    }

    /** Downloading goes on unless the task waits for Wi-Fi and the device is not on Wi-Fi. */
    public boolean isPauseReserveWithWifiValid() {
        return !pauseReserveOnWifi || DownloadUtils.isWifiConnected(DownloadSdk.getAppContext());
    }

    public void setForceIgnoreRecommendSize(boolean forceIgnoreRecommendSize) {
        this.forceIgnoreRecommendSize = forceIgnoreRecommendSize;
    }

    public void setSuccessByCache(boolean successByCache) {
        this.successByCache = successByCache;
    }

    public boolean isRwConcurrent() {
        return rwConcurrent;
    }

    public void setIsRwConcurrent(boolean rwConcurrent) {
        this.rwConcurrent = rwConcurrent;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isAutoInstallWithoutNotification() {
        return autoInstallWithoutNotification;
    }

    public boolean isAddListenerToSameTask() {
        return addListenerToSameTask;
    }

    public boolean isIgnoreDataVerify() {
        return ignoreDataVerify;
    }

    public boolean isHeadConnectionAvailable() {
        return headConnectionAvailable;
    }

    public boolean isNeedSDKMonitor() {
        return needSDKMonitor;
    }

    public String getMonitorScene() {
        return monitorScene;
    }

    public int[] getExtraMonitorStatus() {
        return extraMonitorStatus;
    }

    public int getExecutorGroup() {
        return executorGroup;
    }

    public long getThrottleNetSpeed() {
        return throttleNetSpeed;
    }

    public void setThrottleNetSpeed(long throttleNetSpeed) {
        this.throttleNetSpeed = throttleNetSpeed;
    }

    public boolean getOpenLimitSpeed() {
        return throttleNetSpeed > 0;
    }

    public long getExpectFileLength() {
        return expectFileLength;
    }

    public int getMaxProgressCount() {
        return maxProgressCount;
    }

    public int getMinProgressTimeMsInterval() {
        return minProgressTimeMsInterval;
    }

    /** Progress goes to the main thread at most maxProgressCount times over the whole file. */
    public long getMinByteIntervalForPostToMainThread(long totalBytes) {
        int count = maxProgressCount;
        if (count <= 0) {
            count = 100;
        }
        return totalBytes / count;
    }

    public boolean isNeedPostProgress() {
        return maxProgressCount > 0;
    }

    public void setAntiHijackErrorCode(int antiHijackErrorCode) {
        this.antiHijackErrorCode = antiHijackErrorCode;
    }

    public boolean isSavePathRedirected() {
        return savePathRedirected;
    }

    public void setSavePathRedirected(boolean savePathRedirected) {
        this.savePathRedirected = savePathRedirected;
    }

    public String getDownloadSettingString() {
        return downloadSettingString;
    }

    public String getHeadConnectionException() {
        return headConnectionException;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public int getPreconnectLevel() {
        return preconnectLevel;
    }

    public int getNetworkQuality() {
        return 0;
    }

    public EnqueueType getEnqueueType() {
        return enqueueType;
    }

    public BaseException getFailedException() {
        return failedException;
    }

    public void setFailedException(BaseException failedException) {
        this.failedException = failedException;
    }

    public boolean isExpiredRedownload() {
        return expiredRedownload;
    }

    /** The status handler may be told to let the next resume pass without callbacks, once. */
    public boolean canSkipStatusHandler() {
        return skipStatusHandler;
    }

    public void changeSkipStatus() {
        skipStatusHandler = false;
    }

    public boolean isEntityInvalid() {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name);
    }

    /** A resume can go on from the saved bytes: there are some and the temp file still holds them. */
    public boolean isBreakpointAvailable() {
        if (curBytes <= 0) {
            return false;
        }
        File temp = new File(getTempPath(), getTempName());
        return temp.exists() && temp.length() >= curBytes;
    }

    public boolean isChunkBreakpointAvailable() {
        return chunkCount <= 1 || isBreakpointAvailable() || curBytes <= 0;
    }

    /** The temp file is at least as long as the bytes the info says were written. */
    public boolean isFileDataValid() {
        if (curBytes <= 0) {
            return true;
        }
        File temp = new File(getTempPath(), getTempName());
        return temp.exists() && temp.length() >= curBytes;
    }

    /** Forgets the progress so the next start downloads from the beginning. */
    public void reset() {
        curBytes = 0;
        totalBytes = 0;
        chunkCount = 0;
        eTag = null;
    }

    /** Forgets the progress and the result, back to a task that never ran. */
    public void erase() {
        reset();
        status = 0;
        curRetryTime = 0;
        firstDownload = true;
        failedException = null;
        retryDelayStatus = RetryDelayStatus.DELAY_RETRY_NONE;
        asyncHandleStatus = AsyncHandleStatus.PENDING;
        byteInvalidRetryStatus = ByteInvalidRetryStatus.NONE;
    }

    public ConcurrentHashMap<String, Object> getTempCacheData() {
        return tempCacheData;
    }

    public long getCacheExpiredTime() {
        return cacheExpiredTime;
    }

    public String getLastModified() {
        return lastModified;
    }

    public boolean isDeleteCacheIfCheckFailed() {
        return false;
    }

    public long getTtnetProtectTimeout() {
        return 0;
    }

    private synchronized JSONObject dbJson() {
        if (dbJsonData == null) {
            try {
                dbJsonData = TextUtils.isEmpty(dbJsonDataString) ? new JSONObject() : new JSONObject(dbJsonDataString);
            } catch (Exception e) {
                dbJsonData = new JSONObject();
            }
        }
        return dbJsonData;
    }

    public String getDBJsonString(String key) {
        return dbJson().optString(key);
    }

    public synchronized void safePutToDBJsonData(String key, Object value) {
        try {
            dbJson().put(key, value);
            dbJsonDataString = dbJsonData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized JSONObject spJson() {
        if (spData == null) {
            Context context = DownloadSdk.getAppContext();
            String saved = spDataString;
            if (saved == null && context != null) {
                saved = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(Integer.toString(getId()), null);
            }
            try {
                spData = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            } catch (Exception e) {
                spData = new JSONObject();
            }
        }
        return spData;
    }

    public int getSpIntVal(String key) {
        return spJson().optInt(key);
    }

    public synchronized void setSpValue(String key, String value) {
        try {
            spJson().put(key, value);
            spDataString = spData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Writes the per-task values kept with setSpValue to the shared preferences. */
    public void updateSpData() {
        Context context = DownloadSdk.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(Integer.toString(getId()), spJson().toString()).apply();
    }

    public long getLastDownloadTime() {
        return lastDownloadTime;
    }

    public int getPausedResumeCount() {
        return pausedResumeCount;
    }

    public void setPausedResumeCount(int pausedResumeCount) {
        this.pausedResumeCount = pausedResumeCount;
    }

    public int getFailedResumeCount() {
        return failedResumeCount;
    }

    public void setFailedResumeCount(int failedResumeCount) {
        this.failedResumeCount = failedResumeCount;
    }

    public int getUninstallResumeCount() {
        return uninstallResumeCount;
    }

    public void setUninstallResumeCount(int uninstallResumeCount) {
        this.uninstallResumeCount = uninstallResumeCount;
    }

    public long getLastFailedResumeTime() {
        return lastFailedResumeTime;
    }

    public void setLastFailedResumeTime(long lastFailedResumeTime) {
        this.lastFailedResumeTime = lastFailedResumeTime;
    }

    public long getLastUninstallResumeTime() {
        return lastUninstallResumeTime;
    }

    public void setLastUninstallResumeTime(long lastUninstallResumeTime) {
        this.lastUninstallResumeTime = lastUninstallResumeTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", name='" + name + "', url='" + url + "', savePath='" + savePath + "', status=" + status + "}";
    }

    /** Builds a DownloadInfo for a URL; the task builder fills in the rest. */
    public static class Builder {
        private String url;
        private String name;
        private String title;
        private String savePath;
        private String tempPath;
        private boolean onlyWifi;
        private List<HttpHeader> extraHeaders;
        private int retryCount;
        private int backUpUrlRetryCount;
        private List<String> backUpUrls;
        private boolean showNotification;
        private String extra;
        private String mimeType;
        private boolean force;
        private boolean autoResumed;
        private boolean showNotificationForAutoResumed;
        private boolean needHttpsToHttpRetry;
        private String packageName;
        private String md5;
        private long expectFileLength;
        private boolean needRetryDelay;
        private String retryDelayTimeArray;
        private boolean needDefaultHttpServiceBackUp;
        private boolean needReuseFirstConnection;
        private boolean needIndependentProcess;
        private EnqueueType enqueueType;
        private boolean headConnectionAvailable = true;
        private boolean needChunkDowngradeRetry;
        private String iconUrl;
        private boolean needSDKMonitor;
        private String monitorScene;
        private int[] extraMonitorStatus;
        private int executorGroup;
        private long throttleNetSpeed;
        private boolean autoInstall = true;
        private int maxProgressCount = 100;
        private int minProgressTimeMsInterval = 1000;
        private boolean addListenerToSameTask;
        private boolean ignoreDataVerify;
        private JSONObject downloadSetting;

        public Builder() {
        }

        public Builder(String url) {
            this.url = url;
        }

        public Builder url(String url) { this.url = url; return this; }
        public Builder name(String name) { this.name = name; return this; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder savePath(String savePath) { this.savePath = savePath; return this; }
        public Builder tempPath(String tempPath) { this.tempPath = tempPath; return this; }
        public Builder onlyWifi(boolean onlyWifi) { this.onlyWifi = onlyWifi; return this; }
        public Builder extraHeaders(List<HttpHeader> extraHeaders) { this.extraHeaders = extraHeaders; return this; }
        public Builder retryCount(int retryCount) { this.retryCount = retryCount; return this; }
        public Builder backUpUrlRetryCount(int count) { this.backUpUrlRetryCount = count; return this; }
        public Builder backUpUrls(List<String> backUpUrls) { this.backUpUrls = backUpUrls; return this; }
        public Builder showNotification(boolean show) { this.showNotification = show; return this; }
        public Builder extra(String extra) { this.extra = extra; return this; }
        public Builder mimeType(String mimeType) { this.mimeType = mimeType; return this; }
        public Builder force(boolean force) { this.force = force; return this; }
        public Builder autoResumed(boolean autoResumed) { this.autoResumed = autoResumed; return this; }
        public Builder showNotificationForAutoResumed(boolean show) { this.showNotificationForAutoResumed = show; return this; }
        public Builder needHttpsToHttpRetry(boolean need) { this.needHttpsToHttpRetry = need; return this; }
        public Builder packageName(String packageName) { this.packageName = packageName; return this; }
        public Builder md5(String md5) { this.md5 = md5; return this; }
        public Builder expectFileLength(long length) { this.expectFileLength = length; return this; }
        public Builder needRetryDelay(boolean need) { this.needRetryDelay = need; return this; }
        public Builder retryDelayTimeArray(String array) { this.retryDelayTimeArray = array; return this; }
        public Builder needDefaultHttpServiceBackUp(boolean need) { this.needDefaultHttpServiceBackUp = need; return this; }
        public Builder needReuseFirstConnection(boolean need) { this.needReuseFirstConnection = need; return this; }
        public Builder needIndependentProcess(boolean need) { this.needIndependentProcess = need; return this; }
        public Builder enqueueType(EnqueueType enqueueType) { this.enqueueType = enqueueType; return this; }
        public Builder headConnectionAvailable(boolean available) { this.headConnectionAvailable = available; return this; }
        public Builder needChunkDowngradeRetry(boolean need) { this.needChunkDowngradeRetry = need; return this; }
        public Builder iconUrl(String iconUrl) { this.iconUrl = iconUrl; return this; }
        public Builder needSDKMonitor(boolean need) { this.needSDKMonitor = need; return this; }
        public Builder monitorScene(String scene) { this.monitorScene = scene; return this; }
        public Builder extraMonitorStatus(int[] status) { this.extraMonitorStatus = status; return this; }
        public Builder executorGroup(int group) { this.executorGroup = group; return this; }
        public Builder throttleNetSpeed(long speed) { this.throttleNetSpeed = speed; return this; }
        public Builder autoInstall(boolean autoInstall) { this.autoInstall = autoInstall; return this; }
        public Builder maxProgressCount(int count) { this.maxProgressCount = count; return this; }
        public Builder minProgressTimeMsInterval(int interval) { this.minProgressTimeMsInterval = interval; return this; }
        public Builder addListenerToSameTask(boolean add) { this.addListenerToSameTask = add; return this; }
        public Builder ignoreDataVerify(boolean ignore) { this.ignoreDataVerify = ignore; return this; }
        public Builder downloadSetting(JSONObject setting) { this.downloadSetting = setting; return this; }

        public DownloadInfo build() {
            return new DownloadInfo(this);
        }
    }
}
