/*
 * Claims a download action when the file's total size is at or below a configured limit in
 * megabytes, which defaults to 100, and shows a confirm/cancel dialog at most once per record.
 * handle first uses the same null, shown-flag, ad-setting and DownloadInfo guards as the percent
 * handler. It then scales the current bytes through ProgressScaler.scaleBytes and compares the
 * total with the limit. On a match it stores a static listener and opens a dialog stating the
 * remaining size, formatted by formatSize. Then it marks the record and returns true. Either
 * answer clears the listener and reports an event, and only confirm forwards the record to the
 * callback.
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件大小限制事件处理器
 */
public class SizeLimitHandler implements DownloadHandler {

    /**
     * Listener for the pending dialog, which getListener returns. A new dialog overwrites it, and
     * either answer resets it to null.
     */
    private static DownloadActionListener listener;

    @Override
    public boolean handle(AdDownloadRecord adModel, int opType, DownloadActionCallback callback) {
        if (adModel == null) return false;
        if (adModel.isSizeLimitDialogShown()) return false;
        if (!checkSettingEnabled(adModel)) return false;

        DownloadInfo downloadInfo = DownloadFacade.getInstance((Context) null).getDownloadInfo(adModel.getDownloadUrl());
        if (downloadInfo == null) return false;
        // The current size is a scaled value built from the id, the real current bytes and the
        // total, and the remaining size shown is the total minus this value.
        long downloadCurrentSize = ProgressScaler.scaleBytes(downloadInfo.getId(), downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
        long downloadTotalSize = downloadInfo.getTotalBytes();

        if (downloadCurrentSize <= 0 || downloadTotalSize <= 0) return false;
        int sizeThresholdBytes = getSizeThresholdBytes(adModel.getDownloadType());
        // Files larger than the limit pass through, while an equal size still triggers; with the
        // default of 100, a 104857600-byte file shows the dialog and a 104857601-byte file does
        // not.
        if (downloadTotalSize > sizeThresholdBytes) return false;

        // Anonymous listener that captures adModel and callback and decodes its own table with its
        // own decrypt.
        listener = new DownloadActionListener() {
            private short[] strings = {9743, 9758, 9738, 9740, 9754, 9760, 9744, 9743, 9739, 9750, 9746, 9750,
                    9740, 9754, 9760, 9739, 9734, 9743, 9754, 731, 714, 721, 741, 713, 723, 704, 735, 7394, 7411,
                    7399, 7393, 7415, 7373, 7421, 7394, 7398, 7419, 7423, 7419, 7393, 7415, 7373, 7411, 7409, 7398,
                    7419, 7421, 7420, 2170, 2166, 2167, 2175, 2160, 2155, 2164, 293, 308, 288, 294, 304, 266, 314,
                    293, 289, 316, 312, 316, 294, 304, 4832, 4849, 4837, 4835, 4853, 4815, 4863, 4832, 4836, 4857,
                    4861, 4857, 4835, 4853, 4815, 4836, 4841, 4832, 4853, 5195, 5210, 5185, 5237, 5209, 5187, 5200,
                    5199, 5877, 5860, 5872, 5878, 5856, 5850, 5866, 5877, 5873, 5868, 5864, 5868, 5878, 5856, 5850,
                    5860, 5862, 5873, 5868, 5866, 5867, 596, 598, 601, 596, 594, 603, 3250, 3235, 3255, 3249, 3239,
                    3229, 3245, 3250, 3254, 3243, 3247, 3243, 3249, 3239};

            @Override
            public void onCancel() {
                listener = null;
                JSONObject obj = new JSONObject();
                try {
                    // A JSONException is printed and the event is still sent.
                    obj.putOpt(decrypt(0, 19, 9855), decrypt(19, 27, 698));
                    obj.putOpt(decrypt(27, 48, 7314), decrypt(48, 55, 2073));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // No callback call on cancel, so the action stops after reporting.
                AdEventReporter.getInstance().sendEventWithJson(decrypt(55, 69, 341), obj, adModel);
            }

            @Override
            public void onConfirm() {
                listener = null;
                JSONObject obj = new JSONObject();
                try {
                    obj.putOpt(decrypt(69, 88, 4752), decrypt(88, 96, 5162));
                    obj.putOpt(decrypt(96, 117, 5765), decrypt(117, 123, 567));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventReporter.getInstance().sendEventWithJson(decrypt(123, 137, 3266), obj, adModel);
                // Confirm is the only path that resumes the action.
                callback.onResult(adModel);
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
        // For example, a 50 MB total with 20 MB scaled as done leaves 31457280 bytes to format.
        String formatedDownloadSize = formatSize(downloadTotalSize - downloadCurrentSize);
        // The format string and two other strings come from the outer table, and the formatted
        // remaining size fills the format.
        TTDelegateActivity.startWithTexts(adModel, String.format(decrypt(60, 84, 390),
                        formatedDownloadSize), decrypt(84, 86, 2852),
                decrypt(86, 88, 5366));
        // Marked after the dialog starts, so later dispatches for this record skip the handler.
        adModel.setSizeLimitDialogShown(true);
        return true;
    }

    /**
     * Sizes of at least 1 GB or 1 MB use integer division, which truncates, so 1610612736 bytes
     * gives 1 and a suffix. Smaller sizes are converted to float megabytes and formatted with a
     * decoded DecimalFormat pattern, so 524288 bytes is formatted from 0.5.
     */
    private static String formatSize(long sizeInBytes) {
        DecimalFormat df = new DecimalFormat(decrypt(23, 27, 8026));
        if (sizeInBytes >= 1024 * 1024 * 1024) {
            return sizeInBytes / (1024 * 1024 * 1024) + decrypt(27, 28, 2385);
        } else if (sizeInBytes >= 1024 * 1024) {
            return sizeInBytes / (1024 * 1024) + decrypt(28, 29, 430);
        } else {
            return df.format(sizeInBytes / (1024f * 1024F)) + decrypt(29, 30, 916);
        }
    }

    private boolean checkSettingEnabled(AdModel adModel) {
        int settingInt = DownloadSettingsHelper.getSettingsForAd(adModel).getIntOr(decrypt(30, 60, 7717), 0);
        // Requires the ad setting to equal 1 and the record to be an ad.
        return settingInt == 1 && adModel.isAd();
    }

    public static DownloadActionListener getListener() {
        return listener;
    }

    // 根据传参匹配配置中心对应的值，返回需要的bytes
    private int getSizeThresholdBytes(int settingId) {
        // Converts megabytes to bytes, so the default of 100 gives 100 * 1024 * 1024 = 104857600.
        int mb = DownloadSettings.forId(settingId).getIntOr(decrypt(0, 23, 3104), 100);
        return mb * 1024 * 1024;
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
     * Holds segments for the outer decrypt: the limit key at 0–23, the number pattern at 23–27,
     * one-char suffixes at 27, 28 and 29, the setting key at 30–60, and the dialog strings from 60
     * to 88.
     */
    private static short[] strings =
            {3152, 3137, 3157, 3155, 3141, 3199, 3151, 3152, 3156, 3145, 3149, 3145, 3155, 3141, 3199, 3137, 3152, 3147, 3199, 3155, 3145, 3162, 3141, 8042, 8052, 8042, 8042, 2326, 483, 985, 7765, 7748, 7760, 7766, 7744, 7802, 7754,
                    7765, 7761, 7756, 7752, 7756, 7766, 7744, 7802, 7748, 7765, 7758, 7802, 7766, 7756, 7775, 7744, 7802, 7766, 7762, 7756, 7761, 7750, 7757, -30109, 20365, -28933, 20349, 21287, 20291, -27002, 419, 501, -374, 21237, 23936,
                    20365, -28933, 23050, 25494, -374, 26537, 21920, 32609, 32619, 20365, -28933, -359, 30147, 30153, 29300, 17578};
}
