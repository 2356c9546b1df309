/*
 * Claims a download action once progress has passed a configured percentage, and shows a
 * confirm/cancel dialog at most once per record. handle returns false when the record is null,
 * already marked as having shown this dialog, not an ad, or has the per-ad setting off. It also
 * returns false when DownloadInfo is missing or either byte count is not positive. Otherwise it
 * computes an integer percent, runs it through ProgressScaler.compressProgress and compares the
 * result with a per-type threshold that defaults to 50. When the threshold is passed, it stores a
 * listener in a static field, starts the dialog, marks the record and returns true. Either dialog
 * answer reports an event, and only confirm forwards the record to the callback.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.DownloadFacade;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.ProgressScaler;
import com.ss.android.downloadlib.addownload.listener.DownloadActionListener;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度条百分比阈值对话框事件处理器
 */
public class PercentThresholdHandler implements DownloadHandler {

    /**
     * Listener for the pending dialog, which getListener hands out. Each new dialog replaces it,
     * and either answer clears it to null.
     */
    private static DownloadActionListener listener;

    @Override
    public boolean handle(AdDownloadRecord adModel, int opType, DownloadActionCallback callback) {
        if (adModel == null) return false;
        // Once-per-record flag that is set at the end of a successful handle, so a later dispatch
        // for the same record passes through.
        if (adModel.isPercentDialogShown()) return false;
        if (!checkSettingEnabled(adModel)) return false;

        DownloadInfo downloadInfo = DownloadFacade.getInstance((Context) null).getDownloadInfo(adModel.getDownloadUrl());
        if (downloadInfo == null) return false;
        long downloadCurrentSize = downloadInfo.getCurBytes();
        long downloadTotalSize = downloadInfo.getTotalBytes();

        // Besides skipping unknown sizes, this guard keeps the division below from dividing by
        // zero.
        if (downloadCurrentSize <= 0 || downloadTotalSize <= 0) return false;
        // Multiplies before dividing to keep whole percents, for example 30 of 120 bytes gives
        // 3000 / 120 = 25.
        int downloadPercent = (int) (downloadCurrentSize * 100 / downloadTotalSize);
        // The threshold comparison uses this compressed value, not the raw percent.
        downloadPercent = ProgressScaler.compressProgress(downloadInfo.getId(), downloadPercent);

        int percentThreshold = getPercentThreshold(adModel.getDownloadType());
        // Strictly greater, so with the default of 50 a value of 50 passes through and 51 shows
        // the dialog.
        if (downloadPercent <= percentThreshold) return false;

        // Captures adModel and callback, and has its own string table and decrypt, which shadow
        // the outer ones inside this body.
        listener = new DownloadActionListener() {
            private short[] strings = {9740, 9757, 9737, 9743, 9753, 9763, 9747, 9740, 9736, 9749, 9745, 9749,
                    9743, 9753, 9763, 9736, 9733, 9740, 9753, 8892, 8887, 8879, 8886, 8884, 8887, 8889, 8892,
                    8839, 8872, 8893, 8874, 8891, 8893, 8886, 8876, 3510, 3495, 3507, 3509, 3491, 3481, 3497,
                    3510, 3506, 3503, 3499, 3503, 3509, 3491, 3481, 3495, 3493, 3506, 3503, 3497, 3496, 2959,
                    2947, 2946, 2954, 2949, 2974, 2945, 2902, 2887, 2899, 2901, 2883, 2937, 2889, 2902, 2898,
                    2895, 2891, 2895, 2901, 2883, 4150, 4135, 4147, 4149, 4131, 4121, 4137, 4150, 4146, 4143,
                    4139, 4143, 4149, 4131, 4121, 4146, 4159, 4150, 4131, 1163, 1152, 1176, 1153, 1155, 1152,
                    1166, 1163, 1200, 1183, 1162, 1181, 1164, 1162, 1153, 1179, 3013, 3028, 3008, 3014, 3024,
                    3050, 3034, 3013, 3009, 3036, 3032, 3036, 3014, 3024, 3050, 3028, 3030, 3009, 3036, 3034,
                    3035, 3750, 3748, 3755, 3750, 3744, 3753, 2287, 2302, 2282, 2284, 2298, 2240, 2288, 2287,
                    2283, 2294, 2290, 2294, 2284, 2298};

            @Override
            public void onConfirm() {
                // Cleared first so getListener returns null once the dialog is answered.
                listener = null;
                JSONObject obj = new JSONObject();
                try {
                    // A JSONException is only printed, and the event is still sent with whatever
                    // fields were added.
                    obj.putOpt(decrypt(77, 96, 4166), decrypt(96, 112, 1263));
                    obj.putOpt(decrypt(112, 133, 2997), decrypt(133, 139, 3781));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventReporter.getInstance().sendEventWithJson(decrypt(139, 153, 2207), obj, adModel);
                // Only confirm continues the action; cancel never calls the callback, so the
                // action ends there.
                callback.onResult(adModel);
            }

            @Override
            public void onCancel() {
                listener = null;
                JSONObject obj = new JSONObject();
                try {
                    obj.putOpt(decrypt(0, 19, 9852), decrypt(19, 35, 8920));
                    obj.putOpt(decrypt(35, 56, 3526), decrypt(56, 63, 3052));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // No callback call, so a cancelled action stops here after the event.
                AdEventReporter.getInstance().sendEventWithJson(decrypt(63, 77, 2854), obj, adModel);
            }

            // 按异或密钥解码字符串表中的一段
            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (strings[start + index] ^ key);
                }
                return new String(chars);
            }
        };
        // Uses the outer table, where the first decoded string is a format that receives
        // downloadPercent, followed by two further decoded strings.
        TTDelegateActivity.startAlternateDialog(adModel, String.format(decrypt(69, 91, 256), downloadPercent),
                decrypt(91, 93, 6260),
                decrypt(93, 95, 7441));
        // Set after the dialog is started so the record never triggers this handler again.
        adModel.setPercentDialogShown(true);
        return true;
    }

