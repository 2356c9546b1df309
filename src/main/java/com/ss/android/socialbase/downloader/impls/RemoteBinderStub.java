package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.DownloadInfoChecker;
import com.ss.android.socialbase.downloader.depend.IDownloadSegment;
import com.ss.android.socialbase.downloader.depend.IRemoteDownloader;
import com.ss.android.socialbase.downloader.depend.IUriResolver;
import com.ss.android.socialbase.downloader.depend.ProgressNotifier;
import com.ss.android.socialbase.downloader.downloader.BaseDownloadServiceHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskManager;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.model.IDownloadManager;
import com.ss.android.socialbase.downloader.utils.IpcUtils;

import java.util.List;

/**
 * The binder of the independent-process download service: each call is carried out by that
 * process's task manager and cache. A task's listeners come across with it, and a listener can be
 * added to or removed from a task by id.
 */
public class RemoteBinderStub extends IDownloadService.DownloadServiceStub {
    private static BaseDownloadTaskManager manager() {
        return DownloadSdk.getDownloadNotifier();
    }

    private static DownloadConfig cache() {
        return DownloadSdk.getDownloadCache();
    }

    @Override
    public void updateTaskState(int id, int action) {
    }

    @Override
    public void removeAll() {
            cache().clearAll();
    }

    @Override
    public void updateSegmentProgress(int id, int index, int downLength, int downIndex) {
            cache().updateChunkRange(id, index, downLength, downIndex);
    }

    @Override
    public void updateSegmentBytes(int id, int index, int downLength, long downOffset) {
            cache().saveChunkProgress(id, index, downLength, downOffset);
    }

    @Override
    public void addSegment(DownloadChunk chunk) {
            cache().saveChunk(chunk);
    }

    @Override
    public void appendSegments(int id, List<DownloadChunk> list) {
            cache().saveChunks(id, list);
    }

    @Override
    public void setTaskSize(int id, int index, long totalBytes) {
            cache().updateTaskProgress(id, index, totalBytes);
    }

    @Override
    public void setTaskTotalBytes(int id, long totalBytes) {
            DownloadInfo info = getInfo(id);
            if (info != null) {
                info.setTotalBytes(totalBytes);
            }
    }

    @Override
    public void registerTaskListener(int id, int index, IDownloadSegment segment, int offset, boolean isAsync) {
            manager().addDownloadListener(id, index, IpcUtils.toListener(segment), ListenerType.values()[offset], isAsync);
    }

    @Override
    public void registerTaskListenerEx(int id, int index, IDownloadSegment segment, int offset, boolean isAsync, boolean needSync) {
            manager().addDownloadListenerAndNotify(id, index, IpcUtils.toListener(segment), ListenerType.values()[offset], isAsync, needSync);
    }

    @Override
    public void unregisterTaskListener(int id, int index, IDownloadSegment segment, int offset, boolean isAsync) {
            manager().removeDownloadListener(id, index, IpcUtils.toListener(segment), ListenerType.values()[offset], isAsync);
    }

    @Override
    public void pause(int id) {
            manager().pauseTask(id);
    }

    @Override
    public void cancelTask(int id) {
            manager().cancelTask(id, true);
    }

    @Override
    public void pauseTasks(List<String> list) {
            for (Integer id : manager().getAllTaskIds()) {
                DownloadInfo info = manager().getDownloadInfo(id);
                if (info != null && info.getMimeType() != null && list.contains(info.getMimeType())) {
                    manager().pauseTask(id);
                }
            }
    }

    @Override
    public boolean canInstall(DownloadInfo downloadInfo) {
            return downloadInfo != null && downloadInfo.getStatus() == -3;
    }

    @Override
    public void showNotification(int id, Notification notification) {
            BaseDownloadServiceHandler handler = DownloadProcessDispatcher.getHandler(false);
            if (handler != null) {
                handler.startForeground(id, notification);
            }
    }

    @Override
    public void setTaskConfig(int id, IRemoteDownloader downloader) {
    }

    @Override
    public void setSegments(int id, List<DownloadChunk> list) {
            cache().replaceChunks(id, list);
    }

    @Override
    public void setTaskFlag(int id, boolean flag) {
            DownloadTaskManager.getInstance().updateTaskFlag(id, flag);
    }

    @Override
    public void setGlobalFlag(boolean flag) {
            DownloadSdk.setEnableFlag(flag);
    }

    @Override
    public void registerAppCallback(ProgressNotifier progressNotifier) {
    }

