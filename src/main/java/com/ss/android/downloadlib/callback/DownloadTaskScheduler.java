/*
 * Schedules delayed follow-up checks for ad downloads and, when a check calls for it, posts a
 * download notification and reports the outcome. The public methods pick one of three private
 * schedulers (install, retry or resume) and a delay, which is either 5 or a per-download setting
 * that defaults to 5. Each scheduler returns unless another per-download setting reads exactly 1,
 * warms the notification icon cache, and posts a Runnable to AsyncExecutor. The Runnable reads the
 * DownloadInfo again, fills a JSON object with a check type code and basic info, then either
 * records a reason code or calls showNotification, and finally sends one event with that JSON. A
 * single instance is created lazily through InstanceHolder.
 */
package com.ss.android.downloadlib.callback;

import android.text.TextUtils;
import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.AsyncExecutor;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadStatsBuilder;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.socialbase.appdownloader.ui.DownloadNotification;
import com.ss.android.socialbase.appdownloader.ui.NotificationPermissionHelper;
import com.ss.android.socialbase.appdownloader.ui.NotificationManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

import org.json.JSONObject;

public class DownloadTaskScheduler {

    /**
     * Masked table for every string in the outer class; each call site decodes a fixed slice of it
     * with its own key.
     */
    private static short[] ENCODED_CHARS = {4583, 4592, 4592, 4589, 4592, 4573, 4577, 4589, 4582, 4583, 9881, 9870,
            9870, 9875, 9870, 9891, 9887, 9875, 9880, 9881, 6548, 6559, 6535, 6558, 6556, 6559, 6545, 6548, 6575, 6558,
            6559, 6532, 6553, 6550, 6553, 6547, 6545, 6532, 6553, 6559, 6558, 6575, 6531, 6552, 6559, 6535, 9654, 9655,
            9644, 9649, 9662, 9649, 9659, 9657, 9644, 9649, 9655, 9654, 9607, 9655, 9640, 9644, 9607, 9706, 6959, 6958,
            6965, 6952, 6951, 6952, 6946, 6944, 6965, 6952, 6958, 6959, 6942, 6958, 6961, 6965, 6942, 7027, 2661, 2660,
            2687, 2658, 2669, 2658, 2664, 2666, 2687, 2658, 2660, 2661, 2644, 2660, 2683, 2687, 2644, 2617, 4846, 4847,
            4852, 4841, 4831, 4835, 4847, 4846, 4852, 4841, 4846, 4853, 4837, 4831, 4836, 4837, 4844, 4833, 4857, 4831,
            4851, 4837, 4835, 4851, 7414, 7415, 7404, 7409, 7367, 7409, 7414, 7403, 7404, 7417, 7412, 7412, 7367, 7420,
            7421, 7412, 7417, 7393, 7367, 7403, 7421, 7419, 7403, 3927, 3926, 3917, 3920, 3942, 3926, 3913, 3932, 3927,
            3942, 3933, 3932, 3925, 3928, 3904, 3942, 3914, 3932, 3930, 3914};

