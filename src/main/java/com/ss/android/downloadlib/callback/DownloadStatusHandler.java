/*
 * Reacts to download-service connection and resume results. onConnected schedules a delayed task
 * that walks every loaded ad record. Depending on the record's model check and the download's real
 * status, the task asks DownloadTaskScheduler for an install check, a default task or a retry.
 * Each of these is capped by a counter stored in the DownloadInfo and a limit read from that
 * download's settings. onResumeResult forwards to reportDownloadEvent, which updates the record's
 * scene, saves it and sends one status event. onResumeCheck and onDisconnected do nothing.
 */
package com.ss.android.downloadlib.callback;

import androidx.annotation.WorkerThread;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.AsyncExecutor;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdInfoStore;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.socialbase.appdownloader.depend.DownloadMonitor;
import com.ss.android.socialbase.downloader.depend.IDownloadServiceStatusListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.util.List;

import org.json.JSONObject;

public class DownloadStatusHandler implements DownloadMonitor, IDownloadServiceStatusListener {
    /**
     * Decoded in contiguous slices from 0 to 149 by reportDownloadEvent: eleven JSON keys followed
     * by the two event arguments.
     */
    private static short[] ENCODED = {150, 157, 133, 156, 158, 157, 147, 150, 173, 155, 150, 6984, 6983, 6987, 6979,
            9429, 9426, 9420, 7708, 7703, 7695, 7702, 7700, 7703, 7705, 7708, 7719, 7692, 7697, 7701, 7709, 9236, 9247,
            9223, 9246, 9244, 9247, 9233, 9236, 9263, 9219, 9220, 9233, 9220, 9221, 9219, 8413, 8395, 8396, 8417, 8412,
            8391, 8394, 8411, 8397, 4479, 4452, 4479, 4458, 4455, 4436, 4457, 4466, 4479, 4462, 4472, 6109, 6108, 6110,
            6091, 6125, 6085, 6107, 6100, 6107, 9630, 9621, 9608, 9619, 9622, 9634, 9630, 9618, 9608, 9619, 9609, 1445,
            1448, 1468, 1447, 1450, 1441, 1430, 1467, 1452, 1466, 1468, 1444, 1452, 1453, 7115, 7116, 7108, 7105, 7112,
            7113, 7154, 7135, 7112, 7134, 7128, 7104, 7112, 7154, 7118, 7106, 7128, 7107, 7129, 6221, 6213, 6218, 6221,
            6220, 6221, 6220, 6263, 6217, 6220, 4487, 4492, 4500, 4493, 4495, 4492, 4482, 4487, 4540, 4502, 4493, 4480,
            4492, 4494, 4499, 4495, 4486, 4503, 4486, 4487};

    @Override
    public void onResumeCheck(List<DownloadInfo> downloadInfos) {

    }

