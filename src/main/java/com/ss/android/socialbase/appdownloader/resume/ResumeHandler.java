/*
 * Decides, for each download passed to resumeTasks, whether to restart it, refresh its
 * notification or hold it until Wi-Fi is connected. resumeTasks moves the work off the main
 * thread. resumeDownloads reads the app context and the Wi-Fi state once, then
 * handleDownloadStatus branches on real status -5, -3 or -2, using limits read from per-download
 * DownloadSettings under keys kept in an encoded table. Ids that must wait for Wi-Fi collect in
 * pendingIds, and one broadcast receiver re-runs them on the first broadcast seen with Wi-Fi up.
 * Counters and timestamps changed on each DownloadInfo are saved with updateSpData so later checks
 * see them.
 */
package com.ss.android.socialbase.appdownloader.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.depend.DownloadMonitor;
import com.ss.android.socialbase.appdownloader.ui.DownloadNotification;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.downloader.IDownloadLaunchHandler;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.util.ArrayList;
import java.util.List;

public class ResumeHandler implements IDownloadLaunchHandler {
    /**
     * Download ids held back until Wi-Fi is connected, created on first use. Each id is added at
     * most once. The resume path fills it and the receiver's background task empties it, so both
     * share this list.
     */
    private List<Integer> pendingIds;
    /**
     * The receiver waiting for Wi-Fi, or null when none is registered; the check before
     * registering keeps at most one registered at a time.
     */
    private BroadcastReceiver reserveWifiReceiver;

