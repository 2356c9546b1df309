/*
 * Receives start intents and runs each on one background worker to post, cancel or act on download
 * notifications, to restart failed or waiting tasks when a network is connected, or to pause all
 * downloads. Posts go through doNotify, either at once, after a fixed delay, or after
 * throttleNotify spaces them by notifyIntervalMs, with pendingNotifications keeping only the
 * latest notification per id while it waits. doNotify may move a download's runnable to the
 * foreground with that notification, holding at most one such id per network kind in the static
 * mobileNotifyId and wifiNotifyId slots. dismissNotification frees a slot and may hand it to
 * another visible NotificationEntry. onCreate must run first, since it starts the worker and reads
 * the settings that enable the slots and throttling.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.DownloadRunnable;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskManager;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.task.DelayedExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows and hides download notifications on request.
 */
public class DownloadNotificationService extends Service {
    /**
     * Foreground slot for downloads judged to be on a mobile network: -1 means disabled, 0 means
     * free, any other value is the id currently shown in the foreground. Being static, it survives
     * service recreation.
     */
    private static int mobileNotifyId = -1;
    /**
     * Same meaning as mobileNotifyId, for downloads on network type 1 outside the downloader
     * process.
     */
    private static int wifiNotifyId = -1;
    /**
     * Cleared by dismissNotification when a slot's runnable was not in the foreground. Nothing
     * here sets it back to true, so from then on shouldNotify refuses every promotion.
     */
    private static boolean notifyEnabled = true;
    /**
     * Single worker that runs all intent handling and delayed posts; null before onCreate and
     * after onDestroy, and then nothing is posted.
     */
    private DelayedExecutor workHandler;
    private static boolean quietModeEnabled = false;
    /**
     * Time of the last post or of the latest scheduled throttled post, so it can lie in the
     * future; throttleNotify measures its delay from it.
     */
    private static volatile long lastNotifyTime = 0;
    /**
     * Written only by throttleNotify, and read by the orientation 4 progress path when throttling
     * is on.
     */
    private static volatile long lastProgressNotifyTime = 0;
    private static boolean progressThrottleEnabled = false;
    /**
     * Minimum spacing between throttled posts; onCreate keeps it within 0 to 1200 ms.
     */
    private static long notifyIntervalMs = 900;
    /**
     * Character table read by decodeString: each string is a [start, end) range that is XORed with
     * its own key.
     */
    private static short[] encodedStrings = {1188, 1186, 1193, 1264, 1188, 1215, 1264, 1187, 1188, 1215, 1184, 1174, 1215, 1186,
            1205, 1207, 1186, 1215, 1189, 1214, 1204, 1264, 1191, 1208, 1205, 1214, 1264, 1209, 1187, 1264, 1214, 1215,
            1188, 1264, 1174, 1215, 1186, 1205, 1207, 1186, 1215, 1189, 1214, 1204, 1276, 1264, 1209, 1204, 1264, 1261,
            1264, 7062, 7066, 7123, 7113, 7155, 7124, 7134, 7135, 7114, 7135, 7124, 7134, 7135, 7124, 7118, 7146, 7112,
            7125, 7129, 7135, 7113, 7113, 7066, 7047, 7066, 5040, 5051, 5015, 5045, 5050, 5047, 5041, 5048, 5112, 5108,
            5097, 5097, 5097, 5097, 5097, 5097, 5097, 5097, 5097, 5097, 5108, 5031, 5024, 5051, 5028, 5010, 5051, 5030,
            5041, 5043, 5030, 5051, 5025, 5050, 5040, 5108, 5053, 5040, 5108, 5097, 5108, 5240, 5236, 5181, 5159, 5149,
            5178, 5168, 5169, 5156, 5169, 5178, 5168, 5169, 5178, 5152, 5124, 5158, 5179, 5175, 5169, 5159, 5159, 5236,
            5225, 5236, 5729, 5738, 5702, 5732, 5739, 5734, 5728, 5737, 5673, 5669, 5744, 5749, 5729, 5732, 5745, 5728,
            5707, 5738, 5745, 5740, 5731, 5740, 5734, 5732, 5745, 5740, 5738, 5739, 5669, 5740, 5729, 5669, 5688, 5669,
            5595, 5584, 5617, 5584, 5579, 5590, 5593, 5574, 5523, 5535, 5580, 5579, 5598, 5581, 5579, 5625, 5584, 5581,
            5594, 5592, 5581, 5584, 5578, 5585, 5595, 5523, 5535, 5506, 5506, 5506, 5506, 5506, 5506, 5506, 5506, 5535,
            5590, 5595, 5535, 5506, 5535, 856, 852, 797, 775, 829, 794, 784, 785, 772, 785, 794, 784, 785, 794, 768,
            804, 774, 795, 791, 785, 775, 775, 852, 841, 852, 4805, 4814, 4847, 4814, 4821, 4808, 4807, 4824, 4763,
            4737, 4802, 4800, 4815, 4850, 4821, 4800, 4819, 4821, 4839, 4814, 4819, 4804, 4806, 4819, 4814, 4820, 4815,
            4805, 4737, 4764, 4737, 4821, 4819, 4820, 4804, 4749, 4737, 4803, 4820, 4821, 4737, 4817, 4819, 4814, 4825,
            4824, 4737, 4802, 4800, 4815, 4737, 4815, 4814, 4821, 4737, 4818, 4821, 4800, 4819, 4821, 4839, 4814, 4819,
            4804, 4806, 4819, 4814, 4820, 4815, 4805, 4749, 4737, 4808, 4818, 4840, 4815, 4805, 4804, 4817, 4804, 4815,
            4805, 4804, 4815, 4821, 4849, 4819, 4814, 4802, 4804, 4818, 4818, 4737, 4764, 4737, 3442, 3417, 3393, 3416,
            3418, 3417, 3415, 3410, 3411, 3396, 3448, 3417, 3394, 3423, 3408, 3407, 3426, 3422, 3396, 3411, 3415, 3410,
            27228, 27223, 27215, 27222, 27220, 27223, 27225, 27228, 27239, 27211, 27229, 27210, 27214, 27217, 27227,
            27229, 27239, 27230, 27223, 27210, 27229, 27231, 27210, 27223, 27213, 27222, 27228, 28577, 28576, 28577,
            28560, 28584, 28576, 28582, 28577, 28584, 28560, 28577, 28576, 28603, 28582, 28585, 28582, 28588, 28590,
            28603, 28582, 28576, 28577, 28560, 28585, 28576, 28605, 28586, 28584, 28605, 28576, 28602, 28577, 28587,
            24957, 24956, 24935, 24954, 24949, 24938, 24908, 24935, 24956, 24956, 24908, 24949, 24946, 24928, 24935,
            31267, 31266, 31289, 31268, 31275, 31268, 31278, 31276, 31289, 31268, 31266, 31267, 31250, 31289, 31268,
            31264, 31272, 31250, 31290, 31268, 31267, 31273, 31266, 31290, 3616, 3595, 3603, 3594, 3592, 3595, 3589,
            3584, 3626, 3595, 3600, 3597, 3586, 3597, 3591, 3589, 3600, 3597, 3595, 3594, 3639, 3585, 3606, 3602, 3597,
            3591, 3585};
    /**
     * Notifications waiting for a delayed throttled post, keyed by id. A newer one for the same id
     * replaces the older, so only the latest is shown. Guarded by synchronizing on itself.
     */
    private final SparseArray<Notification> pendingNotifications = new SparseArray<>(2);

