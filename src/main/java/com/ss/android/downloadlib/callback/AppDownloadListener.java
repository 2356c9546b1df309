/*
 * Turns download lifecycle callbacks from the downloader layer into ad event reports and follow-up
 * scheduling. onDownloadEvent resolves the download id to a DownloadInfo through the Downloader
 * singleton and then to an AdDownloadRecord through AdModelLoader. It drops the event when either
 * lookup fails, and otherwise lets the event code pick a report or, for code 1, a scheduled check.
 * The other callbacks handle a failed download, a package name set on a finished download, install
 * confirmation and opening a landing page. The application context stored by the constructor is
 * shared by every lookup.
 */
package com.ss.android.downloadlib.callback;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.AdDownloadHelper;
import com.ss.android.downloadlib.util.DownloadActionFacade;
import com.ss.android.downloadlib.addownload.DownloadCleaner;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.DownloadTaskHandler;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.socialbase.appdownloader.depend.DownloadEventHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public class AppDownloadListener implements DownloadEventHandler {

    /**
     * Masked character table read only through decode. Each string is a fixed slice [start, end)
     * unmasked with its own key, so editing any entry or slice bound changes the event names that
     * are reported.
     */
    private static short[] ENCODED_CHARS = {8486, 8493, 8501, 8492, 8494, 8493, 8483, 8486, 8477, 8492, 8493, 8502,
            8491, 8484, 8491, 8481, 8483, 8502, 8491, 8493, 8492, 6928, 6939, 6915, 6938, 6936, 6939, 6933, 6928, 6955,
            6938, 6939, 6912, 6941, 6930, 6941, 6935, 6933, 6912, 6941, 6939, 6938, 6955, 6935, 6936, 6941, 6935, 6943,
            4339, 4344, 4320, 4345, 4347, 4344, 4342, 4339, 4296, 4345, 4344, 4323, 4350, 4337, 4350, 4340, 4342, 4323,
            4350, 4344, 4345, 7265, 7274, 7282, 7275, 7273, 7274, 7268, 7265, 7258, 7275, 7274, 7281, 7276, 7267, 7276,
            7270, 7268, 7281, 7276, 7274, 7275, 7258, 7270, 7274, 7275, 7281, 7276, 7275, 7280, 7264, 5926, 5933, 5941,
            5932, 5934, 5933, 5923, 5926, 5917, 5932, 5933, 5942, 5931, 5924, 5931, 5921, 5923, 5942, 5931, 5933, 5932,
            1445, 1454, 1462, 1455, 1453, 1454, 1440, 1445, 1438, 1455, 1454, 1461, 1448, 1447, 1448, 1442, 1440, 1461,
            1448, 1454, 1455, 1438, 1457, 1440, 1460, 1458, 1444, 8314, 8305, 8297, 8304, 8306, 8305, 8319, 8314, 8257,
            8304, 8305, 8298, 8311, 8312, 8311, 8317, 8319, 8298, 8311, 8305, 8304, 8985, 8978, 8970, 8979, 8977, 8978,
            8988, 8985, 8994, 8979, 8978, 8969, 8980, 8987, 8980, 8990, 8988, 8969, 8980, 8978, 8979, 8994, 8980, 8979,
            8974, 8969, 8988, 8977, 8977, 9254, 9271, 9271, 9259, 9262, 9252, 9254, 9267, 9262, 9256, 9257, 9320, 9265,
            9257, 9251, 9321, 9254, 9257, 9251, 9269, 9256, 9262, 9251, 9321, 9271, 9254, 9252, 9260, 9254, 9248, 9250,
            9322, 9254, 9269, 9252, 9263, 9262, 9265, 9250, 9481, 9502, 9483, 9492, 9481, 9487, 9508, 9503, 9492, 9484,
            9493, 9495, 9492, 9498, 9503, 9508, 9496, 9498, 9493, 9496, 9502, 9495};

    private Context context;

    public AppDownloadListener(Context context) {
        // Stores the application context rather than the caller's, so the listener does not keep
        // an activity alive. A null argument throws here.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDownloadEvent(int id, int event, String str, int event_type, long timestamp) {
        // Every later lookup needs the stored context, so nothing is done without it.
        if (context == null) {
            return;
        }
        Downloader downloader = Downloader.getInstance(context);
        DownloadInfo info = downloader.getDownloadInfo(id);
        // Ignores unknown ids and also downloads whose status is 0.
        if (info == null || info.getStatus() == 0) {
            return;
        }

        // Only downloads that map to an ad record are reported; all others stop here.
        AdDownloadRecord record = AdModelLoader.getInstance().findByDownloadInfo(info);
        if (record == null) {
            return;
        }

        // Codes 5, 6 and 7 each send one labelled report with a fixed name pair. Code 3 adds
        // download details, code 1 schedules a check, and every other code is ignored.
        switch (event) {
            case 5:
                AdEventReporter.getInstance().sendEventWithLabel(decode(99, 120, 5954), decode(120, 147, 1473),
                        record);
                break;

            case 6:
                AdEventReporter.getInstance().sendEventWithLabel(decode(48, 69, 4247), decode(69, 99, 7173),
                        record);
                break;

            case 7:
                AdEventReporter.getInstance().sendEventWithLabel(decode(0, 21, 8514), decode(21, 48, 7028),
                        record);
                break;

            case 3:

                // Case 3 is the only one that attaches download data, built into a fresh JSON
                // object from info.
                JSONObject jsonObject = AdDownloadHelper.fillDownloadInfo(new JSONObject(), info);
                AdEventReporter.getInstance().sendEventWithExtra(decode(147, 168, 8222), decode(168, 197, 9085),
                        jsonObject, record);
                break;

            case 1:
                // Always schedules a check keyed by ad id and download id. The second step runs
                // only when the MIME type equals a fixed string. Calling equals on the constant
                // means a null MIME type simply fails the test instead of throwing.
                AdDownloadHelper.getInstance().scheduleCheck(record.getAdId(), info.getId());
                if (decode(197, 236, 9287).equals(info.getMimeType())) {
                    DownloadTaskHandler.getInstance().scheduleDownload(info, record.getAdId(), record.getExtraValue(), record.getLogExtra(), info.getTitle(), record.getPackageName(), info.getTargetFilePath());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDownloadFailed(DownloadInfo info) {
        if (info == null) {
            return;
        }
        // The failed info is first dispatched to the task manager. Then a per-download setting,
        // defaulting to 1, picks the report: 1 sends a status event and any other value sends a
        // finish event. Both carry error code 1012 with an empty message.
        DownloadTaskManager.getInstance().dispatchDownloadInfo(info);
        int type = DownloadSettings.forId(info.getId()).getIntOr(decode(236, 258, 9595), 1);
        if (type == 1) {
            AdEventReporter.getInstance().sendDownloadStatusEvent(info, new BaseException(1012, ""));
        } else {
            AdEventReporter.getInstance().sendDownloadFinishEvent(info, new BaseException(1012, ""));
        }
    }

    @Override
    public void onPackageNameSet(int i, int i2, String str, String str2, String str3) {
        if (context == null) {
            return;
        }
        Downloader downloader = Downloader.getInstance(context);
        DownloadInfo info = downloader.getDownloadInfo(i);
        // Acts only on downloads whose status is -3. The new package name is stored on info before
        // cleaning, so the cleaner receives the updated name.
        if (info == null || info.getStatus() != -3) {
            return;
        }
        info.setPackageName(str2);
        DownloadCleaner.getInstance().cleanDownload(context, info);
    }

    @Override
    public boolean isAutoInstallEnabled() {
        // Auto-install counts as enabled exactly when the cleaner reports itself enabled.
        return DownloadCleaner.getInstance().isEnabled();
    }

    @Override
    public boolean confirmInstall(int id, boolean isAuto) {
        // Delegates to the configured listener when there is one. Without it, installation is not
        // confirmed and false is returned.
        if (DownloadConfigHolder.listener() != null) {
            return DownloadConfigHolder.listener().confirmInstall(isAuto);
        }
        return false;
    }

    @Override
    public void openLandingPage(Context context, String detailUrl) {
        // The context parameter shadows the field, so the caller's context, not the stored
        // application context, is passed on with the URL.
        DownloadActionFacade.getActionByUrl(context, detailUrl);
    }

    // Strings are stored XOR-masked; the characters in [start, end) are unmasked with the key.
    private static String decode(int start, int end, int key) {
        // For example, decode(99, 120, 5954) builds 21 characters, taking entries 99 through 119
        // in order, XORing each with 5954 and narrowing the result to char.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_CHARS[start + index] ^ key);
        }
        return new String(chars);
    }
}