    @Override
    public void onConnected() {
        // The task is passed to scheduleDelayed with a delay argument of 5000 and does its work
        // off the connection callback.
        AsyncExecutor.getInstance().scheduleDelayed(new Runnable() {
            // The Runnable has its own table of 266 entries in twelve slices, read only by its own
            // decode.
            private static short[] ENCODED = {-19110, -19109, -19136, -19107, -19118, -19107, -19113, -19115, -19136,
                    -19107, -19109, -19110, -19093, -19109, -19132, -19136, -19093, -19194, -18713, -18704, -18714,
                    -18719, -18700, -18713, -18719, -18742, -18693, -18694, -18719, -18692, -18701, -18708, -18742,
                    -18694, -18715, -18704, -18693, -18742, -18700, -18715, -18715, -18742, -18698, -18694, -18720,
                    -18693, -18719, -20273, -20274, -20267, -20280, -20226, -20274, -20271, -20284, -20273, -20226,
                    -20269, -20284, -20270, -20267, -20288, -20269, -20267, -20226, -20267, -20280, -20276, -20284,
                    -20270, -20518, -20531, -20517, -20516, -20535, -20518, -20516, -20489, -20538, -20537, -20516,
                    -20543, -20530, -20527, -20489, -20537, -20520, -20531, -20538, -20489, -20535, -20520, -20520,
                    -20489, -20533, -20537, -20515, -20538, -20516, -18323, -18310, -18324, -18325, -18306, -18323,
                    -18325, -18368, -18319, -18320, -18325, -18314, -18311, -18330, -18368, -18308, -18320, -18319,
                    -18325, -18314, -18319, -18326, -18310, -18368, -18308, -18320, -18326, -18319, -18325, -25922,
                    -25921, -25948, -25927, -25969, -25933, -25921, -25922, -25948, -25927, -25922, -25947, -25931,
                    -25969, -25950, -25931, -25949, -25948, -25935, -25950, -25948, -25969, -25948, -25927, -25923,
                    -25931, -25949, -25834, -25855, -25833, -25840, -25851, -25834, -25840, -25797, -25846, -25845,
                    -25840, -25843, -25854, -25827, -25797, -25849, -25845, -25846, -25840, -25843, -25846, -25839,
                    -25855, -25797, -25849, -25845, -25839, -25846, -25840, -18322, -18311, -18321, -18328, -18307,
                    -18322, -18328, -18365, -18318, -18317, -18328, -18315, -18310, -18331, -18365, -18315, -18318,
                    -18321, -18328, -18307, -18320, -18320, -18365, -18305, -18317, -18327, -18318, -18328, -18681,
                    -18682, -18659, -18688, -18634, -18688, -18681, -18662, -18659, -18680, -18683, -18683, -18634,
                    -18661, -18676, -18662, -18659, -18680, -18661, -18659, -18634, -18659, -18688, -18684, -18676,
                    -18662, -17788, -17773, -17787, -17790, -17769, -17788, -17790, -17751, -17768, -17767, -17790,
                    -17761, -17776, -17777, -17751, -17761, -17768, -17787, -17790, -17769, -17766, -17766, -17751,
                    -17771, -17767, -17789, -17768, -17790};

            @Override
            public void run() {
                // getAdMap is read immediately after loadAsync returns, and every record in the
                // map is visited.
                AdModelLoader.getInstance().loadAsync();
                for (AdDownloadRecord record : AdModelLoader.getInstance().getAdMap().values()) {
                    // The value from getDownloadType is used as the download id; 0 marks a record
                    // with no download, and such records are skipped.
                    int downloadId = record.getDownloadType();
                    if (downloadId == 0) {
                        continue;
                    }

                    DownloadSettings settings = DownloadSettings.forId(downloadId);
                    // Records whose setting under this key is not exactly 1 are skipped, so the
                    // feature is off unless it is enabled per download.
                    if(settings.getInt(decode(0, 18, -19148)) != 1) {
                        continue;
                    }

                    DownloadInfo info = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadId);
                    if (info == null) {
                        continue;
                    }
                    // The three branches are exclusive and checked in order. If the model check
                    // passes and no package update is pending, an install check is scheduled.
                    // Otherwise, real status -2 schedules a default task. Otherwise, status -3
                    // with a valid downloaded file and a failing model check schedules a retry.
                    // Any other case does nothing.
                    if (CommonUtils.isDownloadModelSatisfied(record) && !CommonUtils.isPackageUpdatePending(record.getPackageName())) {
                        // Each branch reads its own counter, compares it with its own limit
                        // (default 1), schedules, then stores count + 1 as a string. For example,
                        // with the default limit a count of 0 schedules once and stores "1", and a
                        // later connection then skips this branch.
                        int count = info.getSpIntVal(decode(18, 47, -18795));
                        if(count < settings.getIntOr(decode(47, 70, -20319), 1)) {
                            DownloadTaskScheduler.getInstance().scheduleInstallCheckDefault(record);
                            info.setSpValue(decode(70, 99, -20568), String.valueOf(count + 1));
                        }
                    } else if (info.getRealStatus() == -2) {
                        int count = info.getSpIntVal(decode(99, 128, -18401));
                        if(count < settings.getIntOr(decode(128, 155, -25904), 1)) {
                            DownloadTaskScheduler.getInstance().scheduleDefault(record);
                            info.setSpValue(decode(155, 184, -25756), String.valueOf(count + 1));
                        }
                    } else if (info.getRealStatus() == -3 && DownloadUtils.isDownloadedFileValid(info, false, info.getMd5()) && !CommonUtils.isDownloadModelSatisfied(record) ) {
                        int count = info.getSpIntVal(decode(184, 212, -18404));
                        if(count < settings.getIntOr(decode(212, 238, -18583), 1)) {
                            DownloadTaskScheduler.getInstance().scheduleRetry(record);
                            info.setSpValue(decode(238, 266, -17674), String.valueOf(count + 1));
                        }
                    }
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        }, 5000);
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Loads the ad record and reports one status event for it. onResumeResult calls this directly,
     * so it runs on the caller's thread.
     */
    @WorkerThread
    public void reportDownloadEvent(DownloadInfo downloadInfo, int statusCode, boolean reportTime) {
        // Runs on the calling thread (hence the WorkerThread annotation). A null record for this
        // download ends the method without saving or reporting.
        AdModelLoader.getInstance().loadAsync();
        AdDownloadRecord model = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if (model == null) {
            return;
        }

        try {
            // With reportTime true the scene is set to the failed-resume count. With false it is
            // set to -1 unless it is already -1, in which case nothing is sent. Repeated false
            // calls therefore report only once until a true call changes the scene again.
            if (reportTime) {
                model.setScene(downloadInfo.getFailedResumeCount());
            } else {
                if (model.getScene() == -1) {
                    return;
                }

                model.setScene(-1);
            }

            // The record is saved before the event is built, so the scene change persists even if
            // building or sending later throws.
            AdInfoStore.getInstance().save(model);

            // The payload holds id, name, url, download time, the given status code, current and
            // total bytes, only-wifi as 1/0, chunk count, reportTime as 1 (true) or 2 (false), and
            // the failed-resume count.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(decode(0, 11, 242), downloadInfo.getId());
            jsonObject.put(decode(11, 15, 6950), downloadInfo.getName());
            jsonObject.put(decode(15, 18, 9376), downloadInfo.getUrl());
            jsonObject.put(decode(18, 31, 7800), downloadInfo.getDownloadTime());
            jsonObject.put(decode(31, 46, 9328), statusCode);
            jsonObject.put(decode(46, 55, 8382), downloadInfo.getCurBytes());
            jsonObject.put(decode(55, 66, 4363), downloadInfo.getTotalBytes());
            jsonObject.put(decode(66, 75, 6066), downloadInfo.isOnlyWifi() ? 1 : 0);
            jsonObject.put(decode(75, 86, 9725), downloadInfo.getChunkCount());
            jsonObject.put(decode(86, 100, 1481), reportTime ? 1 : 2);
            jsonObject.put(decode(100, 119, 7085), downloadInfo.getFailedResumeCount());
            AdEventReporter.getInstance().sendEventWithExtra(decode(119, 129, 6184),
                    decode(129, 149, 4579), jsonObject, model);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeResult(final DownloadInfo downloadInfo, final boolean reportTime) {
        // A null info is ignored; otherwise the download's real status is used as the status code.
        if (downloadInfo == null) {
            return;
        }
        reportDownloadEvent(downloadInfo, downloadInfo.getRealStatus(), reportTime);
    }

    //按区间截取并异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