    /**
     * 取消通知；若该通知正用于前台展示，则换用另一个可见的通知
     */
    private void dismissNotification(final NotificationManager manager, int id) {
        // True when the freed slot was wifiNotifyId, false when it was mobileNotifyId; used below
        // to pick a replacement on the same network kind.
        boolean currentInMobileNet = false;
        if (mobileNotifyId == id || wifiNotifyId == id) {
            if (mobileNotifyId == id) {
                currentInMobileNet = false;
                // The slot is reset to 0 rather than -1, so it stays enabled and free for the next
                // promotion.
                mobileNotifyId = 0;
            } else {
                currentInMobileNet = true;
                wifiNotifyId = 0;
            }
            try {
                // Any exception from the runnable lookup or the foreground calls is caught here,
                // so the cancel below still runs.
                DownloadRunnable downloadRunnable = DownloadTaskManager.getInstance().getDownloadRunnable(id);
                // If the slot's runnable was not actually in the foreground, promotion is switched
                // off for good and the handover below is skipped.
                if (!downloadRunnable.isForeground()) {
                    notifyEnabled = false;
                    DownloadLogger.error(logTag, decodeString(0, 51, 1232) + id + decodeString(51, 76, 7098) + currentInMobileNet);
                }
                DownloadLogger.info(logTag, decodeString(76, 117, 5076) + id + decodeString(117, 142, 5204) + currentInMobileNet);
                downloadRunnable.stopForeground(false, true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                // Cancelled whether or not stopForeground succeeded.
                manager.cancel(id);
            } catch (Throwable ignore) {
            }

            // With promotion off there is no handover; the slot just stays free.
            if (!notifyEnabled) {
                return;
            }

            try {
                SparseArray<NotificationEntry> notifications = DownloadNotificationManager.getInstance().getNotifications();
                NotificationEntry waitingNotify = null;
                if (notifications != null) {
                    // Walks from the highest index down; SparseArray keeps keys sorted, so the
                    // largest matching id wins.
                    for (int i = notifications.size() - 1; i >= 0; i--) {
                        NotificationEntry entry = notifications.valueAt(i);
                        if (entry != null) {
                            int entryId = entry.getId();
                            // Skips the id being dismissed, any id already holding a slot, and
                            // entries that are not visible.
                            if (entryId != id && entryId != mobileNotifyId && entryId != wifiNotifyId && entry.isVisible()) {
                                // Same test as doNotify's inMobileNet, negated: only network type
                                // 1 outside the downloader process counts as wifi.
                                boolean isWifi = DownloadTaskManager.getInstance().getNetworkType(entry.getId()) == 1 && !DownloadUtils.isDownloaderProcess();
                                // Picks an entry on the same network kind as the freed slot. For
                                // example, freeing wifiNotifyId sets currentInMobileNet to true,
                                // so only an entry with isWifi true can take over.
                                if (isWifi == currentInMobileNet) {
                                    waitingNotify = entry;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (waitingNotify != null) {
                    int entryId = waitingNotify.getId();
                    try {
                        // The entry's old notification is removed; onStatusUpdated then rebuilds
                        // it and sends it back through the post path, where doNotify can promote
                        // it into the free slot.
                        manager.cancel(entryId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // rightNow is true only when the downloader reports status 1 for that id.
                    boolean rightNow = Downloader.getInstance(this).getStatus(entryId) == 1;
                    DownloadLogger.info(logTag, decodeString(142, 176, 5637) + entryId);
                    waitingNotify.onStatusUpdated(null, rightNow);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // An id holding no foreground slot only needs a plain cancel.
            try {
                manager.cancel(id);
            } catch (Throwable ignore) {
            }
        }
    }

    private void throttleNotify(final NotificationManager manager, final int id, final Notification notify) {

        // An id already waiting only gets its notification replaced; the post already scheduled
        // will show the new one, so no second timer is added.
        synchronized (pendingNotifications) {
            final int index = pendingNotifications.indexOfKey(id);
            if (index >= 0 && index < pendingNotifications.size()) {
                pendingNotifications.setValueAt(index, notify);
                return;
            }
        }

        // Waits out whatever remains of the interval since lastNotifyTime. For example, with 900
        // ms and a post 300 ms ago, delay is 600. Since lastNotifyTime can be in the future, delay
        // can exceed the interval; it is capped at 20 s.
        long delay = notifyIntervalMs - (System.currentTimeMillis() - lastNotifyTime);
        if (delay <= 0) {
            delay = 0;
        }
        if (delay > 20000L) {
            delay = 20000L;
        }

        // Stores the scheduled time so the next call queues behind it. For example, three calls at
        // once for different ids with 900 ms give delays 0, 900 and 1800.
        lastNotifyTime = lastProgressNotifyTime = System.currentTimeMillis() + delay;

        // A zero delay posts directly on the calling thread.
        if (delay <= 0) {
            doNotify(manager, id, notify);
        } else if (workHandler != null) {
            synchronized (pendingNotifications) {
                // Stored before posting the timer so showPendingNotification finds it when the
                // delay ends.
                pendingNotifications.put(id, notify);
            }
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPendingNotification(manager, id);
                }
            }, delay);
        }
    }

    private void doNotify(NotificationManager manager, int id, Notification notify) {
        // When promotion is allowed, this notification may take a free foreground slot before the
        // ordinary post at the end.
        if (shouldNotify(id, notify)) {
            try {
                boolean inMobileNet = DownloadTaskManager.getInstance().getNetworkType(id) != 1 || DownloadUtils.isDownloaderProcess();
                // True only when the slot for this download's network kind is 0; a disabled slot
                // (-1) or an occupied one never matches.
                boolean currentInMobileNet = ((inMobileNet && mobileNotifyId == 0) || (!inMobileNet && wifiNotifyId == 0));
                if (currentInMobileNet) {
                    DownloadRunnable downloadRunnable = DownloadTaskManager.getInstance().getDownloadRunnable(id);
                    // Promotes only a runnable whose service is alive and not already foreground;
                    // the slot is recorded before startForeground is called.
                    if (downloadRunnable.isServiceAlive() && !downloadRunnable.isForeground()) {
                        DownloadLogger.info(logTag, decodeString(176, 217, 5567) + id + decodeString(217, 242, 884) + !inMobileNet);
                        if (inMobileNet) {
                            mobileNotifyId = id;
                        } else {
                            wifiNotifyId = id;
                        }
                        downloadRunnable.startForeground(id, notify);
                    } else {
                        DownloadLogger.info(logTag, decodeString(242, 337, 4769) + !inMobileNet);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // When the id already holds a slot, quiet mode is on and the notification is not
            // ongoing, the slot is released and possibly handed over before the post below.
            if ((mobileNotifyId == id || wifiNotifyId == id) && quietModeEnabled) {
                if ((notify.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                    // 自己主动取消
                    dismissNotification(manager, id);
                }
            }
        }

        try {
            long currentTime = System.currentTimeMillis();
            // Only moves lastNotifyTime forward, so a future time set by throttleNotify is kept.
            if (lastNotifyTime < currentTime) {
                lastNotifyTime = currentTime;
            }
            // Every path posts the notification, whether or not it was promoted.
            manager.notify(id, notify);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Decides whether doNotify may try to put this notification in the foreground; checks run in
     * order and the first failing one returns false.
     */
    private boolean shouldNotify(int id, Notification notification) {
        if (!notifyEnabled) {
            return false;
        }

        // An id already holding a slot is not promoted again.
        if (mobileNotifyId == id || wifiNotifyId == id) {
            return false;
        }

        // Both slots taken or disabled, in any mix of non-zero values, leaves no slot to fill;
        // doNotify still checks which slot is free.
        if (mobileNotifyId != 0 && wifiNotifyId != 0) {
            return false;
        }

        // In quiet mode only notifications flagged FLAG_ONGOING_EVENT are promoted.
        if (quietModeEnabled) {
            if ((notification.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                return false;
            }
        }

        // From Android O on, a notification needs a channel id, so one without it is not promoted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(notification.getChannelId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static fields are set in source order, so encodedStrings is filled before this call reads
     * it.
     */
    private static String logTag = decodeString(458, 485, 3684);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);

        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // deliver a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The worker must exist before any intent is handled, or handleIntent drops it.
        initHandler();
        DownloadSdk.setAppContext(this);
        DownloadSettings downloadSettings = DownloadSettings.defaultInstance();
        // Setting value 1 enables the mobile slot, 2 the wifi slot and 3 both; a slot is only
        // moved from -1 to 0, so one held across service recreation is not cleared.
        int checkNotify = downloadSettings.getIntOr(decodeString(359, 386, 27192), 0);
        if ((checkNotify == 1 || checkNotify == 3) && mobileNotifyId == -1) {
            mobileNotifyId = 0;
        }
        if ((checkNotify == 2 || checkNotify == 3) && wifiNotifyId == -1) {
            wifiNotifyId = 0;
        }
        quietModeEnabled = downloadSettings.getBooleanOr(decodeString(386, 419, 28623), false);
        progressThrottleEnabled = downloadSettings.getBooleanOr(decodeString(419, 434, 24851), false);
        notifyIntervalMs = downloadSettings.getLongOr(decodeString(434, 458, 31309), 900L);
        // Out-of-range values fall back to 900 ms; for example, 1500 or -1 both become 900.
        if (notifyIntervalMs < 0 || notifyIntervalMs > 1200) {
            notifyIntervalMs = 900;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workHandler != null) {
            try {
                workHandler.quit();
            } catch (Throwable ignore) {
            }
            // Nulling the worker makes later handleIntent and throttleNotify calls post nothing.
            workHandler = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    private void handleIntent(final Intent intent) {
        // A null intent, such as one redelivered after a restart, is ignored.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Each action runs on the worker, so posts, cancels and slot changes happen in arrival
        // order on one thread.
        if (workHandler != null) {
            workHandler.post(new Runnable() {
                // Character table for decodeLocal, split into [start, end) ranges with one key
                // each.
                private final short[] localStrings = {-16911, -16912, -16917, -16906, -16903, -16906, -16900, -16898, -16917,
                        -16906, -16912, -16911, -24886, -24895, -24871, -24896, -24894, -24895, -24881, -24886, -24879,
                        -24896, -24895, -24870, -24889, -24888, -24889, -24883, -24881, -24870, -24889, -24895, -24896,
                        -24879, -24884, -24869, -24896, -24886, -24894, -24885, -24879, -24885, -24874, -24870, -24868,
                        -24881, -24879, -24889, -24886, -24890, -24887, -24893, -24875, -24888, -24882, -24893, -24951,
                        -24876, -24876, -24951, -24882, -24887, -24877, -24894, -24887, -24877, -24951, -24890, -24892,
                        -24877, -24882, -24888, -24887, -24951, -24861, -24856, -24848, -24855, -24853, -24856, -24858,
                        -24861, -24840, -24855, -24856, -24845, -24850, -24863, -24850, -24860, -24858, -24845, -24850,
                        -24856, -24855, -24840, -24855, -24856, -24845, -24850, -24863, -24834, -24354, -24363, -24371,
                        -24364, -24362, -24363, -24357, -24354, -24379, -24364, -24363, -24370, -24365, -24356, -24365,
                        -24359, -24357, -24370, -24365, -24363, -24364, -24379, -24360, -24369, -24364, -24354, -24362,
                        -24353, -24379, -24353, -24382, -24370, -24376, -24357, -21714, -21723, -21699, -21724, -21722,
                        -21723, -21717, -21714, -21707, -21724, -21723, -21698, -21725, -21716, -21725, -21719, -21717,
                        -21698, -21725, -21723, -21724, -21707, -21713, -21710, -21698, -21704, -21717, -21707, -21703,
                        -21698, -21717, -21698, -21697, -21703, -24466, -24479, -24469, -24451, -24480, -24474, -24469,
                        -24543, -24452, -24452, -24543, -24474, -24479, -24453, -24470, -24479, -24453, -24543, -24466,
                        -24468, -24453, -24474, -24480, -24479, -24543, -24501, -24512, -24488, -24511, -24509, -24512,
                        -24498, -24501, -24496, -24511, -24512, -24485, -24506, -24503, -24506, -24500, -24498, -24485,
                        -24506, -24512, -24511, -24496, -24500, -24498, -24511, -24500, -24502, -24509, -18152, -18153,
                        -18147, -18165, -18154, -18160, -18147, -18089, -18153, -18148, -18163, -18089, -18150, -18154,
                        -18153, -18153, -18089, -18118, -18122, -18121, -18121, -18116, -18118, -18131, -18128, -18129,
                        -18128, -18131, -18144, -18138, -18118, -18127, -18120, -18121, -18114, -18116, -17961, -17960,
                        -17966, -17980, -17959, -17953, -17966, -18024, -17978, -17965, -17980, -17957, -17953, -17979,
                        -17979, -17953, -17959, -17960, -18024, -17929, -17931, -17931, -17933, -17947, -17947, -17943,
                        -17928, -17933, -17950, -17951, -17927, -17948, -17923, -17943, -17947, -17950, -17929, -17950,
                        -17933, -17901, -17889, -17890, -17890, -17899, -17901, -17916, -17895, -17914, -17895, -17916,
                        -17911, -17603, -17607, -17603, -17611, -17649, -17628, -17623, -17632, -17611, -17649, -17632,
                        -17604, -17609, -25508, -25517, -25511, -25521, -25518, -25516, -25511, -25581, -25516, -25517,
                        -25527, -25512, -25517, -25527, -25581, -25508, -25506, -25527, -25516, -25518, -25517, -25581,
                        -25488, -25480, -25479, -25484, -25476, -25502, -25496, -25485, -25488, -25486, -25496, -25485,
                        -25495, -25480, -25479, -22610, -22623, -22613, -22595, -22624, -22618, -22613, -22559, -22618,
                        -22623, -22597, -22614, -22623, -22597, -22559, -22610, -22612, -22597, -22618, -22624, -22623,
                        -22559, -22654, -22646, -22645, -22650, -22642, -22640, -22627, -22646, -22654, -22656, -22631,
                        -22646, -22645, -23321, -23320, -23326, -23308, -23319, -23313, -23326, -23384, -23313, -23320,
                        -23310, -23325, -23320, -23310, -23384, -23321, -23323, -23310, -23313, -23319, -23320, -23384,
                        -23349, -23357, -23358, -23345, -23353, -23335, -23356, -23353, -23358, -23335, -23340, -23357,
                        -23349, -23351, -23344, -23353, -23350, -20314, -20311, -20317, -20299, -20312, -20306, -20317,
                        -20247, -20306, -20311, -20301, -20318, -20311, -20301, -20247, -20314, -20316, -20301, -20306,
                        -20312, -20311, -20247, -20342, -20350, -20349, -20338, -20346, -20328, -20350, -20339, -20350,
                        -20348, -20333};

                @Override
                public void run() {
                    final NotificationManager manager = (NotificationManager) getSystemService(decodeLocal(0, 12, -16993));

                    // An id of 0 means the extra is missing; every action that uses the id ignores
                    // it then.
                    final int id = intent.getIntExtra(decodeLocal(12, 49, -24946), 0);
                    if (action.equals(decodeLocal(49, 102, -24921))) {
                        final Notification notification = (Notification) intent.getParcelableExtra(decodeLocal(102, 136, -24422));
                        // The orientation extra picks the path: 4 for progress, -2 or -3 for a
                        // delayed post, anything else for an immediate or throttled one.
                        int orientation = intent.getIntExtra(decodeLocal(136, 170, -21654), 0);
                        if (id != 0 && notification != null && manager != null) {
                            //透传通知栏进度信息，有自己控制对应的通知栏分发
                            if (orientation == 4) {
                                if (!Downloader.getInstance(DownloadSdk.getAppContext()).isDownloading(id)) {
                                    return;
                                }
                                DownloadInfo info  = Downloader.getInstance(DownloadSdk.getAppContext()).getDownloadInfo(id);
                                if (progressThrottleEnabled) {
                                    // With throttling on, a progress post also needs more than
                                    // notifyIntervalMs since the last throttled post. For example,
                                    // last at 1000, now 1950 and 900 ms gives 950 > 900, so it
                                    // posts.
                                    if (info != null && info.canNotifyProgress() && System.currentTimeMillis() - lastProgressNotifyTime > notifyIntervalMs) {
                                        doNotify(manager, id, notification);
                                        info.setLastNotifyProgressTime();
                                    }
                                } else {
                                    if (info != null && info.canNotifyProgress()) {
                                        doNotify(manager, id, notification);
                                        info.setLastNotifyProgressTime();
                                    }
                                }
                            }
                            else if (orientation == -2 || orientation == -3) {
                                // Throttling replaces the fixed delay; without it, orientation -2
                                // waits 50 ms and -3 waits 200 ms on the worker.
                                if (progressThrottleEnabled) {
                                    throttleNotify(manager, id, notification);
                                } else {
                                    if (workHandler != null) {
                                        workHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                doNotify(manager, id, notification);
                                            }
                                        }, orientation == -2 ? 50 : 200);
                                    }
                                }
                            } else {
                                if (progressThrottleEnabled) {
                                    throttleNotify(manager, id, notification);
                                } else {
                                    doNotify(manager, id, notification);
                                }
                            }
                        }
                    } else if (action.equals(decodeLocal(170, 223, -24561))) {
                        // Cancels, and frees a foreground slot if this id held one.
                        if (id != 0) {
                            dismissNotification(manager, id);
                        }
                    } else if (action.equals(decodeLocal(223, 259, -18055))) {
                        try {
                            // Needs a permission and a connected active network; without them,
                            // nothing is restarted.
                            if (!DownloadUtils.hasPermission(DownloadNotificationService.this, decodeLocal(259, 298, -17994))) {
                                return;
                            }
                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(decodeLocal(298, 310, -17808));
                            if (connectivityManager == null) {
                                return;
                            }
                            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                            if (activeNetwork == null || !activeNetwork.isConnected()) {
                                return;
                            }
                            // Filters passed to both restarts: the custom filter first when set,
                            // then a fixed entry from the local table.
                            List<String> mainDownloaderFilters = new ArrayList<>();
                            if (!TextUtils.isEmpty(DownloadConstants.customFilter)) {
                                mainDownloaderFilters.add(DownloadConstants.customFilter);
                            }
                            mainDownloaderFilters.add(decodeLocal(310, 323, -17584));
                            Context appContext = getApplicationContext();
                            if (appContext != null) {
                                Downloader.getInstance(appContext).restartAllFailedDownloadTasks(mainDownloaderFilters);
                                Downloader.getInstance(appContext).restartAllPauseReserveOnWifiDownloadTasks(mainDownloaderFilters);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals(decodeLocal(323, 360, -25539))
                            || action.equals(decodeLocal(360, 395, -22577))
                            || action.equals(decodeLocal(395, 434, -23418))
                            || action.equals(decodeLocal(434, 467, -20281))) {
                        try {
                            // Any of these four actions pauses every download; exceptions are only
                            // printed.
                            Downloader.getInstance(DownloadNotificationService.this).pauseAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 按异或密钥还原存储的字符串
                private String decodeLocal(int start, int end, int key) {
                    // XORs each stored short with key and keeps the low 16 bits as a char; start
                    // equal to end gives an empty string.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (localStrings[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
    }

    private void showPendingNotification(NotificationManager manager, int id) {
        Notification notification = null;
        // Reading and removing under the lock makes a later throttleNotify for this id schedule a
        // new post instead of updating an entry already consumed.
        synchronized (pendingNotifications) {
            notification = pendingNotifications.get(id);
            pendingNotifications.remove(id);
        }
        // Null when nothing is waiting for this id.
        if (notification != null) {
            doNotify(manager, id, notification);
        }
    }

    private void initHandler() {
        // Creates the worker at most once per service instance.
        if (workHandler == null) {
            workHandler = new DelayedExecutor(decodeString(337, 359, 3382));
            workHandler.start();
        }
    }

    // 按异或密钥还原存储的字符串
    private static String decodeString(int start, int end, int key) {
        // Same XOR scheme as decodeLocal, over encodedStrings; range [start, end), so end - start
        // is the length.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