    @Override
    public void registerTaskMonitor(IDownloadManager downloadManager) throws android.os.RemoteException {
            if (downloadManager != null && downloadManager.getDownloadInfo() != null) {
                DownloadTask task = new DownloadTask(downloadManager.getDownloadInfo());
                for (ListenerType type : ListenerType.values()) {
                    IDownloadSegment segment;
                    for (int i = 0; (segment = downloadManager.getSegment(type.ordinal(), i)) != null; i++) {
                        task.addDownloadListener(segment.asBinder().hashCode(), IpcUtils.toListener(segment), type, true);
                    }
                }
                manager().scheduleTask(task);
            }
    }

    @Override
    public DownloadInfoChecker getTaskMonitor(int id) {
            return null;
    }

    @Override
    public IRemoteDownloader getTaskConfig(int id) {
            return null;
    }

    @Override
    public IUriResolver getTaskCallback(int id) {
            return null;
    }

    @Override
    public int getTaskProgress(int id) {
            DownloadInfo info = getInfo(id);
            return info == null || info.getTotalBytes() <= 0 ? 0 : (int) (info.getCurBytes() * 100 / info.getTotalBytes());
    }

    @Override
    public long getTaskTotalBytes(int id) {
            DownloadInfo info = getInfo(id);
            return info == null ? 0 : info.getTotalBytes();
    }

    @Override
    public List<DownloadChunk> getSegments(int id) {
            return cache().getDownloadChunks(id);
    }

    @Override
    public DownloadInfo getInfo(int id) {
            return manager().getDownloadInfo(id);
    }

    @Override
    public int getTaskState(int id) {
            DownloadInfo info = getInfo(id);
            return info == null ? 0 : info.getStatus();
    }

    @Override
    public boolean isTaskAlive(int id) {
            return manager().isTaskActive(id);
    }

    @Override
    public boolean isTaskDownloading(int id) {
            return manager().isTaskRunning(id);
    }

    @Override
    public boolean isTaskPending(int id) {
            return getTaskState(id) == 1;
    }

    @Override
    public boolean hasActiveTasks() {
            return !manager().getAllTaskIds().isEmpty();
    }

    @Override
    public boolean isTaskCompleted(int id) {
            return getTaskState(id) == -3;
    }

    @Override
    public boolean isTaskPaused(int id) {
            return getTaskState(id) == -2;
    }

    @Override
    public boolean isServiceIdle() {
            return !hasActiveTasks();
    }

    @Override
    public boolean isServiceBusy() {
            return hasActiveTasks();
    }

    @Override
    public int queryStatus(String url, String savePath) {
            return getTaskState(DownloadSdk.getDownloadId(url, savePath));
    }

    @Override
    public DownloadInfo queryInfo(String url, String savePath) {
            return getInfo(DownloadSdk.getDownloadId(url, savePath));
    }

    @Override
    public List<DownloadInfo> queryInfosByName(String name) {
            return manager().getDownloadInfosByMimeType(name);
    }

    @Override
    public List<DownloadInfo> queryInfosByUrl(String url) {
            return manager().getDownloadInfosByUrl(url);
    }

    @Override
    public List<DownloadInfo> queryInfosByPath(String path) {
            return cache().findInfosByPath(path);
    }

    @Override
    public List<DownloadInfo> queryInfosByFileName(String fileName) {
            return cache().findInfosByFileName(fileName);
    }

    @Override
    public List<DownloadInfo> queryInfosByTag(String tag) {
            return cache().findInfosByKey(tag);
    }

    @Override
    public List<DownloadInfo> queryAllInfos() {
            return cache().getAllInfos();
    }

    @Override
    public void resumeTask(int id) {
            manager().resumeTask(id);
    }

    @Override
    public void resumeTasks(List<String> list) {
            manager().resumeByMimeType(list);
    }

    @Override
    public void setTaskSecondaryFlag(int id, boolean isSync) {
    }

    @Override
    public void setTaskAutoResume(int id, boolean autoResume) {
    }

    @Override
    public void restartTask(int id) {
            manager().forceRestartTask(id);
    }

    @Override
    public void deleteTask(int id) {
            manager().deleteTask(id, true);
    }

    @Override
    public void removeTask(int id) {
            manager().removeTask(id, true);
    }

    @Override
    public void setTaskCallbackEnabled(int id, boolean enabled) {
    }

    @Override
    public boolean canRetry(DownloadInfo downloadInfo) {
            return downloadInfo != null && downloadInfo.getStatus() == -1;
    }

    @Override
    public void stopService() {
            BaseDownloadServiceHandler handler = DownloadProcessDispatcher.getHandler(false);
            if (handler != null) {
                handler.stopService(DownloadSdk.getAppContext(), null);
            }
    }
}
