package com.ss.android.downloadlib.event;

import com.ss.android.downloadad.api.model.AdDownloadRecord;

/**
 * What to do once an installed ad app is seen: try to open it again, and open it by itself.
 */
public class InstallRetryHelper {
    public static boolean isRetryEnabled(AdDownloadRecord record) {
        return record.isRetrying();
    }

    public static boolean isAutoOpenEnabled(AdDownloadRecord record) {
        return record.isNotifyEnabled();
    }
}
