package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * The download service as seen from a process: whether it runs and in the foreground, and the
 * cache writes that go to the process that owns the database.
 */
public interface DownloadRunnable {
    boolean isServiceAlive();

    boolean isForeground();

    void startForeground(int id, Notification notification);

    void stopForeground(boolean removeNotification, boolean force);

    boolean updateDownloadInfo(DownloadInfo info);

    void saveInfo(DownloadInfo info);

    void saveChunk(DownloadChunk chunk);

    void replaceChunks(int id, List<DownloadChunk> chunks);

    void updateTaskProgress(int id, int chunkIndex, long offset);

    void updateChunk(int id, int chunkIndex, long offset);

    void saveChunkProgress(int id, int chunkIndex, int hostChunkIndex, long offset);

    void updateSubChunk(int id, int chunkIndex, int hostChunkIndex, long offset);

    void updateChunkRange(int id, int chunkIndex, int hostChunkIndex, int value);

    void removeTask(int id);

    void pauseTask(int id);

    void cancelTask(int id);

    void clearAll();
}
