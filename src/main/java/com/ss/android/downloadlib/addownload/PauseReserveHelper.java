/*
 * Decides whether a download should get a pause-until-Wi-Fi reservation. If so, it stores a
 * listener in a static slot and calls TTDelegateActivity.startPendingDownload. reserveWifiPause
 * reports a missing record or DownloadInfo as an error. Otherwise it sends an event recording
 * whether the feature is enabled for the record. It returns true only when the feature is enabled,
 * the status is pausable, Wi-Fi is not connected and the download has no reservation yet. The
 * stored listener, read back through getCallback, clears the slot, updates the latest DownloadInfo
 * for the same id, sends an event and hands the record to the action callback.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.chain.DownloadActionCallback;
import com.ss.android.downloadlib.addownload.listener.DownloadActionListener;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import org.json.JSONObject;

public class PauseReserveHelper {
    /**
     * A single static slot, so a new reservation replaces any listener still waiting for a
     * response.
     */
    private static DownloadActionListener callback;

    private static short[] encodedStrings = {3368, 3374, 3365, 3342, 3385, 3370, 3385, 3374, 3375, 3385, 3339, 3381, 3386, 3381, 3452, 3378, 3389, 3368, 3381, 3370, 3385, 3345, 3379, 3384, 3385, 3376, 3452, 3378, 3369, 3376, 3376, 7065, 7071, 7060, 7103, 7048, 7067, 7048, 7071, 7070, 7048, 7098, 7044, 7051, 7044, 7117, 7044, 7043, 7051, 7042, 7117, 7043, 7064, 7041, 7041, 954, 958, 928, 957, 938, 929, 918, 954, 957, 936, 957, 956, 954, 7801, 7784, 7804, 7802, 7788, 7766, 7803, 7788, 7802, 7788, 7803, 7807, 7788, 7766, 7806, 7776, 7791, 7776, 7766, 7802, 7806, 7776, 7805, 7786, 7777, 7766, 7802, 7805, 7784, 7805, 7804, 7802};

    public static boolean isPausableStatus(int status) {
        // True for the status codes 1, 2, 3, 4, 5, 7 and 8. Any other value, such as 0, 6 or a
        // negative code, is false.
        if (status != 1 && status != 2 && status != 3 && status != 4 && status != 5 && status != 7 && status != 8) {
            return false;
        }
        return true;
    }

    public static boolean reserveWifiPause(final AdDownloadRecord downloadModel, final DownloadInfo downloadInfo, int status, final DownloadActionCallback actionCallback) {
        if (downloadModel == null) {
            ErrorReporter.getInstance().reportError(decodeString(0, 31, 3420));
            return false;
        }
        if (downloadInfo == null) {
            ErrorReporter.getInstance().reportError(decodeString(31, 55, 7149));
            return false;
        }
        // Only the id is captured, so the listener re-reads the current DownloadInfo from
        // Downloader when it fires instead of using this possibly stale object.
        final int id = downloadInfo.getId();
        boolean isAdDownloadEnabled = DownloadSettingsHelper.isAdDownloadEnabled(downloadModel);
        JSONObject jsonObject = new JSONObject();
        try {
            // The enabled flag is sent as 1 or 0.
            jsonObject.putOpt(decodeString(55, 68, 969), Integer.valueOf(isAdDownloadEnabled ? 1 : 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event goes out before the enabled check, so it is recorded even on the paths below
        // that return false.
        com.ss.android.downloadlib.database.AdEventReporter.getInstance().sendEventWithJson(decodeString(68, 100, 7689), jsonObject, downloadModel);
        if (!isAdDownloadEnabled) {
            return false;
        }
        if (!isPausableStatus(status)) {
            return false;
        }
        // A reservation is offered only off Wi-Fi; with Wi-Fi connected the method falls through
        // to false.
        if (!DownloadUtils.isWifiConnected(DownloadConfigHolder.getContext())) {
            // A download that already has a reservation returns false, so no second listener is
            // stored and no activity is started.
            if (downloadInfo.hasPauseReservedOnWifi()) {
                return false;
            }
            // The listener is stored before startPendingDownload runs, so getCallback already
            // returns it during and after that call.
            setCallback(new DownloadActionListener() {
                // This anonymous class has its own string table and decodeString, which shadow the
                // outer ones inside its methods.
                private static short[] encodedStrings = {4459, 4474, 4462, 4456, 4478, 4420, 4457, 4478, 4456, 4478, 4457, 4461, 4478, 4420, 4460, 4466, 4477, 4466, 4420, 4472, 4468, 4469, 4477, 4466, 4457, 4470, 2457, 2440, 2460, 2458, 2444, 2486, 2459, 2444, 2458, 2444, 2459, 2463, 2444, 2486, 2462, 2432, 2447, 2432, 2486, 2442, 2440, 2439, 2442, 2444, 2437};

                @Override
                public void onConfirm() {
                    // Clearing the slot first means a later lookup through getCallback finds null
                    // instead of this listener.
                    PauseReserveHelper.setCallback(null);
                    DownloadInfo latestInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(id);
                    // If the download no longer exists, the reservation and the event are skipped,
                    // but actionCallback is still called.
                    if (latestInfo != null) {
                        latestInfo.startPauseReserveOnWifi();
                        NetworkRetryScheduler.getInstance().handleDownloadFailure(latestInfo);
                        AdEventReporter.getInstance().sendSimpleEvent(decodeString(0, 26, 4379), downloadModel);
                    }
                    // actionCallback must be non-null, because it is dereferenced here and in
                    // onCancel without a check.
                    actionCallback.onResult(downloadModel);
                }

                @Override
                public void onCancel() {
                    PauseReserveHelper.setCallback(null);
                    DownloadInfo latestInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(id);
                    if (latestInfo != null) {
                        // Unlike onConfirm, the cancel event below is sent even when the
                        // DownloadInfo is gone.
                        latestInfo.stopPauseReserveOnWifi();
                    }
                    AdEventReporter.getInstance().sendSimpleEvent(decodeString(26, 51, 2537), downloadModel);
                    actionCallback.onResult(downloadModel);
                }

                // XOR-decodes the slice [start, end) of encodedStrings with the given key.
                private static String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedStrings[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
            TTDelegateActivity.startPendingDownload(downloadModel);
            // True means the reservation flow has started; the outcome arrives later through
            // actionCallback.
            return true;
        }
        return false;
    }

    public static DownloadActionListener getCallback() {
        return callback;
    }

    public static void setCallback(DownloadActionListener downloadActionListener) {
        callback = downloadActionListener;
    }

    // XOR-decodes the slice [start, end) of encodedStrings with the given key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
