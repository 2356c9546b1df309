/*
 * Optionally makes reported download progress run ahead of real progress by passing the percentage
 * through a square root. Scaling applies to a download only when two per-download integer settings
 * both equal 1; otherwise every method returns its input unchanged. scaleBytes turns bytes into a
 * whole percentage, compresses it, and converts it back to a share of the total.
 * applyScaledProgress writes that result into currentBytes of the given DownloadShortInfo in
 * place.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

public class ProgressScaler {
    private static short[] encodedStrings = {
        6285, 6300, 6280, 6286, 6296, 6306, 6290, 6285, 6281, 6292, 6288, 6292, 6286, 6296, 6306, 6285, 6287, 6296, 6281, 6296, 6291, 6297, 6306, 6297, 6290, 6282, 6291, 6289, 6290, 6300, 6297, 6306, 6285, 6296, 6287, 6302, 6296, 6291, 6281, 6306, 6286, 6282, 6292, 6281, 6302, 6293, 6353, 6336, 6356, 6354, 6340, 6398, 6350, 6353, 6357, 6344, 6348, 6344, 6354, 6340, 6398, 6354, 6358, 6344, 6357, 6338, 6345
    };

    private static boolean isScalingEnabled(int downloadId) {
        // Both settings default to 0, so scaling stays off unless both are present and set to 1.
        return DownloadSettings.forId(downloadId).getIntOr(decodeString(0, 46, 6397), 0) == 1
                && DownloadSettings.forId(downloadId).getIntOr(decodeString(46, 67, 6305), 0) == 1;
    }

    public static long scaleBytes(int downloadId, long currentBytes, long totalBytes) {
        if (!isScalingEnabled(downloadId)) {
            return currentBytes;
        }
        if (currentBytes <= 0) {
            return 0;
        }
        if (totalBytes <= 0) {
            return currentBytes;
        }
        // Integer division truncates to a whole percent. For example, 25 MB of 100 MB gives 25,
        // which compresses to 50, giving 50 MB. 100 * currentBytes overflows a long once
        // currentBytes exceeds about 9.2e16.
        int rawPercent = (int) (100 * currentBytes / totalBytes);
        int compressedPercent = compressProgress(downloadId, rawPercent);
        // When currentBytes exceeds totalBytes the percent is 100 or more and is not compressed,
        // so the result can exceed totalBytes.
        return totalBytes * (long) compressedPercent / 100;
    }

    public static DownloadShortInfo applyScaledProgress(DownloadShortInfo downloadShortInfo) {
        if (downloadShortInfo == null) {
            return null;
        }
        // The long id is cast to int for the settings lookup, both here and in scaleBytes.
        if (!isScalingEnabled((int) downloadShortInfo.id)) {
            return downloadShortInfo;
        }
        downloadShortInfo.currentBytes = scaleBytes((int) downloadShortInfo.id,
                downloadShortInfo.currentBytes, downloadShortInfo.totalBytes);
        return downloadShortInfo;
    }

    // Maps a percentage in (0, 100) onto 10 * sqrt(percent).
    public static int compressProgress(int downloadId, int percent) {
        if (percent <= 0 || percent >= 100) {
            return percent;
        }
        if (!isScalingEnabled(downloadId)) {
            return percent;
        }
        // Examples: 1 maps to 10, 25 to 50, 50 to 70 and 99 to 99. Inside (0, 100) the result is
        // never below the input and keeps the same order.
        return (int) (Math.sqrt(percent) * 10.0);
    }

    // XOR-decodes the slice [start, end) of encodedStrings with the given key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
