/*
 * Decides, on request from the downloader, whether cleaning can free enough space for one
 * download. ensureDiskSpace runs only when isCheckDue allows it; it then reloads
 * SpaceCleanManager, measures, clears caches and measures again. If the result is still short of
 * endPos, it waits a configured delay and measures once more. It sends an install event and a
 * stats report, and returns true and calls the callback only when the final measurement reaches
 * endPos. The id must be set with setDownloadId first; until then lookups use id 0.
 */
package com.ss.android.downloadlib.addownload.clean;

import com.ss.android.download.api.config.LinkDelegate;
import com.ss.android.downloadlib.AdDownloadHelper;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadEventSender;
import com.ss.android.socialbase.downloader.depend.DiskSpaceCallback;
import com.ss.android.socialbase.downloader.depend.DiskSpaceHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

/**
 * 磁盘空间检查。
 * 开关开启且距上次处理超过设定间隔时，清理缓存并重新测量可用空间，
 * 判断是否达到下载所需的字节数。
 */
public class DownloadProgressListener implements DiskSpaceHandler {

    private static short[] encodedStrings = {1000, 999, 1006, 1002, 1017, 980, 1016, 1019, 1002, 1000, 1006, 980, 1022, 1016, 1006, 980, 1007, 994, 1016, 992, 980, 995, 1002, 997, 1007, 999, 1006, 1017, 9894, 9897, 9888, 9892, 9911, 9882, 9910, 9909, 9892, 9894, 9888, 9882, 9896, 9900, 9899, 9882, 9905, 9900, 9896, 9888, 9882, 9900, 9899, 9905, 9888, 9911, 9907, 9892, 9897, 2724, 2731, 2722, 2726, 2741, 2712, 2740, 2743, 2726, 2724, 2722, 2712, 2740, 2731, 2722, 2722, 2743, 2712, 2739, 2734, 2730, 2722, 6034, 6051, 6051, 6039, 6076, 6052, 6077, 6079, 6076, 6066, 6071, 6039, 6074, 6048, 6072, 6016, 6051, 6066, 6064, 6070, 6043, 6066, 6077, 6071, 6079, 6070, 6049, 3506, 3492, 3500, 3505, 3500, 3499, 3490, 3557, 3491, 3498, 3511, 3557, 3510, 3509, 3492, 3494, 3488, 3557, 3494, 3497, 3488, 3492, 3511, 3561, 3557, 3510, 3497, 3488, 3488, 3509, 3473, 3500, 3496, 3488, 3557, 3576, 3557, 1497, 1512, 1512, 1500, 1527, 1519, 1526, 1524, 1527, 1529, 1532, 1500, 1521, 1515, 1523, 1483, 1512, 1529, 1531, 1533, 1488, 1529, 1526, 1532, 1524, 1533, 1514, 6557, 6539, 6531, 6558, 6531, 6532, 6541, 6602, 6543, 6532, 6542, 6603, 4766, 4783, 4783, 4763, 4784, 4776, 4785, 4787, 4784, 4798, 4795, 4763, 4790, 4780, 4788, 4748, 4783, 4798, 4796, 4794, 4759, 4798, 4785, 4795, 4787, 4794, 4781, 4606, 4593, 4600, 4604, 4595, 4552, 4589, 4569, 4596, 4590, 4598, 4529, 4541, 4607, 4580, 4585, 4600, 4559, 4600, 4588, 4584, 4596, 4591, 4600, 4601, 4541, 4512, 4541, 3646, 3634, 3696, 3691, 3686, 3703, 3667, 3684, 3699, 3707, 3710, 3699, 3696, 3710, 3703, 3667, 3700, 3686, 3703, 3680, 3634, 3631, 3634, 8120, 8116, 8183, 8184, 8177, 8181, 8186, 8177, 8176, 8116, 8105, 8116};

    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ encodedStrings[i4 + i]);
        }
        return new String(cArr);
    }

    private int downloadId;


    /**
     * 上报清理前后的可用空间、所需字节数、耗时与等待时长。
     * 下载信息不存在时跳过。
     */
    private void reportStatus(long startPos, long endPos, long startBytes, long endBytes, long totalBytes) {
        DownloadInfo info = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadId);
        if (info == null) return;

        // With the argument order used by ensureDiskSpace, this compares the size after cleaning
        // with the required position, and is true only when it is strictly greater.
        boolean isFullDownload = endPos > startBytes;
        try {
            // Reporting failures are printed and do not change the result of ensureDiskSpace.
            AdDownloadHelper.getInstance().reportDownloadStats(info, startPos, endPos, startBytes, endBytes, totalBytes, isFullDownload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理缓存后检查可用空间是否达到 endPos；不足时按设置等待后重新测量。
     * 空间足够时回调并返回 true，否则返回 false。
     */
    @Override
    public boolean ensureDiskSpace(long startPos, long endPos, DiskSpaceCallback downloadInfoWriter) {

        DownloadSettings settings = DownloadSettings.forId(downloadId);
        // Returns false without cleaning, so a disabled switch or a recent check reads as not
        // enough space.
        if (!isCheckDue(settings)) return false;

        long timeStamp = System.currentTimeMillis();
        SpaceCleanManager.getInstance().reload();
        long startBytes = CommonUtils.getExternalDirSize(0);
        clearCaches();

        long endBytes = CommonUtils.getExternalDirSize(0);
        // Covers only the cleaning time; any later wait is reported separately.
        long durationMs = System.currentTimeMillis() - timeStamp;
        long totalBytes;
        // Waits only when cleaning left the measurement below endPos. totalBytes then holds the
        // milliseconds waited, and the size is measured again only if a wait happened.
        if (endBytes < endPos) {
            totalBytes = waitForDelay(settings);
            if (totalBytes > 0)
                endBytes = CommonUtils.getExternalDirSize(0);
        } else {
            totalBytes = 0;
        }

        DownloadEventSender.sendInstallEvent(decodeString(182, 209, 4831), decodeString(209, 237, 4509) + endPos + decodeString(237, 260, 3602) + endBytes + decodeString(260, 272, 8084) + (endBytes - startBytes), null);

        // The arguments are the two measurements, the required position, the cleaning time and the
        // wait time, in that order.
        reportStatus(startBytes, endBytes, endPos, durationMs, totalBytes);

        // Still short even after the wait, so the callback is not called.
        if (endBytes < endPos) {
            return false;
        }

        DiskSpaceCallback writer = downloadInfoWriter;
        if (writer != null) writer.onSpaceEnsured();
        return true;
    }

    /** 按设置等待（最长 5000ms），返回实际等待的毫秒数；未设置时返回 0。 */
    private long waitForDelay(DownloadSettings downloadSettings) {
        long intDelay = downloadSettings.getLongOr(decodeString(57, 79, 2759), 0L);

        // A zero or negative setting means no wait and no events.
        if (intDelay <= 0L) {
            return 0L;
        }

        // The wait is capped at 5000 ms: a setting of 8000 sleeps 5000 and returns 5000.
        long delay = intDelay > 5000L ? 5000L : intDelay;

        DownloadEventSender.sendInstallEvent(decodeString(79, 106, 6099), decodeString(106, 143, 3525) + delay, null);

        try {
            // Blocks the calling thread; if the sleep is interrupted, the full capped delay is
            // still returned.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DownloadEventSender.sendInstallEvent(decodeString(143, 170, 1432), decodeString(170, 182, 6634), null);

        return delay;
    }

    private boolean isCheckDue(DownloadSettings downloadSettings) {
        // Only a value of exactly 1 enables the check.
        if (downloadSettings.getIntOr(decodeString(0, 28, 907), 0) != 1) {
            return false;
        }

        // The default interval is 600,000 ms; a last update five minutes ago gives 300,000, which
        // is below it, so the check is not due.
        long minInterval = downloadSettings.getLongOr(decodeString(28, 57, 9925), 10 * 60 * 1000);
        return System.currentTimeMillis() - SpaceCleanManager.getInstance().getLastUpdateTime() >= minInterval;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * Runs the link delegate's cleanup when one is set, then temp files before expired downloads,
     * the same order DownloadCompleteTask uses.
     */
    private void clearCaches() {
        LinkDelegate linkDelegate = DownloadConfigHolder.getLinkDelegate();
        if (linkDelegate != null) {
            linkDelegate.cleanUp();
        }

        CacheCleaner.cleanStaleTempFiles();
        CacheCleaner.cleanExpiredDownloads();
    }
}
