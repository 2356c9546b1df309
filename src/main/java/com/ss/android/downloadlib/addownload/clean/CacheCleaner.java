/*
 * Removes download files from storage in three independent ways. It deletes finished downloads of
 * one mime type once they reach a per-download retention setting, deletes unfinished temp files
 * past a similar setting and then clears their downloader data, and deletes the whole external
 * cache directory tree. Both retention settings are ints multiplied by 3,600,000 ms, so they count
 * hours; zero or less falls back to seven days. Every member is static, and the only shared state
 * is the constant table that decodeString slices into keys and text.
 */
package com.ss.android.downloadlib.addownload.clean;

import android.content.Context;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 下载缓存清理器。
 *
 * <ol>
 *   <li>{@link #cleanExpiredDownloads()}：删除超过保留时长（按小时设置，默认 7 天）的已完成下载文件</li>
 *   <li>{@link #cleanStaleTempFiles()}：删除超过保留时长的未完成临时文件，并清除对应下载数据</li>
 *   <li>{@link #cleanExternalCache(Context)}：递归删除 app 外部缓存目录下所有文件</li>
 * </ol>
 */
public class CacheCleaner {
    /**
     * Character codes read only through decodeString; each call names a half-open index range and
     * an XOR key, so every range must stay inside this array if entries change.
     */
    private static short[] encodedStrings = {1465, 1458, 1450, 1459, 1457, 1458, 1468, 1465, 1410, 1467, 1460, 1457, 1464, 1410, 1464, 1445, 1453, 1460, 1455, 1464, 1410, 1461, 1458, 1448, 1455, 1454, 5684, 4942, 4959, 4959, 4931, 4934, 4940, 4942, 4955, 4934, 4928, 4929, 4864, 4953, 4929, 4939, 4865, 4942, 4929, 4939, 4957, 4928, 4934, 4939, 4865, 4959, 4942, 4940, 4932, 4942, 4936, 4938, 4866, 4942, 4957, 4940, 4935, 4934, 4953, 4938, 249, 242, 234, 243, 241, 242, 252, 249, 194, 254, 242, 240, 237, 241, 248, 233, 248, 194, 251, 244, 241, 248, 194, 248, 229, 237, 244, 239, 248, 194, 245, 242, 232, 239, 238};


    /** 清理过期的已完成下载文件。 */
    public static void cleanExpiredDownloads() {
        // 查询指定 mime type 的成功下载记录
        List<DownloadInfo> downloadInfos = Downloader.getInstance(DownloadConfigHolder.getContext()).getSuccessedDownloadInfosWithMimeType(decodeString(27, 66, 4911));
        if (downloadInfos == null || downloadInfos.isEmpty()) {
            return;
        }

        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo info = downloadInfos.get(i);
            if (info == null) {
                continue;
            }

            // 文件已过期，或 isFileInUse 为真时删除
            String path = info.getSavePath() + File.separator + info.getName();
            // The same path string feeds the existence check, the age and the version check below.
            File file = new File(path);
            if (file.exists()) {
                // An age in milliseconds, not a timestamp: a file modified three days ago gives
                // 259,200,000.
                long lastModifyTime = System.currentTimeMillis() - file.lastModified();
                int durationDay = DownloadSettings.forId(info.getId()).getIntOr(decodeString(66, 101, 157), 0);
                // The multiplication is done as a long, so the setting counts hours without int
                // overflow; 48 gives 172,800,000 ms.
                long durationTime = durationDay * 3600000L;
                if (durationTime <= 0) {
                    // Seven days is 604,800,000 ms, which still fits in an int, so this product
                    // does not overflow.
                    durationTime = 24 * 60 * 60 * 1000 * 7;
                }
                boolean expired = lastModifyTime >= durationTime;
                // A file is removed when it is old enough, or when
                // CommonUtils.isApkVersionNotNewer returns true for its path whatever its age.
                boolean shouldDelete = expired || CommonUtils.isApkVersionNotNewer(DownloadConfigHolder.getContext(), path);

                if (shouldDelete) {
                    overwriteAndDelete(file);
                }
            }
        }
    }

    /**
     * Deletes a single file, or a directory tree depth first; a directory whose listing fails is
     * left in place.
     */
    private static void deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        // File.list returns null on an I/O error, and then this directory and its contents are
        // kept.
        String[] children = file.list();
        if (children == null) {
            return;
        }
        for (String child : children) {
            if (child == null) {
                continue;
            }
            String childPath;
            // Avoids a doubled separator when the given path already ends with one.
            if (path.endsWith(File.separator)) {
                childPath = path + child;
            } else {
                childPath = path + File.separator + child;
            }
            File childFile = new File(childPath);
            if (childFile.isFile()) {
                childFile.delete();
            }
            // The isFile and isDirectory checks are separate, so entries that are neither are
            // skipped, and subdirectories recurse.
            if (childFile.isDirectory()) {
                deleteRecursively(childPath);
            }
        }
        // The directory goes last, because File.delete fails on a directory that still has
        // children.
        file.delete();
    }

    /** 清理过期的未完成临时文件。 */
    public static void cleanStaleTempFiles() {
        // 取出所有未完成任务
        List<DownloadInfo> downloadInfoList = DownloadHelper.getInstance().getUnCompletedDownloads(DownloadConfigHolder.getContext());
        if (downloadInfoList == null || downloadInfoList.size() <= 0) {
            return;
        }

        for (int i = 0; i < downloadInfoList.size(); i++) {

            DownloadInfo info = downloadInfoList.get(i);
            // The temp path and temp name locate the partial file, not the final save path.
            File file = new File(info.getTempPath(), info.getTempName());

            // File.lastModified returns 0 for a missing file; such files are then excluded by the
            // isFile check below rather than by age.
            long lastModifyTime = file.lastModified();
            // Uses a different key from cleanExpiredDownloads, with the same hour unit and the
            // same seven-day fallback.
            int durationDay = DownloadSettings.forId(info.getId()).getIntOr(decodeString(0, 26, 1501), 0);
            long durationTime = durationDay * 3600000L;
            if (durationTime <= 0) {
                durationTime = 24 * 60 * 60 * 1000 * 7;
            }

            if (file.isFile() && file.exists() && System.currentTimeMillis() - lastModifyTime >= durationTime) {
                overwriteAndDelete(file);
                // Clearing the downloader's data for this id removes its record along with the
                // partial file.
                Downloader.getInstance(DownloadConfigHolder.getContext()).clearDownloadData(info.getId());
            }
        }
    }

    public static void cleanExternalCache(Context context) {
        if (context == null) {
            return;
        }

        // Returns null when external storage is unavailable, and then nothing is deleted.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            // Any exception from the recursive delete is printed and swallowed, so the caller
            // carries on.
            try {
                deleteRecursively(externalCacheDir.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 先用短内容覆盖文件，关闭后删除。 */
    public static void overwriteAndDelete(File file) {
        // The stream opens without append, so the file is truncated before the short content is
        // written.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            String content = decodeString(26, 27, 5637);
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when opening or writing failed, so deletion is still attempted.
        file.delete();
    }

    /**
     * Returns end minus start characters, each the key XORed with the entry at start plus its
     * offset; start 0 and end 26 read entries 0 through 25.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ encodedStrings[i4 + i]);
        }
        return new String(cArr);
    }
}
