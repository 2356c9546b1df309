/*
 * Handles one download that lacks space. It reports an event, works out how many bytes are still
 * needed, runs cache cleaning, then compares a fresh measurement from
 * CommonUtils.getExternalDirSize(0) with that need. When enough is measured, it marks and saves
 * the ad record, reports the freed amount and restarts the download. Otherwise a registered
 * visibility delegate is asked to handle the shortfall, and without a delegate a failure event is
 * sent.
 */
package com.ss.android.downloadlib.addownload.clean;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdInfoStore;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清理缓存以释放下载所需空间；空间足够时重启下载，否则交由外部处理或上报失败。
 */
public class DownloadCompleteTask implements Runnable {
    private static short[] encodedStrings = {-17774, -17763, -17772, -17776, -17761, -17790, -17791, -17776, -17774, -17772, -17746, -17787, -17776, -17790, -17766, -22581, -23908, -23912, -23932, -23911, -23928, -23886, -23922, -23935, -23928, -23924, -23933, -23886, -23906, -23932, -23913, -23928, -24322, -24335, -24328, -24324, -24333, -24338, -24339, -24324, -24322, -24328, -24382, -24327, -24334, -24342, -24333, -24335, -24334, -24324, -24327, -24382, -24324, -24325, -24343, -24328, -24337, -24382, -24340, -24344, -24332, -24343, -24328, -24382, -24322, -24335, -24328, -24324, -24333, -22832, -22837, -22836, -22828, -22788, -22841, -22838, -22846, -22833, -22836, -22844, -22788, -22831, -22842, -22832, -22826, -22833, -22825, -19450, -19447, -19456, -19452, -19445, -19434, -19435, -19452, -19450, -19456, -19398, -19438, -19444, -19445, -19455, -19446, -19438, -19398, -19434, -19443, -19446, -19438};
    /**
     * The target download; a null value makes run return at once.
     */
    private DownloadInfo downloadInfo;

    public DownloadCompleteTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ encodedStrings[i4 + i]);
        }
        return new String(cArr);
    }

    @Override
    public void run() {
        if (downloadInfo == null) {
            return;
        }

        // Without an ad record for the download, nothing is reported or cleaned.
        AdDownloadRecord modelLoader = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if (modelLoader == null) {
            return;
        }

        AdEventReporter.getInstance().sendEventWithModel(decodeString(0, 15, -17679), modelLoader);

        Double handleGap = 1.0 + DownloadSettingsHelper.getDownloaderDoubleSetting(downloadInfo.getId());

        // The need scales the total size by the gap and subtracts what is already downloaded. With
        // a total of 100,000,000, a setting of 0.2 and 30,000,000 done, this gives 120,000,000 -
        // 30,000,000 = 90,000,000; longValue truncates any fraction.
        long needBytes = Double.valueOf(downloadInfo.getTotalBytes() * handleGap).longValue() - downloadInfo.getCurBytes();
        // Measured before any cleaning, so the later difference gives the amount freed.
        long startBytes = CommonUtils.getExternalDirSize(0);

        if (DownloadConfigHolder.getDownloadVisibility() != null) {
            DownloadConfigHolder.getDownloadVisibility().cleanCache();
        }

        // Temp files are cleaned first, then expired finished downloads; the external cache is
        // cleaned only when the setting for this record's download type is true.
        CacheCleaner.cleanStaleTempFiles();
        CacheCleaner.cleanExpiredDownloads();

        if (DownloadSettingsHelper.isDownloaderSettingTrue(modelLoader.getDownloadType())) {
            CacheCleaner.cleanExternalCache(DownloadConfigHolder.getContext());
        }

        long endBytes = CommonUtils.getExternalDirSize(0);

        if (endBytes >= needBytes) {
            modelLoader.setCleanResult(decodeString(15, 16, -22534));
            AdInfoStore.getInstance().save(modelLoader);

            JSONObject configJson = new JSONObject();
            try {
                // The freed amount: 500,000,000 before and 800,000,000 after gives 300,000,000.
                configJson.putOpt(decodeString(16, 32, -23827), endBytes - startBytes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdEventReporter.getInstance().sendEventWithJson(decodeString(32, 69, -24419), configJson, modelLoader);
            // The restart happens only after the record is saved and the event is sent.
            Downloader.getInstance(DownloadConfigHolder.getContext()).restart(downloadInfo.getId());
            return;
        }

        if (DownloadConfigHolder.getDownloadVisibility() != null) {
            modelLoader.setPaused(false);

            // An empty StrategyItem is registered under the ad id before the delegate is called.
            StrategyItem strategyItem = new StrategyItem() {
            };

            SpaceCleanManager.getInstance().registerCallback(modelLoader.getAdId(), strategyItem);

            // The delegate receives the id, the url, a true flag and the needed bytes. Only a true
            // result marks the record as restart pending, and this path returns either way.
            if (DownloadConfigHolder.getDownloadVisibility().handleInsufficientSpace(downloadInfo.getId(), downloadInfo.getUrl(), true, needBytes)) {
                modelLoader.setRestartPending(true);
            }
            return;
        }

        JSONObject configJson = new JSONObject();
        try {
            // Reached only when there is no visibility delegate, so the failure event carries the
            // fixed value 3.
            configJson.putOpt(decodeString(69, 87, -22877), 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJson(decodeString(87, 109, -19355), configJson, modelLoader);
    }
}
