/*
 * Decides what happens to SDK cache files. loadRecord checks a single file, and cleanDirectory
 * sweeps the subdirectories of the storage directory. Both follow the same order: drop files whose
 * name timestamp is seven days or more from server time, drop names FileHelper cannot parse, look
 * up a StatSender in the shared CacheStrategyRegistry by header version, then let that strategy
 * verify or process the file. The static helpers isExpired, discardExpired and discardFile are
 * also called by CacheSizeMonitor, DiscardableFileChecker and FileAppendStrategy. InstanceHolder
 * holds the single instance.
 */
package com.efs.sdk.base.core.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.upload.RemoteConfigClient;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.ProcessUtil;
import com.efs.sdk.base.core.util.StorageUtils;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/**
 * 缓存文件管理类
 */
public final class CacheFileManager {
    /**
     * Packed text read by decodeString; each call names a start-inclusive, end-exclusive slice and
     * a key.
     */
    private static short[] encodedChars = {7422, 2284, 2298, 2244, 5857, 5858, 5879, 5802, 5863, 5861, 5863, 5868, 5857, 4995,
            5004, 5001, 4992, 5061, 5004, 5014, 5061, 4992, 5021, 5013, 5004, 5015, 4992, 5087, 5061, 9065, 9061, 9003,
            9002, 9010, 9061, 9004, 9014, 9061, 650, 668, 674, 5538, 5537, 5556, 5609, 5540, 5542, 5540, 5551, 5538};
    public boolean cleaning = false;
    public boolean enabled = true;
    /**
     * Shared by loadRecord and cleanDirectory, so each header version maps to one cached strategy
     * object.
     */
    public CacheStrategyRegistry strategies = new CacheStrategyRegistry();
    /**
     * Orders files oldest first by last-modified time.
     */
    public FileTimeComparator comparator = new FileTimeComparator();

    /**
     * Returns a request ready for use, or null after deleting the file. Every rejection deletes
     * the file: an expired name, an unparseable name, an unknown header version, or a failed
     * verification by the strategy. Only the expiry path logs the file as expired. Any exception
     * is logged and also ends in discardFile.
     */
    @Nullable
    public final NetworkRequest2 loadRecord(File cacheFile) {
        try {
            boolean exists = cacheFile.exists();
            if (!exists) {
                return null;
            }
            // Expiry is checked before parsing, so stale files go through discardExpired, which
            // logs the current server time.
            if (isExpired(cacheFile.getName())) {
                discardExpired(cacheFile);
                return null;
            }

            NetworkRequest2 request2 = FileHelper.parseFileName(cacheFile.getName());
            if (request2 == null) {
                discardFile(cacheFile);
                return null;
            }

            StatSender sender2 = strategies.getStrategy(request2.header.version);
            if (sender2 == null) {
                discardFile(cacheFile);
                return null;
            }

            // DirectCacheStrategy only requires the file to exist. FileAppendStrategy may instead
            // convert the file and return false, and the file is then discarded here.
            if (!sender2.verifyFile(cacheFile, request2)) {
                discardFile(cacheFile);
                return null;
            }
            return request2;
        } catch (Throwable th) {
            Log.w(decodeString(41, 50, 5575), th);
            discardFile(cacheFile);
            return null;
        }
    }

    /**
     * Private; InstanceHolder creates the only instance.
     */
    private CacheFileManager() {
    }

    /**
     * 扫描存储目录下的子目录：丢弃过期或无法解析的文件，其余交给对应策略处理，最后删除子目录
     */
    public final void cleanDirectory() {
        // Reads the storage directory, not the cache directory that strategies write finished
        // files into.
        File cacheDir = StorageUtils.getStorageDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return;
        }

        String[] fileNames = cacheDir.list();
        if (fileNames == null || fileNames.length <= 0) {
            return;
        }

        for (String fileName : fileNames) {
            ControllerCenter.getGlobalEnvStruct();
            // Entries for which ProcessUtil.isCurrentProcess is true are left alone. Every other
            // entry is treated as a subdirectory whose files are sorted out and which is deleted
            // afterwards.
            if (!ProcessUtil.isCurrentProcess(fileName)) {
                File subDirectory = new File(cacheDir, fileName);
                List<File> files = FileHelper.listFiles(subDirectory);
                if (!files.isEmpty()) {
                    for (File file : files) {
                        if (isExpired(file.getName())) {
                            //过期丢弃
                            discardExpired(file);
                            continue;
                        }
                        NetworkRequest2 request2 = FileHelper.parseFileName(file.getName());
                        if (request2 == null) {
                            //格式不对
                            discardFile(file);
                            continue;
                        }

                        StatSender sender2 = strategies.getStrategy(request2.header.version);
                        if (sender2 == null) {
                            //没有找到对应的策略，不能继续处理
                            discardFile(file);
                            continue;
                        }

                        //交给对应策略处理文件
                        sender2.processFile(file);
                    }
                }
                //删除子目录
                FileHelper.delete(subDirectory);
            }
        }
    }

    /**
     * Parses the text after the last built-in separator as an epoch-millisecond timestamp. With no
     * separator, lastIndexOf gives -1, +1 gives 0, and the whole name is parsed. A name that fails
     * to parse counts as expired. The distance is absolute, so stamps far in the future expire
     * too. Example: a stamp 8 days before server time gives 691200000 ms, which is at least
     * 604800000, so the result is true.
     */
    static boolean isExpired(String fileName) {
        long ts;
        try {
            String timestampStr = fileName.substring(fileName.lastIndexOf(decodeString(0, 1, 7329)) + 1);
            ts = Long.parseLong(timestampStr);
        } catch (Throwable th) {
            return true;
        }
        RemoteConfigClient instance = RemoteConfigClient.getInstance();
        // 超过 7 天视为过期
        return Math.abs(instance.getServerTime() - ts) >= 604800000L;
    }

    /**
     * Logs the name with the server time, counts a drop unless the name starts with a built-in
     * prefix, then deletes the file.
     */
    static void discardExpired(File discardFile) {
        Log.i(decodeString(4, 13, 5764), new StringBuilder(decodeString(13, 29, 5093)).append(discardFile.getName()).append(decodeString(29, 38, 9029)).append(RemoteConfigClient.getInstance().getServerTime()).toString());
        if (!discardFile.getName().startsWith(decodeString(38, 41, 765))) {
            StatsFacade.EventReporter.getInstance().counter.countDrop();
        }
        FileHelper.delete(discardFile);
    }

    public static final class FileTimeComparator implements Comparator<File> {
        @Override
        public final int compare(File file, File file2) {
            // Mapping the long difference to its sign avoids the overflow that casting it straight
            // to int could cause.
            long diff = file.lastModified() - file2.lastModified();
            return diff > 0 ? 1 : diff == 0 ? 0 : -1;
        }
    }

    /**
     * Like discardExpired but without logging; the drop counter skips names that start with
     * another built-in prefix.
     */
    static void discardFile(@NonNull File discardFile) {
        if (!discardFile.getName().startsWith(decodeString(1, 4, 2203))) {
            StatsFacade.EventReporter.getInstance().counter.countDrop();
        }
        FileHelper.delete(discardFile);
    }

    /**
     * 按异或还原内置字符串
     */
    private static String decodeString(int start, int end, int key) {
        // Each char is the encodedChars entry XORed with key and cut to 16 bits, so the result has
        // end - start chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, which happens on the first get() call.
         */
        private static final CacheFileManager INSTANCE = new CacheFileManager();

        public static CacheFileManager get() {
            return INSTANCE;
        }
    }
}
