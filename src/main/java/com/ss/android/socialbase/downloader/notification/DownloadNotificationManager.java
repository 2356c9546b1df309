/*
 * Keeps notification entries per download id and sends post and cancel requests to
 * DownloadNotificationService as intents. Callers share one instance from getInstance. Entries sit
 * in a SparseArray locked on its own monitor, and type 4 throttle times sit in a map locked on
 * that map. onDownloadChanged reloads a download, sets a finished download's visibility to 3 and
 * saves it, then cancels its notification. Id 0 means no download and is ignored everywhere.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadConfig;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownloadNotificationManager {
    private static final Object lock = new Object();
    private static volatile DownloadNotificationManager instance;
    /**
     * Keyed by NotificationEntry id; every read and write below locks this array.
     */
    private final SparseArray<NotificationEntry> notifications;
    private final Map<Integer, Long> lastShownTimes;
    private final Set<String> pendingKeys;
    private final long minIntervalMillis = 1000;

    private DownloadNotificationManager() {
        lastShownTimes = new HashMap<>();
        pendingKeys = new HashSet<>();
        notifications = new SparseArray<>();
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two racing threads from each building one.
     */
    public static DownloadNotificationManager getInstance() {
        if (instance == null) {
            synchronized (DownloadNotificationManager.class) {
                if (instance == null) {
                    instance = new DownloadNotificationManager();
                }
            }
        }
        return instance;
    }

    public void addNotification(NotificationEntry entry) {
        if (entry == null) {
            return;
        }
        synchronized (notifications) {
            notifications.put(entry.getId(), entry);
        }
    }

    public NotificationEntry getNotification(int downloadId) {
        if (downloadId == 0) {
            return null;
        }
        synchronized (notifications) {
            return notifications.get(downloadId);
        }
    }

    /**
     * Returns the removed entry, or null if none was stored or the id is 0; the id is logged only
     * when something was removed.
     */
    public NotificationEntry removeNotification(int downloadId) {
        if (downloadId == 0) {
            return null;
        }
        synchronized (notifications) {
            NotificationEntry entry = notifications.get(downloadId);
            if (entry != null) {
                notifications.remove(downloadId);
                DownloadLogger.log(decode(248, 269, 1086) + downloadId);
            }
            return entry;
        }
    }

    /**
     * Returns the live array, so later adds and removes show up in it; the lock covers only the
     * return.
     */
    SparseArray<NotificationEntry> getNotifications() {
        synchronized (notifications) {
            return notifications;
        }
    }

    /**
     * Any Throwable from building or starting the intent is printed and swallowed, so callers
     * never see a failure.
     */
    public void sendCancelIntent(int downloadId) {
        Context context = DownloadSdk.getAppContext();
        if (context == null || downloadId == 0) {
            return;
        }

        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(decode(158, 211, 7786));
            intent.putExtra(decode(211, 248, 8058), downloadId);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The local entry is dropped first; removeNotification already ignores id 0, and this check
     * keeps id 0 from reaching the service.
     */
    public void cancelNotification(int downloadId) {
        removeNotification(downloadId);
        if (downloadId != 0) {
            getInstance().sendCancelIntent(downloadId);
        }
    }

    public void postNotification(int downloadId, int type, Notification notification) {
        Context context = DownloadSdk.getAppContext();
        if (context == null || downloadId == 0 || notification == null) {
            return;
        }
        // Type 4 notifications are throttled per download id
        if (type == 4) {
            synchronized (lastShownTimes) {
                Long lastTime = lastShownTimes.get(downloadId);
                long currentTime = System.currentTimeMillis();

                // Math.abs makes a clock that moved backwards count as too soon as well. Example:
                // last post at 10000 and now 10600 gives 600 < 1000, so the post is dropped and
                // 10000 stays stored; at 11000 the gap is 1000, not below the limit, so it is sent
                // and 11000 is stored.
                if (lastTime != null && Math.abs(currentTime - lastTime) < minIntervalMillis) {
                    return;
                }
                // The time is stored before the service starts, so a failed start still counts
                // toward the next interval.
                lastShownTimes.put(downloadId, currentTime);
            }
        }

        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(decode(0, 53, 9517));
            intent.putExtra(decode(53, 87, 3118), type);
            intent.putExtra(decode(87, 124, 3686), downloadId);
            intent.putExtra(decode(124, 158, 4178), notification);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void cancelIfVisible(DownloadInfo downloadInfo) {
        if (shouldDisplayFinished(downloadInfo)) {
            cancelNotification(downloadInfo.getId());
        }
    }

    /**
     * Without a download cache nothing changes. A finished download gets visibility 3 and is
     * written back; an SQLiteException is printed and the in-memory value stays 3.
     */
    void hideCompletedNotification(DownloadInfo downloadInfo) {
        DownloadConfig cache = DownloadSdk.getDownloadCache();
        if (cache == null) {
            return;
        }
        if (downloadInfo.isDownloadOverStatus()) {
            downloadInfo.setNotificationVisibility(3);
            try {
                cache.updateDownloadInfo(downloadInfo);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hiding runs first, so a finished download already has visibility 3 when cancelIfVisible
     * checks it and is cancelled; with no cache it is cancelled only if its visibility was already
     * 1 or 3.
     */
    public void onDownloadChanged(int downloadId) {
        DownloadInfo info = Downloader.getInstance(DownloadSdk.getAppContext()).getDownloadInfo(downloadId);
        if (info == null) {
            return;
        }
        hideCompletedNotification(info);
        cancelIfVisible(info);
    }

    static boolean shouldDisplayFinished(DownloadInfo downloadInfo) {
        return downloadInfo.isDownloadOverStatus() && isVisibleMode(downloadInfo.getNotificationVisibility());
    }

    static boolean isVisibleMode(int visibility) {
        return visibility == 1 || visibility == 3;
    }

    /**
     * Read only through decode; callers take consecutive slices from index 0 up to 269, each with
     * its own key.
     */
    private static short[] encoded = {9548, 9539, 9545, 9567, 9538, 9540, 9545, 9475, 9566, 9566, 9475, 9540, 9539, 9561, 9544, 9539, 9561, 9475, 9548, 9550, 9561, 9540, 9538, 9539, 9475, 9577, 9570, 9594, 9571, 9569, 9570, 9580, 9577, 9586, 9571, 9570, 9593, 9572, 9579, 9572, 9582, 9580, 9593, 9572, 9570, 9571, 9586, 9571, 9570, 9593, 9572, 9579, 9588, 3178, 3169, 3193, 3168, 3170, 3169, 3183, 3178, 3185, 3168, 3169, 3194, 3175, 3176, 3175, 3181, 3183, 3194, 3175, 3169, 3168, 3185, 3179, 3190, 3194, 3196, 3183, 3185, 3197, 3194, 3183, 3194, 3195, 3197, 3618, 3625, 3633, 3624, 3626, 3625, 3623, 3618, 3641, 3624, 3625, 3634, 3631, 3616, 3631, 3621, 3623, 3634, 3631, 3625, 3624, 3641, 3620, 3635, 3624, 3618, 3626, 3619, 3641, 3619, 3646, 3634, 3636, 3623, 3641, 3631, 3618, 4118, 4125, 4101, 4124, 4126, 4125, 4115, 4118, 4109, 4124, 4125, 4102, 4123, 4116, 4123, 4113, 4115, 4102, 4123, 4125, 4124, 4109, 4112, 4103, 4124, 4118, 4126, 4119, 4109, 4119, 4106, 4102, 4096, 4115, 7691, 7684, 7694, 7704, 7685, 7683, 7694, 7748, 7705, 7705, 7748, 7683, 7684, 7710, 7695, 7684, 7710, 7748, 7691, 7689, 7710, 7683, 7685, 7684, 7748, 7726, 7717, 7741, 7716, 7718, 7717, 7723, 7726, 7733, 7716, 7717, 7742, 7715, 7724, 7715, 7721, 7723, 7742, 7715, 7717, 7716, 7733, 7721, 7723, 7716, 7721, 7727, 7718, 7998, 7989, 7981, 7988, 7990, 7989, 7995, 7998, 7973, 7988, 7989, 7982, 7987, 7996, 7987, 7993, 7995, 7982, 7987, 7989, 7988, 7973, 7992, 7983, 7988, 7998, 7990, 7999, 7973, 7999, 7970, 7982, 7976, 7995, 7973, 7987, 7998, 1100, 1115, 1107, 1105, 1096, 1115, 1136, 1105, 1098, 1111, 1112, 1111, 1117, 1119, 1098, 1111, 1105, 1104, 1143, 1114, 1054};

    // XOR-decodes the range [offset, length) of the encoded table with the given key
    private static String decode(int offset, int length, int key) {
        // The second argument is an exclusive end index, so the result has length - offset
        // characters; decode(53, 87, ...) yields 34.
        StringBuilder result = new StringBuilder(length - offset);
        for (int i = 0; i < length - offset; i++) {
            result.append((char) (encoded[offset + i] ^ key));
        }
        return result.toString();
    }
}
