/*
 * A started (not bound) service that turns notification action intents into download operations:
 * onStartCommand handles one intent and then stops itself. handleIntent reads the action and ids
 * from extras, loads the DownloadInfo, and routes to the delete page, to dispatchByStatus, to a
 * notification refresh, or to a background restart of failed tasks. dispatchByStatus pauses,
 * resumes or restarts a download depending on its status code, or reports install state and
 * updates the notification. Each step is reported to an optional DownloadEventHandler and an
 * optional per-download NotificationEventListener. All string constants come from decodeString
 * over the static table.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.appdownloader.depend.DownloadEventHandler;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadHandlerService extends Service {
    /**
     * Each constant occupies a slice of this table; decodeString XORs the slice with a key, so
     * each call site must name both the right range and the right key.
     */
    private static short[] data = {8593, 8622, 8635, 8624, 8702, 8600, 8639, 8631, 8626, 8703, 4917, 4900, 4900, 4920,
            4925, 4919, 4917, 4896, 4925, 4923, 4922, 4987, 4898, 4922, 4912, 4986, 4917, 4922, 4912, 4902, 4923, 4925,
            4912, 4986, 4900, 4917, 4919, 4927, 4917, 4915, 4913, 4985, 4917, 4902, 4919, 4924, 4925, 4898, 4913, 511,
            510, 485, 504, 503, 504, 498, 496, 485, 504, 510, 511, 462, 498, 509, 504, 498, 506, 462, 504, 511, 482,
            485, 496, 509, 509, 462, 496, 484, 485, 510, 462, 498, 496, 511, 498, 500, 509, 547, 552, 551, 548, 554,
            547, 537, 552, 553, 562, 559, 544, 559, 549, 551, 562, 559, 553, 552, 537, 563, 559, 3725, 3728, 3740, 3738,
            3721, 3767, 3723, 3716, 3713, 3723, 3715, 3767, 3724, 3719, 3743, 3718, 3716, 3719, 3721, 3724, 3767, 3713,
            3724, 3739, 975, 978, 990, 984, 971, 1013, 969, 966, 963, 969, 961, 1013, 974, 965, 989, 964, 966, 965, 971,
            974, 1013, 963, 974, 985, 9280, 9309, 9297, 9303, 9284, 9338, 9286, 9289, 9292, 9286, 9294, 9338, 9281,
            9290, 9298, 9291, 9289, 9290, 9284, 9281, 9338, 9297, 9308, 9301, 9280, 3051, 3062, 3066, 3068, 3055, 3025,
            3048, 3068, 3041, 3043, 3025, 3040, 3041, 3066, 3047, 3048, 3047, 3053, 3055, 3066, 3047, 3041, 3040, 8053,
            8052, 8047, 8050, 8061, 8050, 8056, 8058, 8047, 8050, 8052, 8053, 8004, 8052, 8043, 8047, 8004, 7977, 1683,
            1692, 1686, 1664, 1693, 1691, 1686, 1756, 1665, 1665, 1756, 1691, 1692, 1670, 1687, 1692, 1670, 1756, 1683,
            1681, 1670, 1691, 1693, 1692, 1756, 1718, 1725, 1701, 1724, 1726, 1725, 1715, 1718, 1709, 1713, 1726, 1723,
            1713, 1721, 1709, 1713, 1725, 1724, 1702, 1719, 1724, 1702, 4264, 4263, 4269, 4283, 4262, 4256, 4269, 4327,
            4282, 4282, 4327, 4256, 4263, 4285, 4268, 4263, 4285, 4327, 4264, 4266, 4285, 4256, 4262, 4263, 4327, 4237,
            4230, 4254, 4231, 4229, 4230, 4232, 4237, 4246, 4230, 4249, 4236, 4231, 6578, 6589, 6583, 6561, 6588, 6586,
            6583, 6653, 6560, 6560, 6653, 6586, 6589, 6567, 6582, 6589, 6567, 6653, 6578, 6576, 6567, 6586, 6588, 6589,
            6653, 6551, 6556, 6532, 6557, 6559, 6556, 6546, 6551, 6540, 6544, 6559, 6554, 6544, 6552, 6540, 6545, 6535,
            6557, 2318, 2319, 2367, 2312, 2313, 2308, 2309, 2367, 2318, 2319, 2324, 2313, 2310, 2313, 2307, 2305, 2324,
            2313, 2319, 2318, 5335, 5340, 5331, 5328, 5342, 5335, 5357, 5340, 5341, 5318, 5339, 5332, 5339, 5329, 5331,
            5318, 5339, 5341, 5340, 5357, 5319, 5339, 429, 418, 424, 446, 419, 421, 424, 482, 447, 447, 482, 421, 418,
            440, 425, 418, 440, 482, 429, 431, 440, 421, 419, 418, 482, 392, 387, 411, 386, 384, 387, 397, 392, 403,
            392, 393, 384, 393, 408, 393, 3936, 3951, 3941, 3955, 3950, 3944, 3941, 3887, 3954, 3954, 3887, 3944, 3951,
            3957, 3940, 3951, 3957, 3887, 3936, 3938, 3957, 3944, 3950, 3951, 3887, 3909, 3918, 3926, 3919, 3917, 3918,
            3904, 3909, 3934, 3913, 3912, 3909, 3908, 3020, 3011, 3017, 3039, 3010, 3012, 3017, 2947, 3012, 3011, 3033,
            3016, 3011, 3033, 2947, 3020, 3022, 3033, 3012, 3010, 3011, 2947, 3055, 3042, 3042, 3065, 3058, 3054, 3042,
            3040, 3069, 3041, 3048, 3065, 3048, 3049, 5313, 5326, 5316, 5330, 5327, 5321, 5316, 5262, 5321, 5326, 5332,
            5317, 5326, 5332, 5262, 5313, 5315, 5332, 5321, 5327, 5326, 5262, 5357, 5349, 5348, 5353, 5345, 5375, 5357,
            5359, 5365, 5358, 5364, 5349, 5348, 1750, 1739, 1735, 1729, 1746, 1772, 1744, 1759, 1754, 1744, 1752, 1772,
            1751, 1756, 1732, 1757, 1759, 1756, 1746, 1751, 1772, 1754, 1751, 1728, -4480, -4479, -4420, -4453, -4466,
            -4451, -4453, -4436, -4480, -4478, -4478, -4466, -4479, -4469, 5866, 5825, 5849, 5824, 5826, 5825, 5839,
            5834, 5862, 5839, 5824, 5834, 5826, 5835, 5852, 5885, 5835, 5852, 5848, 5831, 5837, 5835};
    /**
     * Decoded once at class initialization, from entries 580 up to 601.
     */
    private static String logTag = decodeString(580, 602, 5806);

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only reached through start commands.
        return null;
    }

    // 处理通知栏的点击。
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // Missing extras default to 0.
        final int downloadId = intent.getIntExtra(decodeString(133, 157, 938), 0);
        final int notificationId = intent.getIntExtra(decodeString(157, 182, 9253), 0);

        final DownloadEventHandler eventHandler = DownloadHelper.getInstance().getEventListener();
        // Looked up per download id; it may be null, and every use checks for that.
        final NotificationEventListener notificatinListener = Downloader.getInstance(this).getDownloadNotificationEventListener(downloadId);

        boolean isClick = intent.getBooleanExtra(decodeString(182, 205, 2958), false);

        // Cancelling happens before the DownloadInfo lookup, so a click can clear the notification
        // even when the id is no longer known.
        if (isClick && DownloadSettings.forId(downloadId).getInt(decodeString(205, 223, 7963)) == 1) {
            DownloadNotificationManager.getInstance().cancelNotification(downloadId);
        }

        DownloadInfo downloadInfo = Downloader.getInstance(this).getDownloadInfo(downloadId);
        // An unknown id ends the handling here.
        if (downloadInfo == null) {
            return false;
        }
        // Actions are compared in order and the first match wins.
        if (action.equals(decodeString(223, 270, 1778))) {
            handleDeleteAction(downloadInfo, eventHandler, notificatinListener);
        } else if (action.equals(decodeString(270, 308, 4297))) {
            dispatchByStatus(this, downloadInfo, eventHandler, notificatinListener);
        } else if (action.equals(decodeString(308, 351, 6611))) {
            // Status 0 is left untouched.
            if (downloadInfo.getStatus() == 0) {
                return false;
            }

            dispatchByStatus(this, downloadInfo, eventHandler, notificatinListener);
            // The notification is refreshed and cancelled unless a per-download setting is nonzero
            // (absent counts as 0), or the status is -1 while another setting is at least 2.
            if (downloadInfo.isDownloadOverStatus()) {
                boolean showNotificationForAutoInstall = DownloadSettings.forId(downloadId).getIntOr(decodeString(351, 371, 2400), 0) == 0;
                boolean showNotification = downloadInfo.getStatus() == -1 && DownloadSettings.forId(downloadId).getInt(decodeString(371, 393, 5298)) >= 2;

                if (showNotificationForAutoInstall && !(showNotification)) {
                    DownloadNotificationManager.getInstance().onDownloadChanged(downloadId);
                    DownloadNotificationManager.getInstance().cancelNotification(downloadId);
                }
            }
        } else if (action.equals(decodeString(393, 433, 460))) {
            launchDeleteActivity(downloadInfo, eventHandler, notificatinListener);
        } else if (action.equals(decodeString(433, 471, 3841))) {
            DownloadNotificationManager.getInstance().onDownloadChanged(downloadId);
        } else if (action.equals(decodeString(471, 507, 2989)) || action.equals(decodeString(507, 542, 5280))) {
            // Two actions share this branch; the restart runs on the CPU thread pool so the main
            // thread returns at once.
            DownloadSdk.getCpuThreadPool().execute(new Runnable() {
                // The anonymous class carries its own table and decoder, using the same XOR scheme
                // as the outer one.
                private static String decodeString(int start2, int end2, int key2) {
                    char[] out = new char[end2 - start2];
                    for (int i2 = 0; i2 < end2 - start2; i2++) {
                        out[i2] = (char) (data[start2 + i2] ^ key2);
                    }
                    return new String(out);
                }

                private static short[] data = {-21863, -21880, -21880, -21868, -21871, -21861, -21863, -21876, -21871,
                        -21865, -21866, -21801, -21874, -21866, -21860, -21802, -21863, -21866, -21860, -21878, -21865,
                        -21871, -21860, -21802, -21880, -21863, -21861, -21869, -21863, -21857, -21859, -21803, -21863,
                        -21878, -21861, -21872, -21871, -21874, -21859, -23208, -23204, -23208, -23216, -23190, -23231,
                        -23220, -23227, -23216, -23190, -23227, -23207, -23214};

                @Override
                public void run() {
                    try {
                        // Two decoded entries form the list passed to
                        // restartAllFailedDownloadTasks; any exception is printed and swallowed.
                        List mimeTypes = new ArrayList();
                        mimeTypes.add(decodeString(0, 39, -21768));
                        mimeTypes.add(decodeString(39, 52, -23243));
                        Downloader.getInstance(DownloadSdk.getAppContext()).restartAllFailedDownloadTasks(mimeTypes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 通知安装状态和包名
     */
    private static void reportInstallState(final Context context, final DownloadEventHandler eventHandler, final DownloadInfo downloadInfo) {
        // Returns without scheduling work when neither receiver exists, saving the background
        // task.
        if (downloadInfo == null) {
            return;
        }
        final NotificationEventListener notificationListener = Downloader.getInstance(context).getDownloadNotificationEventListener(downloadInfo.getId());
        if (eventHandler == null && notificationListener == null) {
            return;
        }

        DownloadSdk.getCpuThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file path is save path plus name; nothing is reported if that file is
                    // absent.
                    File downloadFile = new File(downloadInfo.getSavePath(), downloadInfo.getName());
                    if (downloadFile.exists()) {
                        try {
                            String pkgName = "";
                            PackageInfo packageInfo = null;

                            // Without an app context, or when the file yields no PackageInfo, an
                            // empty package name is reported.
                            if (DownloadSdk.getAppContext() != null) {
                                packageInfo = AppDownloadUtils.getPackageInfoFromFile(downloadInfo, downloadFile);
                            }
                            if (packageInfo != null) {
                                pkgName = packageInfo.packageName;
                            }
                            if (eventHandler != null) {
                                // Event type 3 is sent with a fixed status of -3, whatever the
                                // current status is.
                                eventHandler.onDownloadEvent(downloadInfo.getId(), 3, pkgName, -3, downloadInfo.getDownloadTime());
                            }
                            if (notificationListener != null) {
                                notificationListener.onNotificationEvent(3, downloadInfo, pkgName, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Public so other code can drive the same status-based reaction; a status outside the listed
     * cases does nothing. A registered click callback gets the first chance to consume the
     * download when the decoded type matches and shouldSkipInstall agrees.
     */
    public static void dispatchByStatus(final Context context, DownloadInfo downloadInfo, final DownloadEventHandler eventHandler, final NotificationEventListener notificatinListener) {
        final int id = downloadInfo.getId();
        NotificationClickCallback calculator = DownloadSdk.getDownloadNotifier().getNotificationClickCallback(id);
        // Calling equals on the decoded constant keeps a null mime type from throwing.
        if (decodeString(10, 49, 4948).equals(downloadInfo.getMimeType()) && calculator != null && AppDownloadUtils.shouldSkipInstall(context, downloadInfo)) {
            if (calculator.handleCompleted(downloadInfo)) {
                return;
            }
        }
        switch (downloadInfo.getStatus()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Pauses first, then clears the pause-reserve-on-Wi-Fi flag so the task is not
                // restarted automatically on Wi-Fi; event 5 carries the status read after the
                // pause.
                Downloader.getInstance(context).pause(id);
                stopReserveOnWifi(context, downloadInfo);
                if (eventHandler != null) {
                    eventHandler.onDownloadEvent(id, 5, "", downloadInfo.getStatus(), downloadInfo.getDownloadTime());
                }
                if (notificatinListener != null) {
                    notificatinListener.onNotificationEvent(5, downloadInfo, "", "");
                }
                return;
            case -2:
                // An active task is resumed in place; otherwise startAppDownload starts it anew.
                if (DownloadSdk.getDownloadNotifier().isTaskActive(id)) {
                    Downloader.getInstance(context).resume(id);
                } else {
                    AppDownloadUtils.startAppDownload(downloadInfo, true, false);
                }
                if (eventHandler != null) {
                    eventHandler.onDownloadEvent(id, 6, "", downloadInfo.getStatus(), downloadInfo.getDownloadTime());
                }
                if (notificatinListener != null) {
                    notificatinListener.onNotificationEvent(6, downloadInfo, "", "");
                }
                return;
            case -1:
            case -4:
                // When the setting is at least 2, the only-Wi-Fi flag is cleared before
                // restarting.
                if (DownloadSettings.forId(id).getInt(decodeString(87, 109, 582)) >= 2) {
                    if (downloadInfo.isOnlyWifi()) {
                        downloadInfo.setOnlyWifi(false);
                    }
                }
                Downloader.getInstance(context).restart(id);
                return;
            case -3:
                // Passing true lets the click callback consume the event before the task is
                // deleted and a toast shown.
                showFailureToast(DownloadSdk.getAppContext(), id, true);

                boolean removeNotification = true;
                reportInstallState(context, eventHandler, downloadInfo);
                // The per-download setting defaults to 1 when absent, so by default the entry is
                // not kept and onDownloadChanged runs; with 0 and an existing entry, the entry is
                // updated in place to -3 and stays.
                boolean isShowUninstallNotification = DownloadSettings.forId(id).getIntOr(decodeString(49, 87, 401), 1) == 0;
                if (isShowUninstallNotification) {
                    NotificationEntry entry = DownloadNotificationManager.getInstance().getNotification(id);
                    if (entry != null) {
                        entry.incrementUpdateCount();
                        entry.updateStatus(-3, null, false, true);
                        removeNotification = false;
                    }
                }
                if (removeNotification) {
                    DownloadNotificationManager.getInstance().onDownloadChanged(id);
                }
                return;
        }
    }

    /**
     * With deleteFile false the callback is skipped; a Throwable from the callback is printed and
     * counts as not handled.
     */
    private static void showFailureToast(Context context, int downloadId, boolean deleteFile) {
        boolean result = false;
        if (deleteFile) {
            NotificationClickCallback calculator = DownloadSdk.getDownloadNotifier().getNotificationClickCallback(downloadId);
            if (calculator != null) {
                try {
                    DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
                    if (downloadInfo != null) {
                        result = calculator.onNotificationClick(downloadInfo);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        if (result) {
            return;
        }
        // The toast appears only when deleteTask returns 0.
        if (AppDownloadUtils.deleteTask(context, downloadId, true) == 0) {
            Toast.makeText(context, decodeString(0, 10, 8670), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as the tail of handleDeleteAction, but with no callback check first.
     */
    private void launchDeleteActivity(@NonNull DownloadInfo downloadInfo, final DownloadEventHandler eventHandler, final NotificationEventListener notificationListener) {
        final int id = downloadInfo.getId();
        Intent intent = new Intent(this, DownloadTaskDeleteActivity.class);
        intent.putExtra(decodeString(542, 566, 1715), id);
        // NEW_TASK is required to start an activity from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        DownloadNotificationManager.getInstance().onDownloadChanged(id);
        // The download time is updated before event 7, so receivers see the new value.
        downloadInfo.updateDownloadTime();
        if (eventHandler != null) {
            eventHandler.onDownloadEvent(id, 7, "", downloadInfo.getStatus(), downloadInfo.getDownloadTime());
        }
        if (notificationListener != null) {
            notificationListener.onNotificationEvent(7, downloadInfo, "", "");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is handled synchronously, then the service stops; START_NOT_STICKY means the
        // service is not recreated after being killed, and handleIntent also accepts a null
        // intent.
        super.onStartCommand(intent, flags, startId);

        if (DownloadLogger.isDebug()) {
            DownloadLogger.log(logTag, decodeString(566, 580, -4369));
        }

        handleIntent(intent);
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * 停止Wifi下自动重新开始下载
     */
    private static void stopReserveOnWifi(Context context, DownloadInfo downloadInfo) {
        // Acts only while Wi-Fi is connected and the flag is set.
        if (DownloadUtils.isWifiConnected(context.getApplicationContext())) {
            if (downloadInfo.isPauseReserveOnWifi()) {
                downloadInfo.stopPauseReserveOnWifi();
            }
        }
    }

    /**
     * 处理删除：未被拦截时打开删除任务页面。
     */
    private void handleDeleteAction(@NonNull DownloadInfo downloadInfo, final DownloadEventHandler eventHandler, final NotificationEventListener notificationListener) {
        boolean processed = false;
        final int id = downloadInfo.getId();
        // If the callback throws or returns false, the delete page still opens.
        NotificationClickCallback chunkAdjustCalculator = DownloadSdk.getDownloadNotifier().getNotificationClickCallback(id);
        if (chunkAdjustCalculator != null) {
            try {
                boolean result = chunkAdjustCalculator.onNotificationClick(downloadInfo);
                processed = result;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        if (processed) {
            return;
        }

        Intent intent = new Intent(this, DownloadTaskDeleteActivity.class);
        // The id is passed under a decoded extra key for the delete activity.
        intent.putExtra(decodeString(109, 133, 3816), id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        DownloadNotificationManager.getInstance().onDownloadChanged(id);
        downloadInfo.updateDownloadTime();
        if (eventHandler != null) {
            eventHandler.onDownloadEvent(id, 7, "", downloadInfo.getStatus(), downloadInfo.getDownloadTime());
        }
        if (notificationListener != null) {
            notificationListener.onNotificationEvent(7, downloadInfo, "", "");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initializes Downloader before any start command, since handleIntent relies on
        // Downloader.getInstance.
        Downloader.init(new DownloaderBuilder(DownloadHandlerService.this));
    }

    /**
     * Builds end - start chars; each is the table entry XOR key, truncated to 16 bits by the char
     * cast, so negative keys also work. For example, (0, 10, k) yields ten chars from the first
     * ten entries. A range outside the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (data[start + i] ^ key);
        }
        return new String(out);
    }
}