    private void handleDownloadStatus(Context context, DownloadInfo info, boolean wifiConnected, int source) {
        // Downloads with no notification shown are skipped entirely, so none of their counters or
        // timestamps change.
        if (info == null || !info.isShowNotification()) {
            return;
        }
        int realStatus = info.getRealStatus();
        boolean success = false;
        // Status -5 is handled when the MIME type matches the table string ignoring case, or when
        // the download is not yet marked downloaded.
        if (realStatus == -5 && (decodeString(0, 19, 944).equalsIgnoreCase(info.getMimeType()) || !info.isDownloaded())) {
            DownloadSettings config = DownloadSettings.forId(info.getId());
            // With the default of 0, the test info.getFailedResumeCount() < maxFailures fails for
            // any count of zero or more, so only the Wi-Fi override below can resume.
            int maxFailures = config.getIntOr(decodeString(19, 42, 6821), 0);
            double olderThanHours = config.getDoubleOr(decodeString(42, 65, 8875), 3.0d * 24.0d);
            double frequencyHours = config.getDoubleOr(decodeString(65, 88, 2892), 12.0d);
            long now = System.currentTimeMillis();
            // Hours are converted to milliseconds for the comparisons.
            boolean shouldResume = info.getFailedResumeCount() < maxFailures && (now - info.getLastDownloadTime()) < olderThanHours * 3600000.0d && (now - info.getLastFailedResumeTime()) > frequencyHours * 3600000.0d;
            // A download reserved for Wi-Fi resumes whenever Wi-Fi is up, regardless of the count
            // and time limits above.
            if (info.isPauseReserveOnWifi() && wifiConnected) {
                shouldResume = true;
            }
            if (shouldResume) {
                boolean isOnlyWifi = config.getIntOr(decodeString(88, 111, 6641), 1) == 1;
                boolean allowReserveMobile = config.getIntOr(decodeString(111, 139, 9460), 0) == 1;
                // The download is deferred only when there is no Wi-Fi, the only-Wi-Fi setting is
                // 1 and the reserve-mobile setting is 1. With the defaults (1 and 0),
                // !allowReserveMobile is true, so it starts at once.
                boolean ableToResumeAutomatically = wifiConnected || !isOnlyWifi || !allowReserveMobile;
                if (!ableToResumeAutomatically) {
                    if (pendingIds == null) {
                        pendingIds = new ArrayList();
                    }
                    int downloadId = info.getId();
                    if (!pendingIds.contains(Integer.valueOf(downloadId))) {
                        pendingIds.add(Integer.valueOf(downloadId));
                    }
                    // The id is queued so the Wi-Fi receiver retries it; the download is also
                    // marked Wi-Fi only and handed to the retry scheduler.
                    info.setOnlyWifi(true);
                    NetworkRetryScheduler.getInstance().handleDownloadFailure(info);
                } else {
                    AppDownloadUtils.startAppDownload(info, true, isOnlyWifi);
                    // Recording the time and count, then saving them, is what makes the failure
                    // cap and frequency limit apply on the next check.
                    info.setLastFailedResumeTime(now);
                    info.setFailedResumeCount(info.getFailedResumeCount() + 1);
                    info.updateSpData();
                    if (info.isPauseReserveOnWifi() && wifiConnected) {
                        info.setDownloadFromReserveWifi(true);
                        ReserveWifiStatusListener reserveWifiListener = DownloadHelper.getInstance().getReserveWifiListener();
                        if (reserveWifiListener != null) {
                            // The listener is told of the Wi-Fi-triggered start, with status code
                            // 5 and the caller's source.
                            reserveWifiListener.onStatusChanged(info, 5, source);
                        }
                    }
                    success = true;
                }
            }
            StringBuilder bufferLogger = new StringBuilder();
            bufferLogger.append(decodeString(151, 172, 6283));
            bufferLogger.append(info.getTitle());
            bufferLogger.append(decodeString(172, 196, 4476));
            bufferLogger.append(shouldResume);
            bufferLogger.append(decodeString(196, 216, 1662));
            bufferLogger.append(success);
            // Logs the title and both outcomes, whether or not a resume was tried.
            DownloadLogger.info(decodeString(139, 151, 6153), bufferLogger.toString());
            DownloadMonitor backupListener = DownloadHelper.getInstance().getDownloadNotifier();
            if (backupListener != null) {
                // The monitor gets the result for every download that reached this branch,
                // including ones that were not resumed.
                backupListener.onResumeResult(info, success);
            }
        } else if (realStatus == -3 && isDownloadValid(info)) {
            DownloadSettings config2 = DownloadSettings.forId(info.getId());
            // Nothing is done, and no counter changes, when AppDownloadUtils reports that the
            // install should be skipped.
            if (!AppDownloadUtils.shouldSkipInstall(context, info)) {
                int maxFailures2 = config2.getIntOr(decodeString(216, 242, 9931), 0);
                double olderThanHours2 = config2.getDoubleOr(decodeString(242, 268, 9895), 3.0d * 24.0d);
                double frequencyHours2 = config2.getDoubleOr(decodeString(268, 294, 843), 12.0d);
                long now2 = System.currentTimeMillis();
                // Same three-part test as above, but against the uninstall resume count and time,
                // which are kept apart from the failed-resume ones.
                boolean retryNow = info.getUninstallResumeCount() < maxFailures2 && (now2 - info.getLastDownloadTime()) < olderThanHours2 * 3600000.0d && (now2 - info.getLastUninstallResumeTime()) > frequencyHours2 * 3600000.0d;
                StringBuilder bufferLogger2 = new StringBuilder();
                bufferLogger2.append(decodeString(306, 330, 295));
                bufferLogger2.append(info.getTitle());
                bufferLogger2.append(decodeString(330, 354, 3074));
                bufferLogger2.append(retryNow);

                DownloadLogger.info(decodeString(294, 306, 7349), bufferLogger2.toString());
                if (retryNow) {
                    // Reuses the existing notification entry, rebinding it to this info, or
                    // creates and registers a new one.
                    NotificationEntry entry = DownloadNotificationManager.getInstance().getNotification(info.getId());
                    if (entry == null) {
                        entry = new DownloadNotification(context, info.getId(), info.getTitle(), info.getSavePath(), info.getName(), info.getExtra());
                        DownloadNotificationManager.getInstance().addNotification(entry);
                    } else {
                        entry.bindDownloadInfo(info);
                    }
                    entry.setTotalBytes(info.getTotalBytes());
                    // Downloaded bytes are set to the total, so the notification shows a complete
                    // download.
                    entry.setDownloadedBytes(info.getTotalBytes());
                    entry.updateStatus(info.getStatus(), null, false, false);
                    info.setLastUninstallResumeTime(now2);
                    info.setUninstallResumeCount(info.getUninstallResumeCount() + 1);
                    // Saving the new time and count makes the frequency limit and count cap apply
                    // on later launches.
                    info.updateSpData();
                }
            }
        } else if (realStatus == -2) {
            // Status -2: downloads reserved for Wi-Fi start when Wi-Fi is up and are otherwise
            // queued; all other paused downloads only get a notification refresh.
            if (info.isPauseReserveOnWifi()) {
                if (wifiConnected) {
                    // Restarted with the only-Wi-Fi flag set, since this start depends on the
                    // Wi-Fi connection.
                    AppDownloadUtils.startAppDownload(info, true, true);
                    info.updateSpData();
                    info.setDownloadFromReserveWifi(true);
                    DownloadMonitor backupDownloadNotifier = DownloadHelper.getInstance().getDownloadNotifier();
                    if (backupDownloadNotifier != null) {
                        backupDownloadNotifier.onResumeResult(info, true);
                    }
                    ReserveWifiStatusListener reserveWifiListener2 = DownloadHelper.getInstance().getReserveWifiListener();
                    if (reserveWifiListener2 != null) {
                        reserveWifiListener2.onStatusChanged(info, 5, source);
                    }
                } else {
                    // Without Wi-Fi, the id is queued for the receiver, given to the retry
                    // scheduler, and its notification is still refreshed through
                    // resumePausedDownload.
                    if (pendingIds == null) {
                        pendingIds = new ArrayList();
                    }
                    int downloadId2 = info.getId();
                    if (!pendingIds.contains(Integer.valueOf(downloadId2))) {
                        pendingIds.add(Integer.valueOf(downloadId2));
                    }
                    NetworkRetryScheduler.getInstance().handleDownloadFailure(info);
                    resumePausedDownload(info, context);
                }
            } else {
                resumePausedDownload(info, context);
            }
        }
    }

