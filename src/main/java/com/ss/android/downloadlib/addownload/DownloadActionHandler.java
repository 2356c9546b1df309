/*
 * Builds a singleton that reacts to the result of a delayed check on an ad download.
 * scheduleStatusCheck hands a callback and a timeout to CheckScheduler. When the check answers,
 * the callback feeds the result into onDownloadStatusChanged. That method sets the funnel type on
 * the model and, for status codes 7, 4 and 5, reports the outcome through AdEventReporter. On a
 * negative result it also posts a queued Runnable or asks the controller to check again.
 * pendingTasks holds those Runnables keyed by download id.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.downloadlib.check.CheckCallback;
import com.ss.android.downloadlib.check.CheckScheduler;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadActionHandler {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadActionHandler instance;
    private static String TAG = "c";
    private static short[] DATA = {8495, 8491, 8503, 8509, 8501, 8449, 8511, 8494, 8494, 8449, 8509, 8502, 8507, 8509,
            8501, 8449, 8503, 8496, 8490, 8507, 8492, 8496, 8511, 8498};
    /**
     * Created in the constructor. An entry for an id is removed when status 7 arrives, so the
     * Runnable can be taken out at most once here.
     */
    private ConcurrentHashMap<Long, Runnable> pendingTasks = null;

    public static DownloadActionHandler getInstance() {
        if (instance == null) {
            synchronized (DownloadActionHandler.class) {
                if (instance == null) {
                    instance = new DownloadActionHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Every result sends a quick-app event carrying the funnel type. Only successful results also
     * send an event of type 3 through the configured event sender.
     */
    private void reportDownloadResult(long downloadId, boolean isSuccess, int funnelType) {
        AdEventReporter.getInstance().sendQuickAppEvent(downloadId, isSuccess, funnelType);
        if (isSuccess) {
            DownloadConfigHolder.getEventSender().sendEvent(null, null, null, null, null, 3);
        }
    }

    public void onDownloadStatusChanged(AdDownloadController2 controller, boolean supportInstalledCheck, int status, DownloadModel model) {
        long downloadId;
        if (model instanceof AdDownloadModel) {
            ((AdDownloadModel)model).setFunnelType(3);
        }
        downloadId = model.getId();
        switch (status) {
            case 7:
                // The entry is removed before the branch, so a successful check drops the queued
                // Runnable without running it.
                Runnable readyTask = pendingTasks.remove(downloadId);
                if (supportInstalledCheck) {
                    AdEventReporter.getInstance().sendClickEvent(downloadId, 1);
                    reportDownloadResult(downloadId, true, 1);
                } else {
                    if (readyTask != null) {
                        // A failed check runs the queued Runnable on the task manager's main
                        // handler, if one was stored for this id.
                        DownloadTaskManager.getInstance().getMainHandler().post(readyTask);
                    }
                    reportDownloadResult(downloadId, false, 1);
                }
                break;

            case 4:
                if (supportInstalledCheck) {
                    reportDownloadResult(downloadId, true, 2);
                } else {
                    reportDownloadResult(downloadId, false, 2);
                    // Status 4 with a negative result reports funnel 2 and asks the controller to
                    // check the download again.
                    controller.checkDownloadOnStartAlt(false);
                }
                break;
            case 5:
                if (supportInstalledCheck) {
                    reportDownloadResult(downloadId, true, 1);
                } else {
                    reportDownloadResult(downloadId, false, 1);
                    // Status 5 reports funnel 1 like status 7, but on failure it asks the
                    // controller for another check instead of running a queued task.
                    controller.handleDownloadCheckWithEvent(false);
                }
                break;
            default:
                break;
        }
    }

    public DownloadActionHandler() {
        pendingTasks = new ConcurrentHashMap<>();
    }

    public static boolean isDownloadIdle(DownloadInfo downloadInfo) {
        // A download counts as idle when there is no info, or when its status is 0 or -4.
        return downloadInfo == null || downloadInfo.getStatus() == 0 || downloadInfo.getStatus() == -4;
    }

    public void scheduleStatusCheck(final AdDownloadController2 controller, final int status, final DownloadModel model) {
        CheckScheduler.getInstance().schedule(new CheckCallback() {
            @Override
            public void onResult(boolean c) {
                // The scheduler's boolean becomes supportInstalledCheck, so it selects the success
                // or failure branch for the given status.
                onDownloadStatusChanged(controller, c, status, model);
            }
        }, getTimeoutMillis());
    }

    public long getTimeoutMillis() {
        // The settings key is decoded from all 24 DATA values. When the key is absent, the timeout
        // falls back to 60 * 20 = 1200.
        return DownloadConfigHolder.getSettings().optLong(decode(0, 24, 8542), 60 * 20L);
    }

    // XOR-decodes a slice of DATA with the given key
    private static String decode(int start, int end, int key) {
        // Each output char is one DATA value XORed with the key, giving end - start chars. The
        // range must stay within DATA.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
