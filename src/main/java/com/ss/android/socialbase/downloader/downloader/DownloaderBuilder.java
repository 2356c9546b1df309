package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadSettings;
import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;
import com.ss.android.socialbase.downloader.monitor.IDownloadMonitorListener;
import com.ss.android.socialbase.downloader.network.DownloadHttpClient;
import com.ss.android.socialbase.downloader.network.IDownloadDns;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** The host's configuration of the downloader; build() creates the Downloader with it. */
public class DownloaderBuilder {
    private final Context context;
    private DownloadConfig downloadCache;
    private DownloadIdGenerator idGenerator;
    private IChunkCntCalculator chunkCntCalculator;
    private IChunkAdjustCalculator chunkAdjustCalculator;
    private NotificationClickCallback notificationClickCallback;
    private int maxDownloadPoolSize;
    private IDownloadHttpService httpService;
    private DownloadHttpClient headHttpService;
    private IDownloadLaunchHandler downloadLaunchHandler;
    private ExecutorService cpuThreadExecutor;
    private ExecutorService ioThreadExecutor;
    private ExecutorService mixDefaultDownloadExecutor;
    private ExecutorService mixFrequentDownloadExecutor;
    private ExecutorService mixApkDownloadExecutor;
    private ExecutorService dbThreadExecutor;
    private ExecutorService chunkThreadExecutor;
    private ExecutorService okHttpDispatcherExecutor;
    private final List<DownloadCompleteHandler> downloadCompleteHandlers = new ArrayList<>();
    private MonitorConfig monitorConfig;
    private int writeBufferSize;
    private boolean downloadInMultiProcess;
    private int downloadExpSwitch;
    private IDownloadSettings downloadSetting;
    private IDownloadDns downloadDns;
    private DownloadHttpDepend ttNetHandler;
    private boolean needAutoRefreshUnSuccessTask = true;
    private IDownloadMonitorListener downloadMonitorListener;

    public DownloaderBuilder(Context context) {
        this.context = context;
    }

    public Downloader build() {
        return new Downloader(this);
    }

    public DownloaderBuilder downloadCache(DownloadConfig cache) { this.downloadCache = cache; return this; }
    public DownloaderBuilder idGenerator(DownloadIdGenerator generator) { this.idGenerator = generator; return this; }
    public DownloaderBuilder chunkCntCalculator(IChunkCntCalculator calculator) { this.chunkCntCalculator = calculator; return this; }
    public DownloaderBuilder chunkAdjustCalculator(IChunkAdjustCalculator calculator) { this.chunkAdjustCalculator = calculator; return this; }
    public DownloaderBuilder notificationClickCallback(NotificationClickCallback callback) { this.notificationClickCallback = callback; return this; }
    public DownloaderBuilder maxDownloadPoolSize(int size) { this.maxDownloadPoolSize = size; return this; }
    public DownloaderBuilder httpService(IDownloadHttpService service) { this.httpService = service; return this; }
    public DownloaderBuilder headHttpService(DownloadHttpClient service) { this.headHttpService = service; return this; }
    public DownloaderBuilder downloadLaunchHandler(IDownloadLaunchHandler handler) { this.downloadLaunchHandler = handler; return this; }
    public DownloaderBuilder cpuThreadExecutor(ExecutorService executor) { this.cpuThreadExecutor = executor; return this; }
    public DownloaderBuilder ioThreadExecutor(ExecutorService executor) { this.ioThreadExecutor = executor; return this; }
    public DownloaderBuilder mixDefaultDownloadExecutor(ExecutorService executor) { this.mixDefaultDownloadExecutor = executor; return this; }
    public DownloaderBuilder mixFrequentDownloadExecutor(ExecutorService executor) { this.mixFrequentDownloadExecutor = executor; return this; }
    public DownloaderBuilder mixApkDownloadExecutor(ExecutorService executor) { this.mixApkDownloadExecutor = executor; return this; }
    public DownloaderBuilder dbThreadExecutor(ExecutorService executor) { this.dbThreadExecutor = executor; return this; }
    public DownloaderBuilder chunkThreadExecutor(ExecutorService executor) { this.chunkThreadExecutor = executor; return this; }
    public DownloaderBuilder okHttpDispatcherExecutor(ExecutorService executor) { this.okHttpDispatcherExecutor = executor; return this; }
    public DownloaderBuilder addDownloadCompleteHandler(DownloadCompleteHandler handler) { if (handler != null) { downloadCompleteHandlers.add(handler); } return this; }
    public DownloaderBuilder monitorConfig(MonitorConfig config) { this.monitorConfig = config; return this; }
    public DownloaderBuilder writeBufferSize(int size) { this.writeBufferSize = size; return this; }
    public DownloaderBuilder downloadInMultiProcess() { this.downloadInMultiProcess = true; return this; }
    public DownloaderBuilder downloadExpSwitch(int expSwitch) { this.downloadExpSwitch = expSwitch; return this; }
    public DownloaderBuilder downloadSetting(IDownloadSettings setting) { this.downloadSetting = setting; return this; }
    public DownloaderBuilder downloadDns(IDownloadDns dns) { this.downloadDns = dns; return this; }
    public DownloaderBuilder ttNetHandler(DownloadHttpDepend handler) { this.ttNetHandler = handler; return this; }
    public DownloaderBuilder needAutoRefreshUnSuccessTask(boolean need) { this.needAutoRefreshUnSuccessTask = need; return this; }
    public DownloaderBuilder downloadMonitorListener(IDownloadMonitorListener listener) { this.downloadMonitorListener = listener; return this; }