    /**
     * Null or empty lists return before the monitor is told, so onResumeCheck only ever sees a
     * non-empty list.
     */
    private void resumeDownloads(List<DownloadInfo> list, int source) {
        if (list != null && !list.isEmpty()) {
            DownloadMonitor backupListener = DownloadHelper.getInstance().getDownloadNotifier();
            if (backupListener != null) {
                backupListener.onResumeCheck(list);
            }

            Context context = DownloadSdk.getAppContext();
            // Without an app context, nothing is processed and no receiver is registered.
            if (context == null) {
                return;
            }

            // The Wi-Fi state is read once, and every download in the list is judged against that
            // same value.
            boolean wifiConnected = DownloadUtils.isWifiConnected(context);
            for (DownloadInfo info : list) {
                handleDownloadStatus(context, info, wifiConnected, source);
            }
            // Downloads waiting for Wi-Fi are retried once the network changes.
            if (pendingIds != null && !pendingIds.isEmpty() && reserveWifiReceiver == null) {
                reserveWifiReceiver = new BroadcastReceiver() {
                    // This receiver's own encoded table of 42 entries, read by the decodeString
                    // declared inside the receiver, which hides the outer one.
                    private final short[] stringTable = { 30768, 30749, 30729, 30738, 30751, 30740, 30766, 30745, 30735, 30729, 30737, 30745, 28190, 28191, 28195, 28180, 28178, 28180, 28184, 28167, 28180, 28241, 28235, 28241, 28166, 28184, 28183, 28184, 28241, 28178, 28190, 28191, 28191, 28180, 28178, 28165, 28180, 28181, 28241, 28240, 28240, 28240 };

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The application context is used both for the later lookups and for
                        // unregistering.
                        final Context appContext = context.getApplicationContext();
                        // Broadcasts received while Wi-Fi is still off are ignored, and the
                        // receiver stays registered.
                        if (!DownloadUtils.isWifiConnected(appContext)) {
                            return;
                        }
                        // Both decodeString calls here read the receiver's own table, covering
                        // entries 0 to 41.
                        DownloadLogger.debug(decodeString(0, 12, 30844), decodeString(12, 42, 28273));
                        DownloadSdk.getCpuThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (pendingIds != null && !pendingIds.isEmpty()) {
                                        // The ids are copied to an array and the list is cleared
                                        // before the loop, so the loop runs over a fixed snapshot
                                        // while handleDownloadStatus can still touch pendingIds.
                                        Integer[] idsArray = new Integer[pendingIds.size()];
                                        pendingIds.toArray(idsArray);
                                        pendingIds.clear();
                                        for (Integer intValue : idsArray) {
                                            // Each DownloadInfo is fetched again by id, so the
                                            // check uses the current status rather than the one
                                            // seen when the id was queued.
                                            DownloadInfo downInfo = Downloader.getInstance(appContext).getDownloadInfo(intValue.intValue());
                                            if (downInfo != null) {
                                                // Only status -5, or status -2 with the Wi-Fi
                                                // reservation, is passed on, with Wi-Fi set to true
                                                // and source 2.
                                                if (downInfo.getRealStatus() == -5 || (downInfo.getRealStatus() == -2 && downInfo.isPauseReserveOnWifi())) {
                                                    handleDownloadStatus(appContext, downInfo, true, 2);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        try {
                            // Unregistering happens right after the task is scheduled, not after
                            // it finishes. Clearing the field afterwards lets a later
                            // resumeDownloads register a fresh receiver.
                            appContext.unregisterReceiver(reserveWifiReceiver);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        reserveWifiReceiver = null;
                    }

                    // Decodes an XOR-encoded string from this receiver's table.
                    private String decodeString(int start, int end, int xor) {
                        char[] temp = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            temp[i] = (char) (stringTable[i + start] ^ xor);
                        }
                        return new String(temp);
                    }
                };
                try {
                    IntentFilter filter = new IntentFilter();
                    // This call sits outside the receiver, so it reads the class's static table,
                    // entries 439 to 474.
                    filter.addAction(decodeString(439, 475, 4335));
                    context.registerReceiver(reserveWifiReceiver, filter);
                } catch (Throwable th) {
                    th.printStackTrace();
                    // If registration fails, the field is reset so a later call can try again.
                    reserveWifiReceiver = null;
                }
            }
        }
    }

    /**
     * Refreshes the notification for a paused download and counts the refresh. There is no
     * frequency limit here, only a count cap (default 0) and an age limit (default 72 hours).
     */
    private void resumePausedDownload(DownloadInfo info, Context context) {
        DownloadSettings config = DownloadSettings.forId(info.getId());
        int maxResumes = config.getIntOr(decodeString(354, 377, 9814), 0);
        double olderThanHours = config.getDoubleOr(decodeString(377, 400, 9646), 72.0d);
        int count = info.getPausedResumeCount();
        boolean shouldResume = false;
        // With the default cap of 0, a paused count of zero or more never passes, so nothing
        // happens unless the setting raises the cap.
        if (count < maxResumes && (System.currentTimeMillis() - info.getLastDownloadTime()) < olderThanHours * 3600000.0d) {
            shouldResume = true;
        }
        if (shouldResume) {
            NotificationEntry entry = DownloadNotificationManager.getInstance().getNotification(info.getId());
            if (entry == null) {
                entry = new DownloadNotification(context, info.getId(), info.getTitle(), info.getSavePath(), info.getName(), info.getExtra());
                DownloadNotificationManager.getInstance().addNotification(entry);
            } else {
                entry.bindDownloadInfo(info);
            }
            entry.setTotalBytes(info.getTotalBytes());
            // Unlike the -3 path, the notification shows the bytes actually downloaded so far.
            entry.setDownloadedBytes(info.getCurBytes());
            entry.updateStatus(info.getStatus(), null, false, false);
            info.setPausedResumeCount(count + 1);
            info.updateSpData();
        }
    }

    /**
     * When the boolean setting is off (the default), validity is just the downloaded flag; when it
     * is on, the saved file is checked against the stored MD5.
     */
    private boolean isDownloadValid(DownloadInfo info) {
        DownloadSettings config = DownloadSettings.forId(info.getId());
        if (!config.getBooleanOr(decodeString(400, 439, 4846), false)) {
            return info.isDownloaded();
        }
        return DownloadUtils.isDownloadedFileValid(info, false, info.getMd5());
    }

    @Override
    public void resumeTasks(final List<DownloadInfo> list, final int source) {
        if (!DownloadUtils.isMainThread()) {
            resumeDownloads(list, source);
        } else {
            DownloadSdk.getCpuThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        resumeDownloads(list, source);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public List<String> getMimeTypes() {
        return AppDownloadUtils.getInstallPermissions();
    }
    /**
     * Encoded text for the class: each decodeString call reads the entries from start up to, but
     * not including, end, XORed with its own key. For example, (0, 19, 944) builds 19 characters
     * from entries 0 to 18.
     */
    private static short[] stringTable = {977, 960, 960, 988, 985, 979, 977, 964, 985, 991, 990, 927, 964, 964, 960, 977, 964, 979, 984, 6851, 6852, 6860, 6857, 6848, 6849, 6906, 6871, 6848, 6870, 6864, 6856, 6848, 6906, 6856, 6852, 6877, 6906, 6854, 6858, 6864, 6859, 6865, 8909, 8906, 8898, 8903, 8910, 8911, 8948, 8921, 8910, 8920, 8926, 8902, 8910, 8948, 8902, 8906, 8915, 8948, 8899, 8900, 8926, 8921, 8920, 2858, 2861, 2853, 2848, 2857, 2856, 2835, 2878, 2857, 2879, 2873, 2849, 2857, 2835, 2849, 2853, 2850, 2835, 2852, 2851, 2873, 2878, 2879, 6551, 6544, 6552, 6557, 6548, 6549, 6574, 6531, 6548, 6530, 6532, 6556, 6548, 6574, 6559, 6548, 6548, 6549, 6574, 6534, 6552, 6551, 6552, 9362, 9365, 9373, 9368, 9361, 9360, 9387, 9350, 9361, 9351, 9345, 9369, 9361, 9387, 9370, 9361, 9361, 9360, 9387, 9347, 9365, 9373, 9344, 9387, 9347, 9373, 9362, 9373, 6213, 6248, 6268, 6247, 6250, 6241, 6235, 6252, 6266, 6268, 6244, 6252, 6375, 6378, 6398, 6373, 6376, 6371, 6361, 6382, 6392, 6398, 6374, 6382, 6311, 6315, 6373, 6378, 6374, 6382, 6315, 6326, 6315, 4432, 4444, 4383, 4381, 4370, 4399, 4372, 4371, 4363, 4402, 4371, 4360, 4373, 4378, 4373, 4383, 4381, 4360, 4373, 4371, 4370, 4444, 4417, 4444, 1618, 1630, 1562, 1553, 1545, 1552, 1554, 1553, 1567, 1562, 1580, 1563, 1549, 1547, 1555, 1563, 1562, 1630, 1603, 1630, 9918, 9893, 9890, 9893, 9912, 9919, 9898, 9895, 9895, 9876, 9913, 9902, 9912, 9918, 9894, 9902, 9876, 9894, 9898, 9907, 9876, 9896, 9892, 9918, 9893, 9919, 9938, 9929, 9934, 9929, 9940, 9939, 9926, 9931, 9931, 9976, 9941, 9922, 9940, 9938, 9930, 9922, 9976, 9930, 9926, 9951, 9976, 9935, 9928, 9938, 9941, 9940, 830, 805, 802, 805, 824, 831, 810, 807, 807, 788, 825, 814, 824, 830, 806, 814, 788, 806, 802, 805, 788, 803, 804, 830, 825, 824, 7417, 7380, 7360, 7387, 7382, 7389, 7399, 7376, 7366, 7360, 7384, 7376, 338, 329, 334, 329, 340, 339, 326, 331, 331, 373, 322, 340, 338, 330, 322, 267, 263, 329, 326, 330, 322, 263, 282, 263, 3118, 3106, 3169, 3171, 3180, 3153, 3178, 3181, 3189, 3148, 3181, 3190, 3179, 3172, 3179, 3169, 3171, 3190, 3179, 3181, 3180, 3106, 3135, 3106, 9766, 9783, 9763, 9765, 9779, 9778, 9737, 9764, 9779, 9765, 9763, 9787, 9779, 9737, 9787, 9783, 9774, 9737, 9781, 9785, 9763, 9784, 9762, 9694, 9679, 9691, 9693, 9675, 9674, 9713, 9692, 9675, 9693, 9691, 9667, 9675, 9713, 9667, 9679, 9686, 9713, 9670, 9665, 9691, 9692, 9693, 4763, 4736, 4743, 4736, 4765, 4762, 4751, 4738, 4738, 4785, 4749, 4751, 4736, 4785, 4736, 4737, 4762, 4785, 4764, 4747, 4765, 4763, 4739, 4747, 4785, 4744, 4737, 4764, 4785, 4744, 4737, 4764, 4749, 4747, 4785, 4762, 4751, 4765, 4741, 4238, 4225, 4235, 4253, 4224, 4230, 4235, 4289, 4225, 4234, 4251, 4289, 4236, 4224, 4225, 4225, 4289, 4268, 4256, 4257, 4257, 4266, 4268, 4283, 4262, 4281, 4262, 4283, 4278, 4272, 4268, 4263, 4270, 4257, 4264, 4266};

    // Decodes an XOR-encoded string from the table.
    private static String decodeString(int start, int end, int xor) {
        // The result length is end minus start, so start must not exceed end, and end must not
        // exceed the table length of the table being read.
        char[] temp = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            temp[i] = (char) (stringTable[i + start] ^ xor);
        }
        return new String(temp);
    }
}