    private boolean checkSettingEnabled(AdModel adModel) {
        int settingInt = DownloadSettingsHelper.getSettingsForAd(adModel).getIntOr(decrypt(31, 69, 3528), 0);
        // Both must hold: the ad setting equals 1 and the record reports itself as an ad.
        return settingInt == 1 && adModel.isAd();
    }

    // 根据传参匹配配置中心对应的值，返回需要的百分比
    private int getPercentThreshold(int settingId) {
        // Returns 50 when the setting is absent.
        return DownloadSettings.forId(settingId).getIntOr(decrypt(0, 31, 3079), 50);
    }

    public static DownloadActionListener getListener() {
        return listener;
    }

    // 按异或密钥解码字符串表中的一段
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (strings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Holds the segments decoded by the outer decrypt at 0–31, 31–69, 69–91, 91–93 and 93–95.
     */
    private static short[] strings =
            {3191, 3174, 3186, 3188, 3170, 3160, 3176, 3191, 3187, 3182, 3178, 3182, 3188, 3170, 3160, 3171, 3176, 3184, 3177, 3179, 3176, 3174, 3171, 3160, 3191, 3170, 3189, 3172, 3170, 3177, 3187, 3512, 3497, 3517, 3515, 3501, 3479, 3495,
                    3512, 3516, 3489, 3493, 3489, 3515, 3501, 3479, 3500, 3495, 3519, 3494, 3492, 3495, 3497, 3500, 3479, 3512, 3501, 3514, 3499, 3501, 3494, 3516, 3479, 3515, 3519, 3489, 3516, 3499, 3488, 23794, 20235, -29059, 293,371,
                    293, 293, -500, 21107, 23814, 20235, -29059, 23180, 25360, -500, 26415, 21798, 32743, 32749, 20235, -29059, -481, 26259, 26265, 31635, 19789
             };
}
