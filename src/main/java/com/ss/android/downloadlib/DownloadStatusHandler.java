/*
 * Reacts to download status changes by sending events, showing toasts, and starting install or
 * storage checks for ad downloads. onDownloadStatus first sends an event for any failure that
 * carries an exception, then looks up the ad record and stops if there is none. For status -1 it
 * handles one specific error code and the disk-full case, then sends a finish event with a
 * truncated message and dispatches the failure. Statuses -3, 2001 and 11 go to AdDownloadHelper.
 * Status 11 may also register a foreground listener that repeatedly asks DownloadDelayController
 * to continue while captured space figures show a shortage.
 */
package com.ss.android.downloadlib;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.DownloadDelayController;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.clean.DownloadCompleteTask;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadEventSender;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.downloadlib.util.DownloadStatsBuilder;
import com.ss.android.socialbase.appdownloader.depend.DownloadNotifyHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.AppStatusManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import org.json.JSONObject;

public class DownloadStatusHandler implements DownloadNotifyHandler {

    private static String TAG = "c";
    /**
     * Masked event names and setting keys, cut into seven slices: 0–15, 15–36, 36–61, 61–81,
     * 81–107, 107–127 and 127–151. Each call site uses its own XOR key.
     */
    private static short[] encoded = {5262, 5253, 5277, 5252, 5254, 5253, 5259, 5262, 5301, 5260, 5259, 5251, 5254, 5263,
            5262, 3672, 3651, 3661, 3679, 3672, 3699, 3675, 3653, 3672, 3652, 3651, 3673, 3672, 3699, 3650, 3657, 3672,
            3675, 3651, 3678, 3655, 9140, 9151, 9127, 9150, 9148, 9151, 9137, 9140, 9103, 9142, 9137, 9145, 9148, 9141,
            9140, 9103, 9142, 9151, 9122, 9103, 9123, 9120, 9137, 9139, 9141, 4512, 4523, 4531, 4522, 4520, 4523, 4517,
            4512, 4507, 4519, 4517, 4522, 4507, 4534, 4513, 4535, 4528, 4517, 4534, 4528, 7590, 7613, 7610, 7586, 7562,
            7611, 7610, 7562, 7600, 7611, 7610, 7584, 7602, 7613, 7562, 7590, 7589, 7604, 7606, 7600, 7562, 7585, 7610,
            7604, 7590, 7585, 5423, 5426, 5417, 5423, 5434, 5438, 5411, 5413, 5412, 5397, 5415, 5433, 5421, 5397, 5414,
            5423, 5412, 5421, 5438, 5410, 8612, 8613, 8586, 8635, 8635, 8591, 8612, 8636, 8613, 8615, 8612, 8618, 8623,
            8582, 8612, 8613, 8610, 8639, 8612, 8633, 8600, 8622, 8613, 8623};
    /**
     * Used to post toasts to the main looper, whatever thread delivers the status.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDownloadStatus(final DownloadInfo downloadInfo, final BaseException e, final int curStatus) {
        if (downloadInfo == null) {
            return;
        }
        // This event is sent before the ad-record lookup, so downloads with no ad record get it
        // too.
        if (curStatus == -1 && e != null) {
            final JSONObject extra = new JSONObject();
            DownloadStatsBuilder.putBasicDownloadInfo(downloadInfo, extra);
            AdDownloadHelper.fillDownloadInfo(extra, downloadInfo);
            DownloadEventSender.sendDownloadEventNoData(decode(0, 15, 5354), extra.toString());
        }
        // Everything below runs only for downloads that have an ad record.
        AdDownloadRecord downloadModel = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if (downloadModel == null) {
            return;
        }
        try {
            if (curStatus == -1) {
                BaseException outException = null;
                if (e != null) {
                    // The toast for error code 1049 is shown only when this per-download setting
                    // is 1; the default 0 keeps it off.
                    final int switchValue = DownloadSettings.forId(downloadInfo.getId()).getIntOr(decode(15, 36, 3628), 0);
                    if (switchValue == 1 && e.getErrorCode() == 1049) {
                        mainHandler.post(new Runnable() {
                            // Masked toast text: one 11-char slice with key -26376.
                            private final short[] encoded = {-744, -6231, -6620, 26612, 4879, -4040, -227, -6231, -6620,
                                    4934, -6250};

                            @Override
                            public void run() {
                                final String tip = decode(0, 11, -26376);
                                // Toast type 5 is shown with no download model attached.
                                DownloadConfigHolder.settings().showToast(5, DownloadConfigHolder.getContext(), null, tip, null, 0);
                            }

                            // Rebuilds a string from its XOR-masked char codes.
                            private String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (encoded[start + index] ^ key);
                                }
                                return new String(chars);
                            }
                        });
                    }
                    if (DownloadUtils.isDiskFullError(e)) {
                        if (DownloadConfigHolder.getDownloadVisibility() != null) {
                            DownloadConfigHolder.getDownloadVisibility().notifyDownloadFailed(downloadModel.getAdId());
                        }
                        // This disk-full event is sent on every such failure. The second event and
                        // the download check are sent only when the record is not marked
                        // fail-handled.
                        AdEventReporter.getInstance().sendEventWithModel(decode(36, 61, 9168), downloadModel);
                        if (!downloadModel.isFailHandled()) {
                            AdEventReporter.getInstance().sendEventWithModel(decode(61, 81, 4548), downloadModel);
                            queueDownloadCheck(downloadInfo);
                        }

                        // A toast needs three things: no visibility provider or one that is not
                        // showing, a model that asks for toasts, and a setting of 1 under the
                        // slice 81–107 key.
                        if (DownloadConfigHolder.getDownloadVisibility() == null || !DownloadConfigHolder.getDownloadVisibility().isShowing()) {
                            DownloadModel downloadModel2 = AdModelLoader.getInstance().getModel(downloadModel.getAdId());
                            if (downloadModel2 != null && downloadModel2.isShowToast()) {
                                final DownloadSettings settings = DownloadSettings.forId(downloadInfo.getId());
                                int enabledFlag = settings.getIntOr(decode(81, 107, 7637), 0);
                                if (enabledFlag == 1) {
                                    mainHandler.post(new Runnable() {
                                        // Masked data: slice 0–26 is a setting key, and slice
                                        // 26–41 is the fallback toast text.
                                        private final short[] encoded = {-21553, -21554, -21506, -21564, -21553, -21554,
                                                -21548, -21562, -21559, -21506, -21550, -21551, -21568, -21566, -21564,
                                                -21506, -21547, -21554, -21568, -21550, -21547, -21506, -21547, -21564,
                                                -21543, -21547, -11801, -14389, -5609, -7705, -13515, 9403, -190, 15612,
                                                20035, 15032, -8374, -15031, -6847, -7998, 15002};

                                        @Override
                                        public void run() {
                                            // The text comes from the per-download setting,
                                            // falling back to the decoded default when the setting
                                            // is absent.
                                            String tip = settings.getStringOr(decode(0, 26, -21599), decode(26, 41, -20145));
                                            DownloadConfigHolder.settings().showToast(2, DownloadConfigHolder.getContext(), downloadModel2, tip, null, 0);
                                        }

                                        // Rebuilds a string from its XOR-masked char codes.
                                        private String decode(int start, int end, int key) {
                                            char[] chars = new char[end - start];
                                            for (int index = 0; index < end - start; index++) {
                                                chars[index] = (char) (encoded[start + index] ^ key);
                                            }
                                            return new String(chars);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // The message cap comes from global settings, with a default of 500. The
                    // rebuilt exception keeps the original error code but carries the truncated
                    // message.
                    final int maxMsgLength = DownloadConfigHolder.getSettings().optInt(decode(107, 127, 5450), 500);
                    final String msg = CommonUtils.truncate(e.getMessage(), maxMsgLength);
                    outException = new BaseException(e.getErrorCode(), msg);
                }

                // outException stays null when e is null, so the finish event then has no
                // exception. dispatchDownloadFailed always receives the original e.
                AdEventReporter.getInstance().sendDownloadFinishEvent(downloadInfo, outException);
                DownloadTaskManager.getInstance().dispatchDownloadFailed(downloadInfo, e, "");

            } else if (curStatus == -3) {
                AdDownloadHelper.handleAdDownload(downloadInfo, downloadModel);
            } else if (curStatus == 2001) {
                // Status 2001 passes 2001 to startInstallCheck, while status 11 passes 2000.
                AdDownloadHelper.getInstance().startInstallCheck(downloadInfo, downloadModel, 2001);
            } else if (curStatus == 11) {
                AdDownloadHelper.getInstance().startInstallCheck(downloadInfo, downloadModel, 2000);
                // The storage check is skipped once the record is marked space-check-done.
                if (!downloadModel.isSpaceCheckDone()) {
                    monitorStorageSpace(downloadInfo, downloadModel);
                }
            }
        } catch (Exception e2) {
            // Any exception from the branches above is passed to the holder's handler with a
            // masked tag instead of propagating to the caller.
            DownloadConfigHolder.getExceptionHandler().handleException(e2, decode(127, 151, 8651));
        }
    }

    private void monitorStorageSpace(DownloadInfo downloadInfo, AdDownloadRecord downloadModel) {
        long freeSpace;
        // A value of -1 is treated below as an unknown free-space size.
        freeSpace = CommonUtils.getFileSize(Environment.getDataDirectory(), -1);

        // The reserve is a tenth of the data partition's total, capped at 524288000 bytes (500
        // MiB). For example, 64 GB total gives 6.4 GB, so the cap applies; 2 GB total gives about
        // 200 MB.
        long reserveSpace = Math.min(524288000L, CommonUtils.getStorageTotalBytes(Environment.getDataDirectory()) / 10); // 预留的手机容量
        long totalSize = downloadInfo.getTotalBytes();
        // Required space is 2.5 times the download size plus the reserve. For example, 100000000
        // bytes with the cap reserve gives 250000000 + 524288000 = 774288000 bytes.
        double requiredSpace = totalSize * 2.5 + reserveSpace;

        boolean spaceIsEnough = true;
        // Space counts as enough whenever either size is -1.
        if (freeSpace > -1 && totalSize > -1 && freeSpace < requiredSpace) {
            spaceIsEnough = false;
        }
        // The byte deficit is compared with the value DownloadDelayController.getDelayMillis()
        // returns; resumeIfPending is called for this id only when the deficit is larger.
        if (!spaceIsEnough && (requiredSpace - freeSpace) > DownloadDelayController.getDelayMillis()) {
            DownloadDelayController.resumeIfPending(downloadInfo.getId());
        }
        final long requiredSpaceFinal = (long) requiredSpace;
        final long freeSpaceFinal = freeSpace;
        final long totalSizeFinal = totalSize;
        // The listener is registered whether or not space was short, and it acts only on
        // foreground transitions.
        AppStatusManager.getInstance().registerListener(new AppStatusManager.StatusListener() {
            private final short[] encoded = {2848, 2863, 2854, 2850, 2861, 2844, 2864, 2867, 2850, 2848, 2854, 2844, 2858,
                    2861, 2864, 2871, 2850, 2863, 2863, 4283, 4284, 4257, 4262, 4275, 4286, 4286, 4237, 4284, 4285,
                    4237, 4279, 4284, 4285, 4263, 4277, 4282, 4237, 4257, 4258, 4275, 4273, 4279};

            @Override
            public void onForeground() {
                // Once the record is satisfied, the listener removes itself and ends the checks.
                if (CommonUtils.isDownloadModelSatisfied(downloadModel)) {
                    AppStatusManager.getInstance().unregisterListener(this);
                    return;
                }
                // This uses the figures captured at registration, not fresh readings, so the test
                // gives the same answer on every foreground.
                if (freeSpaceFinal > -1 && totalSizeFinal > -1 && freeSpaceFinal < requiredSpace) {
                    AdEventReporter.getInstance().sendEventWithJson(decode(0, 19, 2883),
                            DownloadDelayController.wrapInJson(decode(19, 42, 4306)), downloadModel);
                    // Only when tryContinueDownload accepts the deficit does the listener stop and
                    // mark the check done; otherwise the event is sent again on the next
                    // foreground.
                    if (DownloadDelayController.tryContinueDownload(downloadInfo, requiredSpaceFinal - freeSpaceFinal)) {
                        AppStatusManager.getInstance().unregisterListener(this);
                        downloadModel.setSpaceCheckDone(true);
                    }
                }
            }

            // Background transitions are ignored.
            @Override
            public void onBackground() {
            }

            // Rebuilds a string from its XOR-masked char codes.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Does nothing unless the downloader flag is on for this id; otherwise DownloadCompleteTask
     * runs asynchronously on the cached pool.
     */
    private void queueDownloadCheck(@NonNull DownloadInfo downloadInfo) {
        if (!DownloadSettingsHelper.isDownloaderFlagOn(downloadInfo.getId())) {
            return;
        }
        AsyncExecutor.getInstance().executeInCachedDefault(new DownloadCompleteTask(downloadInfo));
    }

    // Rebuilds a string from its XOR-masked char codes.
    private static String decode(int start, int end, int key) {
        // end is exclusive, and the slice must fit inside the class-level encoded array.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
