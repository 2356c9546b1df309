package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.SegmentInfo;

import java.util.List;
import java.util.Map;

/**
 * The download cache: infos, chunks and segments by download id, kept in memory and in the
 * database. The engine reports each status change of a download through the onDownload* calls,
 * which the cache's own methods carry out.
 */
public interface DownloadConfig {
    DownloadInfo getInfoById(int id);

    List<DownloadInfo> getAllInfos();

    List<DownloadInfo> findInfosByUrl(String url);

    List<DownloadInfo> findInfosByFileName(String mimeType);

    List<DownloadInfo> findInfosByKey(String mimeType);

    List<DownloadInfo> findInfosByPath(String mimeType);

    boolean saveInfo(DownloadInfo info);

    void saveInfoOnly(DownloadInfo info);

    DownloadInfo getFirstInfo(int id);

    DownloadInfo getTaskInfo(int id);

    DownloadInfo getLatestInfo(int id);

    DownloadInfo getInfoByIndex(int id);

    DownloadInfo getInfoByIdAndFlag(int id, int status);

    DownloadInfo createInfo(int id, long totalBytes, String eTag, String name);

    DownloadInfo findInfoByIdAndTime(int id, long curBytes);

    DownloadInfo removeInfo(int id, long curBytes);

    DownloadInfo findFirstInfo(int id, long curBytes);

    DownloadInfo removeInfoByIdAndTime(int id, long totalBytes);

    List<DownloadChunk> getChunkList(int id);

    void saveChunks(int id, List<DownloadChunk> chunks);

    void saveChunk(DownloadChunk chunk);

    void saveChunkLocal(DownloadChunk chunk);

    void replaceChunks(int id, List<DownloadChunk> chunks);

    void updateTaskProgress(int id, int chunkIndex, long offset);

    void saveChunkProgress(int id, int chunkIndex, int hostChunkIndex, long offset);

    void updateChunkRange(int id, int chunkIndex, int hostChunkIndex, int value);

    List<SegmentInfo> getChunks(int id);

    Map<Long, SegmentInfo> getChunksMap(int id);

    boolean saveChunks(int id, Map<Long, SegmentInfo> segments);

    boolean removeTask(int id);

    void pauseTask(int id);

    void clearTask(int id);

    boolean cancelTask(int id);

    void clearAll();

    boolean waitForInit();

    boolean isInitDone();

    default DownloadInfo queryDownloadInfo(int id) {
        return getInfoById(id);
    }

    default List<DownloadInfo> getDownloadInfoList(String url) {
        return findInfosByUrl(url);
    }

    default boolean updateDownloadInfo(DownloadInfo info) {
        return saveInfo(info);
    }

    default List<DownloadChunk> getDownloadChunks(int id) {
        return getChunkList(id);
    }

    default Map<Long, SegmentInfo> loadChunks(int id) {
        return getChunksMap(id);
    }

    default DownloadInfo onDownloadPrepare(int id) {
        return getFirstInfo(id);
    }

    default DownloadInfo onDownloadRunning(int id) {
        return getTaskInfo(id);
    }

    default DownloadInfo onDownloadRetry(int id) {
        return getLatestInfo(id);
    }

    default DownloadInfo onDownloadStopped(int id) {
        return getInfoByIndex(id);
    }

    default DownloadInfo onDownloadConnected(int id, long totalBytes, String eTag, String name) {
        return createInfo(id, totalBytes, eTag, name);
    }

    default DownloadInfo onDownloadProgress(int id, long curBytes) {
        return findInfoByIdAndTime(id, curBytes);
    }

    default DownloadInfo onDownloadError(int id, long curBytes) {
        return removeInfo(id, curBytes);
    }

    default DownloadInfo onDownloadPaused(int id, long curBytes) {
        return findFirstInfo(id, curBytes);
    }

    default DownloadInfo onDownloadCompleted(int id, long totalBytes) {
        return removeInfoByIdAndTime(id, totalBytes);
    }

    default void saveChunkProgress(int id, int chunkIndex, long offset) {
        updateTaskProgress(id, chunkIndex, offset);
    }

    default void updateChunk(int id, int chunkIndex, long offset) {
        updateTaskProgress(id, chunkIndex, offset);
    }

    default void updateSubChunk(int id, int chunkIndex, int hostChunkIndex, long offset) {
        saveChunkProgress(id, chunkIndex, hostChunkIndex, offset);
    }

    default void saveSubChunkProgress(int id, int chunkIndex, int hostChunkIndex, long offset) {
        saveChunkProgress(id, chunkIndex, hostChunkIndex, offset);
    }

    default void removeAllChunks(int id) {
        clearTask(id);
    }

    default void removeSegments(int id) {
        pauseTask(id);
    }

    default boolean removeDownloadInfo(int id) {
        return removeTask(id);
    }

    default boolean removeDownloadTaskData(int id) {
        return cancelTask(id);
    }
}