    public Context getContext() { return context; }
    public DownloadConfig getDownloadCache() { return downloadCache; }
    public DownloadIdGenerator getIdGenerator() { return idGenerator; }
    public IChunkCntCalculator getChunkCntCalculator() { return chunkCntCalculator; }
    public IChunkAdjustCalculator getChunkAdjustCalculator() { return chunkAdjustCalculator; }
    public NotificationClickCallback getNotificationClickCallback() { return notificationClickCallback; }
    public int getMaxDownloadPoolSize() { return maxDownloadPoolSize; }
    public IDownloadHttpService getHttpService() { return httpService; }
    public DownloadHttpClient getHeadHttpService() { return headHttpService; }
    public IDownloadLaunchHandler getDownloadLaunchHandler() { return downloadLaunchHandler; }
    public ExecutorService getCPUThreadExecutor() { return cpuThreadExecutor; }
    public ExecutorService getIOThreadExecutor() { return ioThreadExecutor; }
    public ExecutorService getMixDefaultDownloadExecutor() { return mixDefaultDownloadExecutor; }
    public ExecutorService getMixFrequentDownloadExecutor() { return mixFrequentDownloadExecutor; }
    public ExecutorService getMixApkDownloadExecutor() { return mixApkDownloadExecutor; }
    public ExecutorService getDBThreadExecutor() { return dbThreadExecutor; }
    public ExecutorService getChunkThreadExecutor() { return chunkThreadExecutor; }
    public ExecutorService getOkHttpDispatcherExecutor() { return okHttpDispatcherExecutor; }
    public List<DownloadCompleteHandler> getDownloadCompleteHandlers() { return downloadCompleteHandlers; }
    public MonitorConfig getMonitorConfig() { return monitorConfig; }
    public int getWriteBufferSize() { return writeBufferSize; }
    public boolean isDownloadInMultiProcess() { return downloadInMultiProcess; }
    public int getDownloadExpSwitch() { return downloadExpSwitch; }
    public IDownloadSettings getDownloadSetting() { return downloadSetting; }
    public IDownloadDns getDownloadDns() { return downloadDns; }
    public DownloadHttpDepend getTTNetHandler() { return ttNetHandler; }
    public boolean needAutoRefreshUnSuccessTask() { return needAutoRefreshUnSuccessTask; }
    public IDownloadMonitorListener getDownloadMonitorListener() { return downloadMonitorListener; }
}
