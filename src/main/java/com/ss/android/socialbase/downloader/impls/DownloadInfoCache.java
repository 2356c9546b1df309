package com.ss.android.socialbase.downloader.impls;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.segment.SegmentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory side of the download cache: the infos and chunk lists by download id, and the
 * segment maps of segmented downloads. Each status method sets the info's status (and bytes) the
 * way its event means and returns the info, which the holder then persists.
 */
public class DownloadInfoCache {
    private final SparseArray<DownloadInfo> infos = new SparseArray<>();
    private final SparseArray<List<DownloadChunk>> chunks = new SparseArray<>();
    private final SparseArray<Map<Long, SegmentInfo>> segments = new SparseArray<>();

    public SparseArray<DownloadInfo> getDownloadInfoMap() {
        return infos;
    }

    public SparseArray<List<DownloadChunk>> getChunkListMap() {
        return chunks;
    }

    public synchronized DownloadInfo getInfoById(int id) {
        return infos.get(id);
    }

    public synchronized boolean saveInfo(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        infos.put(info.getId(), info);
        return true;
    }

    public synchronized List<DownloadInfo> getAllInfos() {
        List<DownloadInfo> list = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            DownloadInfo info = infos.valueAt(i);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public synchronized List<DownloadInfo> findInfosByUrl(String url) {
        List<DownloadInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return list;
        }
        for (DownloadInfo info : getAllInfos()) {
            if (url.equals(info.getUrl())) {
                list.add(info);
            }
        }
        return list;
    }

    private List<DownloadInfo> withMimeType(String mimeType, int kind) {
        List<DownloadInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(mimeType)) {
            return list;
        }
        for (DownloadInfo info : getAllInfos()) {
            if (!mimeType.equals(info.getMimeType())) {
                continue;
            }
            int status = info.getStatus();
            boolean match;
            if (kind == 0) {
                match = status == -1;
            } else if (kind == 1) {
                match = status == -3;
            } else {
                match = status != -3 && status != -4;
            }
            if (match) {
                list.add(info);
            }
        }
        return list;
    }

    /** The failed downloads of this mime type. */
    public synchronized List<DownloadInfo> findInfosByFileName(String mimeType) {
        return withMimeType(mimeType, 0);
    }

    /** The finished downloads of this mime type. */
    public synchronized List<DownloadInfo> findInfosByKey(String mimeType) {
        return withMimeType(mimeType, 1);
    }

    /** The downloads of this mime type that are neither finished nor cancelled. */
    public synchronized List<DownloadInfo> findInfosByPath(String mimeType) {
        return withMimeType(mimeType, 2);
    }

    private DownloadInfo setStatus(int id, int status) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            info.setStatus(status);
        }
        return info;
    }

    private DownloadInfo setStatusAndBytes(int id, int status, long bytes) {
        DownloadInfo info = setStatus(id, status);
        if (info != null) {
            info.setCurBytes(bytes);
        }
        return info;
    }

    /** Prepare (1). */
    public synchronized DownloadInfo getFirstInfo(int id) {
        return setStatus(id, 1);
    }

    /** Running (2). */
    public synchronized DownloadInfo getTaskInfo(int id) {
        return setStatus(id, 2);
    }

    /** Retry (5). */
    public synchronized DownloadInfo getLatestInfo(int id) {
        return setStatus(id, 5);
    }

    /** Stopped (-7). */
    public synchronized DownloadInfo getInfoByIndex(int id) {
        return setStatus(id, -7);
    }

    /** Any other status. */
    public synchronized DownloadInfo getInfoByIdAndFlag(int id, int status) {
        return setStatus(id, status);
    }

    /** Connected (3): the total size, etag and name are now known. */
    public synchronized DownloadInfo createInfo(int id, long totalBytes, String eTag, String name) {
        DownloadInfo info = setStatus(id, 3);
        if (info != null) {
            info.setTotalBytes(totalBytes);
            info.seteTag(eTag);
            if (TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(name)) {
                info.setName(name);
            }
        }
        return info;
    }

    /** Progress (4). */
    public synchronized DownloadInfo findInfoByIdAndTime(int id, long curBytes) {
        return setStatusAndBytes(id, 4, curBytes);
    }

    /** Failed (-1). */
    public synchronized DownloadInfo removeInfo(int id, long curBytes) {
        return setStatusAndBytes(id, -1, curBytes);
    }

    /** Paused (-2). */
    public synchronized DownloadInfo findFirstInfo(int id, long curBytes) {
        return setStatusAndBytes(id, -2, curBytes);
    }

    /** Succeeded (-3): all bytes are there. */
    public synchronized DownloadInfo removeInfoByIdAndTime(int id, long totalBytes) {
        DownloadInfo info = setStatusAndBytes(id, -3, totalBytes);
        if (info != null) {
            info.setTotalBytes(totalBytes);
        }
        return info;
    }

    public synchronized List<DownloadChunk> getChunkList(int id) {
        return chunks.get(id);
    }

    public synchronized void saveChunks(int id, List<DownloadChunk> list) {
        if (list == null) {
            return;
        }
        chunks.put(id, new ArrayList<>(list));
    }

    /** Adds the chunk, or replaces the one with the same index. */
    public synchronized void saveChunk(DownloadChunk chunk) {
        if (chunk == null) {
            return;
        }
        int id = chunk.getIndex();
        List<DownloadChunk> list = chunks.get(id);
        if (list == null) {
            list = new ArrayList<>();
            chunks.put(id, list);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getThreadId() == chunk.getThreadId()) {
                list.set(i, chunk);
                return;
            }
        }
        list.add(chunk);
    }

    /** Sets the offset a chunk reached. */
    public synchronized void updateTaskProgress(int id, int chunkIndex, long offset) {
        List<DownloadChunk> list = chunks.get(id);
        if (list == null) {
            return;
        }
        for (DownloadChunk chunk : list) {
            if (chunk.getThreadId() == chunkIndex) {
                chunk.setDownloadedBytes(offset);
                return;
            }
        }
    }

    public synchronized List<SegmentInfo> getChunks(int id) {
        Map<Long, SegmentInfo> map = segments.get(id);
        return map == null ? null : new ArrayList<>(map.values());
    }

    public synchronized Map<Long, SegmentInfo> getChunksMap(int id) {
        return segments.get(id);
    }

    public synchronized void saveChunks(int id, Map<Long, SegmentInfo> map) {
        if (map == null) {
            segments.remove(id);
            return;
        }
        segments.put(id, new HashMap<>(map));
    }

    /** Forgets the info. */
    public synchronized boolean removeTask(int id) {
        infos.remove(id);
        return true;
    }

    /** Forgets the segments. */
    public synchronized void pauseTask(int id) {
        segments.remove(id);
    }

    /** Forgets the chunks. */
    public synchronized void clearTask(int id) {
        chunks.remove(id);
    }

    /** Forgets everything about the download. */
    public synchronized boolean cancelTask(int id) {
        infos.remove(id);
        chunks.remove(id);
        segments.remove(id);
        return true;
    }

    public synchronized void clearAll() {
        infos.clear();
        chunks.clear();
        segments.clear();
    }
}
