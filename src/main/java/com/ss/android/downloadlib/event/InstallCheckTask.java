package com.ss.android.downloadlib.event;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.util.CommonUtils;

/**
 * Checks whether the record's package is installed: at once for status 0, else once the app
 * went to the background (BackgroundInstallTimer's configured delay).
 */
public class InstallCheckTask {
    public void checkInstallAndNotify(final AdDownloadRecord record, final InstallFinishCallback callback, int status) {
        if (status == 0) {
            callback.onInstallChecked(isInstalled(record));
            return;
        }
        BackgroundInstallTimer.getInstance().checkWithConfigDelay(new CompletionCallback() {
            @Override
            public void onComplete(boolean success) {
                callback.onInstallChecked(isInstalled(record));
            }
        });
    }

    private static boolean isInstalled(AdDownloadRecord record) {
        return CommonUtils.isPackageInstalled(DownloadConfigHolder.getContext(), record.getPackageName());
    }
}