    /**
     * 加载通知的缓存
     */
    public void cacheIconUrl(int downloadId) {

        // Loads the icon only when no bitmap is cached for this id and the download is known. A
        // loaded icon is therefore usually ready before the delayed notification is built.
        if (NotificationManager.getInstance().getCachedBitmap(downloadId) == null) {
            DownloadInfo info = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadId);
            if (info != null) {
                NotificationManager.getInstance().loadBitmapAsync(downloadId, info.getIconUrl());
            }
        }
    }

    /**
     * 通知指定安装,默认延时
     */
    public void scheduleInstallCheckDefault(@NonNull AdDownloadRecord record) {
        // Uses a fixed delay of 5 and ignores the configured delay that scheduleNotification
        // reads.
        scheduleInstallCheck(record, 5L);
    }

    /**
     * 安装后检测
     */
    public void scheduleInstallCheck(@NonNull AdDownloadRecord record, long delayMinute) {
        // The download id is taken from record.getDownloadType(), and every later lookup for this
        // check uses that value.
        final int downloadId = record.getDownloadType();
        int isAuto = DownloadSettings.forId(downloadId).getInt(decode(82, 100, 2571));
        // Nothing is scheduled, and no event is sent, unless this per-download setting equals 1.
        if (isAuto != 1) {
            return;
        }

        cacheIconUrl(downloadId);

        // The delay is multiplied by 1000 before being handed to scheduleDelayed, so the default 5
        // is passed as 5000.
        AsyncExecutor.getInstance().scheduleDelayed(new Runnable() {
            // Each Runnable carries its own masked table with three slices, [0,17), [17,27) and
            // [27,57). Negative entries XORed with negative keys still narrow to valid chars.
            private short[] encodedChars = {-16961, -16961, -16977, -16988, -16964, -16987, -16985, -16988, -16982,
                    -16977, -16978, -16967, -17004, -16961, -16974, -16965, -16978, -19945, -19968, -19968, -19939,
                    -19968, -19923, -19951, -19939, -19946, -19945, -17449, -17444, -17468, -17443, -17441, -17444,
                    -17454, -17449, -17428, -17443, -17444, -17465, -17446, -17451, -17446, -17456, -17454, -17465,
                    -17446, -17444, -17443, -17428, -17465, -17471, -17462, -17428, -17472, -17445, -17444, -17468};

            @Override
            public void run() {
                // Reads the download again at run time, because its state may have changed during
                // the delay. The result can be null and is passed on as it is.
                DownloadInfo currentInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadId);
                JSONObject tmpJson = new JSONObject();
                // Check type code 3 marks an install check; the retry check writes 2 and the
                // resume check writes 1 under the same key.
                CommonUtils.putJsonSafely(tmpJson, decode(0, 17, -16949), 3);
                DownloadStatsBuilder.putBasicDownloadInfo(currentInfo, tmpJson);
                // An empty log-extra value records reason 1003 and skips the notification;
                // otherwise showNotification decides.
                if (TextUtils.isEmpty(record.getLogExtra())) {
                    CommonUtils.putJsonSafely(tmpJson, decode(17, 27, -19854), 1003);
                } else {
                    showNotification(downloadId, record, tmpJson);
                }
                // Sent on both branches, so every check that passes the setting gate produces
                // exactly one event of this kind.
                AdEventReporter.getInstance().sendEventWithJsonParams(decode(27, 57, -17485), tmpJson, record);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        }, delayMinute * 1000);
    }

    /**
     * 重试
     *
     * @param record       下载的广告类
     * @param delayMinutes 延时的时间,单位：秒
     */
    private void scheduleRetryCheck(@NonNull AdDownloadRecord record, long delayMinutes) {
        final int downloadId = record.getDownloadType();
        int isAuto = DownloadSettings.forId(downloadId).getInt(decode(64, 82, 6977));
        if (isAuto != 1) {
            return;
        }

        cacheIconUrl(downloadId);

        AsyncExecutor.getInstance().scheduleDelayed(new Runnable() {
            private short[] encodedChars = {-24259, -24259, -24275, -24282, -24258, -24281, -24283, -24282, -24280,
                    -24275, -24276, -24261, -24298, -24259, -24272, -24263, -24276, -22462, -22443, -22443, -22456,
                    -22443, -22408, -22460, -22456, -22461, -22462, -22350, -22343, -22367, -22344, -22342, -22343,
                    -22345, -22350, -22391, -22344, -22343, -22366, -22337, -22352, -22337, -22347, -22345, -22366,
                    -22337, -22343, -22344, -22391, -22366, -22364, -22353, -22391, -22363, -22338, -22343, -22367};

            @Override
            public void run() {
                // Fetched again after the delay, as in the install check.
                DownloadInfo currentInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadId);
                JSONObject tmpJson = new JSONObject();
                CommonUtils.putJsonSafely(tmpJson, decode(0, 17, -24247), 2);
                DownloadStatsBuilder.putBasicDownloadInfo(currentInfo, tmpJson);
                // Here the notification is shown only when the download model is not satisfied; a
                // satisfied model records reason 1002 instead.
                if (CommonUtils.isDownloadModelSatisfied(record)) {
                    CommonUtils.putJsonSafely(tmpJson, decode(17, 27, -22489), 1002);
                } else {
                    showNotification(downloadId, record, tmpJson);
                }
                AdEventReporter.getInstance().sendEventWithJsonParams(decode(27, 57, -22314), tmpJson, record);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        }, delayMinutes * 1000);
    }

    /**
     * 继续
     *
     * @param record       下载的广告类
     * @param delayMinutes 延时的时间,需要单位：秒
     */
    private void scheduleResumeCheck(@NonNull AdDownloadRecord record, long delayMinutes) {
        final int downloadId = record.getDownloadType();
        int isAuto = DownloadSettings.forId(downloadId).getInt(decode(46, 64, 9688));
        if (isAuto != 1) {
            return;
        }

        cacheIconUrl(downloadId);

        AsyncExecutor.getInstance().scheduleDelayed(new Runnable() {
            private short[] encodedChars = {-25384, -25384, -25400, -25405, -25381, -25406, -25408, -25405, -25395,
                    -25400, -25399, -25378, -25357, -25384, -25387, -25380, -25399, -22161, -22152, -22152, -22171,
                    -22152, -22187, -22167, -22171, -22162, -22161, -17299, -17306, -17282, -17305, -17307, -17306,
                    -17304, -17299, -17322, -17305, -17306, -17283, -17312, -17297, -17312, -17302, -17304, -17283,
                    -17312, -17306, -17305, -17322, -17283, -17285, -17296, -17322, -17286, -17311, -17306, -17282};

            @Override
            public void run() {
                DownloadInfo currentInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadId);
                JSONObject tmpJson = new JSONObject();
                CommonUtils.putJsonSafely(tmpJson, decode(0, 17, -25428), 1);
                DownloadStatsBuilder.putBasicDownloadInfo(currentInfo, tmpJson);
                // The notification appears only for an existing download whose real status is -2
                // and that is not a pause reserved for Wi-Fi. Every other case, including a null
                // info, records reason 1001. The null test here keeps getRealStatus from throwing.
                if (currentInfo != null && -2 == currentInfo.getRealStatus() &&
                        !currentInfo.isPauseReserveOnWifi()) {
                    showNotification(downloadId, record, tmpJson);
                } else {
                    CommonUtils.putJsonSafely(tmpJson, decode(17, 27, -22262), 1001);
                }
                AdEventReporter.getInstance().sendEventWithJsonParams(decode(27, 57, -17399), tmpJson, record);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        }, delayMinutes * 1000);
    }

    /**
     * 根据指定down载信息显示通知栏
     *
     * @param downloadId 下载id
     * @param record     下载的广告信息
     * @param tmpJson    要填充的json数据
     */
    private void showNotification(int downloadId, AdDownloadRecord record, JSONObject tmpJson) {

        // Notifications are disabled: reason 1004 is written into the caller's JSON, and the
        // caller still sends its own event.
        if (!NotificationPermissionHelper.isNotificationEnabled()) {
            CommonUtils.putJsonSafely(tmpJson, decode(0, 10, 4482), 1004);
            return;
        }

        DownloadInfo currentInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadId);
        if (currentInfo == null) {
            // The download vanished during the delay: reason 1005 is recorded and no notification
            // is built.
            CommonUtils.putJsonSafely(tmpJson, decode(10, 20, 9980), 1005);
            return;
        }

        NotificationEntry entry = DownloadNotificationManager.getInstance().getNotification(downloadId);
        if (entry != null) {
            // Any existing entry for this id is cancelled first, so the manager ends up with one
            // entry per download.
            DownloadNotificationManager.getInstance().cancelNotification(downloadId);
        }

        entry = new DownloadNotification(DownloadConfigHolder.getContext(), downloadId,
                currentInfo.getTitle(), currentInfo.getSavePath(), currentInfo.getName(),
                currentInfo.getExtra());

        // Byte counts and status are set before the entry is added, so its first update shows the
        // current progress.
        entry.setDownloadedBytes(currentInfo.getCurBytes());
        entry.setTotalBytes(currentInfo.getTotalBytes());
        entry.updateStatus(currentInfo.getStatus(), null, false, false);
        DownloadNotificationManager.getInstance().addNotification(entry);
        entry.onStatusUpdated(null, false);
        // Sent only when a notification was actually posted, on top of the event the calling
        // Runnable sends.
        AdEventReporter.getInstance().sendEventWithJsonParams(decode(20, 46, 6640), tmpJson, record);
    }

    /**
     * 弹出通知栏，使用配置的延时
     */
    public void scheduleNotification(@NonNull AdDownloadRecord record) {
        // Reads the configured delay, defaulting to 5 when unset, and runs an install check.
        int delayTime = DownloadSettings.forId(record.getDownloadType()).getIntOr(decode(147, 167, 3897), 5);
        scheduleInstallCheck(record, delayTime);
    }

    /**
     * 重试检测,默认延时
     */
    public void scheduleRetry(@NonNull AdDownloadRecord record) {
        // Runs a retry check with the fixed delay of 5.
        scheduleRetryCheck(record, 5);
    }

    /**
     * 弹出通知栏
     */
    public void scheduleOpenCheck(@NonNull AdDownloadRecord record) {
        // Reads a different configured delay, also defaulting to 5, but runs a retry check rather
        // than an install check.
        int delayTime = DownloadSettings.forId(record.getDownloadType()).getIntOr(decode(124, 147, 7320), 5);
        scheduleRetryCheck(record, delayTime);
    }

    /**
     * 按默认延时弹出通知,忽略配置延时
     */
    public void scheduleDefault(AdDownloadRecord record) {
        // Runs a resume check with the fixed delay of 5, ignoring the configured one.
        scheduleResumeCheck(record, 5);
    }

    /**
     * 恢复
     */
    public void scheduleResume(AdDownloadRecord record) {
        // This is the only public entry point that tolerates a null record; it simply returns.
        if (record == null) {
            return;
        }
        int delayTime = DownloadSettings.forId(record.getDownloadType()).getIntOr(decode(100, 124, 4736), 5);
        scheduleResumeCheck(record, delayTime);
    }

    private DownloadTaskScheduler() {

    }

    public static DownloadTaskScheduler getInstance() {
        // The holder class is initialised on the first call, which creates the single instance
        // lazily without locking.
        return InstanceHolder.INSTANCE;
    }

    // Strings are stored XOR-masked; the characters in [start, end) are unmasked with the key.
    private static String decode(int start, int end, int key) {
        // For example, decode(0, 10, 4482) returns 10 characters built from entries 0 through 9,
        // each XORed with 4482.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_CHARS[start + index] ^ key);
        }
        return new String(chars);
    }

    private static class InstanceHolder {
        private static DownloadTaskScheduler INSTANCE = new DownloadTaskScheduler();
    }

}
