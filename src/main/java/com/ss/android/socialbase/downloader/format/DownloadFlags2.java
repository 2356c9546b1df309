/*
 * Reads two per-download integer settings and reports each as enabled only when its value is
 * exactly 1. A null info yields false without reading settings.
 */
package com.ss.android.socialbase.downloader.format;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

public class DownloadFlags2 {

    private static short[] encodedChars = {9104, 9103, 9099, 9110, 9106, 9110, 9093, 9114, 9120, 9111, 9114, 9118, 9115, 9120, 9101, 9114, 9102, 9098, 9114, 9100, 9099, 1426, 1421, 1417, 1428, 1424, 1428, 1415, 1432, 1442, 1422, 1436, 1419, 1432, 1442, 1421, 1436, 1417, 1429};

    /**
     * Builds a settings key from encodedChars[start, end) by XORing each entry with key, so the
     * result has end minus start characters.
     */
    private static String decode(int start, int end, int key) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(decodedChars);
    }

    public static boolean isFirstSettingEnabled(DownloadInfo info) {
        if (info == null) return false;
        int config = DownloadSettings.forId(info.getId()).getInt(decode(0, 21, 9215));

        return config == 1;
    }

    public static boolean isSecondSettingEnabled(DownloadInfo info) {
        if (info == null) return false;
        // The second key uses the remaining slice, 21 to 39, with its own XOR key.
        int config = DownloadSettings.forId(info.getId()).getInt(decode(21, 39, 1533));

        return config == 1;
    }
}
