/*
 * Starts an app download through DownloadHelper and then decides what the user sees right after it
 * starts. startDownload first runs checkDownloadStatus, which may rewrite the params' save path or
 * download settings and yields a reason code that is stored on the params. It then starts the
 * download, registers with AdModelLoader an AdDownloadRecord built by createDownloadModel, and
 * calls tryOpenAppDialog; a start toast is shown only when no dialog action was launched. The
 * remaining static helpers test model types, status codes and listener references, and read one
 * field from a download's extra JSON. Every string key in the class comes from encrypt slicing the
 * shared encodedChars table.
 */
package com.ss.android.downloadlib.addownload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.callback.DefaultDownloadListener;
import com.ss.android.downloadlib.callback.ProviderFileHandler;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.DefaultActionListener;
import com.ss.android.socialbase.appdownloader.DownloadActionHandler;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.DownloadParams;
import com.ss.android.socialbase.appdownloader.util.DownloadRuleFilter;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;
import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDownloadUtils {

    /**
     * Reads an array of rule objects from the download settings and walks it in order. It returns
     * true only when a rule of the type mapped to action 7 was recorded before the scan stopped,
     * that rule's flag field equals 1, and DownloadActionHandler.startAction reports success. The
     * param argument is not read here.
     */
    private static boolean tryOpenAppDialog(DownloadParams param, @NonNull DownloadSettings settings, int downloadId) {
        JSONArray setupArray = settings.getJsonArray(encrypt(171, 179, 6960));
        // A missing or empty rule array means no rule applies, so no dialog is attempted.
        if (setupArray == null || setupArray.length() == 0) {
            return false;
        }
        int count = setupArray.length();
        JSONObject target = null;
        // Scan the configured rules until one of them stops the scan; the last dialog rule seen is kept
        scan:
        for (int i = 0; i < count; i++) {
            JSONObject setup = setupArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than ending the scan.
            if (setup == null) {
                continue;
            }
            String type = setup.optString(encrypt(179, 183, 1573));
            if (type != encrypt(183, 189, 5880) && !DownloadRuleFilter.isSupported(setup)) {
                continue;
            }
            int action;
            // Maps the rule's type string to an action number. Unknown types get -1 and fall to
            // the default case, which neither records the rule nor stops the scan.
            if (type.equals(encrypt(231, 237, 9321))) {
                action = 0;
            } else if (type.equals(encrypt(225, 231, 9200))) {
                action = 1;
            } else if (type.equals(encrypt(219, 225, 9421))) {
                action = 7;
            } else if (type.equals(encrypt(213, 219, 4504))) {
                action = 4;
            } else if (type.equals(encrypt(207, 213, 5836))) {
                action = 2;
            } else if (type.equals(encrypt(201, 207, 9892))) {
                action = 3;
            } else if (type.equals(encrypt(195, 201, 9007))) {
                action = 6;
            } else if (type.equals(encrypt(189, 195, 5538))) {
                action = 5;
            } else {
                action = -1;
            }
            switch (action) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Actions 0 to 3 stop the scan only when checkAction returns result code 0;
                    // otherwise the next rule is tried.
                    if (DownloadActionHandler.checkAction(setup, settings).resultCode == 0) {
                        break scan;
                    }
                    break;
                // Actions 4 and 5 stop the scan unconditionally, so an action-7 rule placed after
                // them is never reached.
                case 4:
                case 5:
                    break scan;
                case 6:
                    // Action 6 follows the same stop-on-zero rule, but uses
                    // checkAlternativeAction.
                    if (DownloadActionHandler.checkAlternativeAction(setup, settings).resultCode == 0) {
                        break scan;
                    }
                    break;
                case 7:
                    // A later action-7 rule overwrites an earlier one. For example, rules [7a, 0
                    // with a failing check, 7b, 4] leave target = 7b.
                    target = setup;
                    break;
                default:
                    break;
            }
        }

        // optInt yields 0 when the flag is absent, so an action-7 rule without it launches
        // nothing.
        if (target != null && target.optInt(encrypt(237, 267, 3835)) == 1) {
            // The action is started with the app context and a null second argument, and its
            // boolean result becomes this method's result.
            return DownloadActionHandler.startAction(DownloadSdk.getAppContext(), null, target, downloadId, new DefaultActionListener());
        }

        return false;
    }

    /**
     * Returns 0 without starting anything when the params, URL or context are missing; otherwise
     * it returns the id from DownloadHelper.startDownload. The check runs before the download
     * starts because it may rewrite the params' save path and settings first.
     */
    public static int startDownload(@NonNull DownloadEntry eventHolder, boolean giveToFirstList, DownloadParams param) {
        if (param == null || TextUtils.isEmpty(param.getUrl()) || param.getContext() == null) {
            return 0;
        }
        int reasonCode;
        try {
            reasonCode = checkDownloadStatus(param, param.getUrl());
        } catch (Throwable ex) {
            DownloadConfigHolder.getExceptionHandler().handleException(ex, encrypt(0, 26, 8540));
            reasonCode = 4;
        }
        param.setCheckResult(reasonCode);
        // The file-moving handler is attached only when the check passed with 0.
        if (reasonCode == 0) {
            param.addDownloadCompleteHandler(new ProviderFileHandler());
        }
        // A default listener is set only when the caller supplied none, so a caller's own listener
        // is kept.
        if (!param.hasDownloadListener()) {
            param.setDownloadListener(new DefaultDownloadListener());
        }
        int downloadId = DownloadHelper.getInstance().startDownload(param);
        // The record is added to AdModelLoader before its fields are set. The download id goes
        // both to the constructor and to setDownloadType, and the end time is reset to 0 for this
        // new run.
        AdDownloadRecord record = createDownloadModel(eventHolder, downloadId);
        AdModelLoader.getInstance().addAd(record);
        record.setDownloadType(downloadId);
        record.setStartTime(System.currentTimeMillis());
        record.setDownloadEndTime(0);
        // Settings are rebuilt from the params after the check, so they include any settings
        // copied over from an existing DownloadInfo.
        DownloadSettings settings = DownloadSettings.forSettings(param.getDownloadSetting());
        // No toast appears when a dialog action was started or when the model disables toasts.
        if (!tryOpenAppDialog(param, settings, downloadId) && eventHolder.model.isShowToast()) {
            String toast;
            String downloadStartTips = eventHolder.model.getStartToast();
            // The toast text falls back in order: first the model's start toast, then a settings
            // string, then one of two fixed strings chosen by giveToFirstList.
            if (TextUtils.isEmpty(downloadStartTips)) {
                downloadStartTips = settings.getString(encrypt(26, 51, 79));
            }
            if (TextUtils.isEmpty(downloadStartTips)) {
                toast = giveToFirstList ? encrypt(51, 68, 3565) : encrypt(68, 73, 2403);
            } else {
                toast = downloadStartTips;
            }
            DownloadConfigHolder.settings().showToast(2, param.getContext(), eventHolder.model, toast, null, 0);
        }
        return downloadId;
    }

    /**
     * Builds a record from the entry's model, event config and controller. When the per-download
     * integer setting exceeds its default of 1, the record also notes whether the model's package
     * is installed. A lookup failure, such as PackageManager's NameNotFoundException for an absent
     * package, is swallowed and leaves the installed flag unset.
     */
    private static AdDownloadRecord createDownloadModel(DownloadEntry eventHolder, int downloadId) {
        AdDownloadRecord record = new AdDownloadRecord(eventHolder.model, eventHolder.eventConfig, eventHolder.controller, downloadId);
        if (DownloadSettings.forId(downloadId).getIntOr(encrypt(132, 150, 3276), 1) > 1) {
            try {
                String pkgName = eventHolder.model.getPackageName();
                if (!TextUtils.isEmpty(pkgName)) {
                    record.setAppInstalled(DownloadConfigHolder.getContext().getPackageManager().getPackageInfo(pkgName, 0) != null);
                }
            } catch (Throwable ignored) {
            }
        }
        return record;
    }

    /**
     * Returns -1 when the configured settings object or its required string field is missing. It
     * returns 0 when a redirected save path was reused, or when a new download of the matching
     * MIME type passes the environment check. It returns the environment code when that check
     * fails. Otherwise it returns 8 if a DownloadInfo exists and 9 if none does. The tag argument
     * is the URL, used both to derive a name and to look up an existing download.
     */
    private static int checkDownloadStatus(DownloadParams param, String tag) {
        DownloadSettings settings = DownloadSettings.forSettings(param.getDownloadSetting());
        JSONObject appLinkOpenAdObj = settings.getJsonObject(encrypt(73, 85, 1013));
        if (appLinkOpenAdObj == null || (TextUtils.isEmpty(appLinkOpenAdObj.optString(encrypt(85, 93, 6040))))) {
            return -1;
        }
        String filename = param.getTitle();
        String extension = param.getName();
        // Without an explicit name, one is derived from the URL, the title and the MIME type.
        if (TextUtils.isEmpty(extension)) {
            extension = AppDownloadUtils.getFileNameFromUrl(tag, filename, param.getMimeType(), true);
        }
        // Keeps only the last 255 characters. For example, a 300-character name loses its first
        // 45, so the tail of the name survives.
        if (extension.length() > 255) {
            extension = extension.substring(extension.length() - 255);
        }
        // The title, when present, wins over the name.
        String saveName = TextUtils.isEmpty(filename) ? extension : filename;
        String folder = param.getSavePath();
        if (TextUtils.isEmpty(folder)) {
            folder = AppDownloadUtils.getDownloadDirectory();
        }
        String savePath = folder + File.separator + AppDownloadUtils.getFormattedSettingString(saveName, settings);
        DownloadInfo info = DownloadHelper.getInstance().findDownloadInfo(param.getContext(), tag);
        int flag;
        // An existing download whose save path was redirected wins. Its path and stored settings
        // are copied onto the params; malformed settings JSON is ignored, and the earlier settings
        // stay.
        if (info != null && info.isSavePathRedirected()) {
            flag = 0;
            String redirectPath = info.getSavePath();
            param.savePath(redirectPath);
            try {
                param.setDownloadSetting(new JSONObject(info.getDownloadSettingString()));
            } catch (Throwable ignored) {
            }
        } else if (info == null && (encrypt(93, 132, 8666).equalsIgnoreCase(DownloadHelper.getInstance().resolveMimeType(extension, param.getMimeType())))) {
            flag = DownloadActionHandler.checkEnvironment(settings);
            if (flag == 0) {
                param.savePath(savePath);
            }
        } else {
            flag = (info == null) ? 9 : 8;
        }
        return flag;
    }


    /**
     * Returns null for a null info, an empty extra, invalid JSON or an absent key; optString is
     * given null as its fallback.
     */
    public static String getLogExtra(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        try {
            String extra = downloadInfo.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                return new JSONObject(extra).optString(encrypt(150, 171, 774), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAppModel(DownloadModel model) {
        // Model type 2 marks an app model. A null model is rejected here, whereas the listener
        // helpers below require a non-null model because they call isAd on it.
        return model != null && model.getModelType() == 2;
    }

    public static boolean isActiveStatus(int status) {
        return status == 2 || status == 1;
    }

    /**
     * Status 1 counts as both active and initial.
     */
    public static boolean isInitialStatus(int status) {
        return status == 0 || status == 1;
    }

    /**
     * A cleared or null reference counts as no listener, since get() then yields null.
     */
    public static boolean hasClickListenerRef(DownloadModel model, SoftReference<IDownloadButtonClickListener> btnClickListenerRef) {
        if (btnClickListenerRef == null) {
            return false;
        }
        return hasAdClickListener(model, btnClickListenerRef.get());
    }

    public static boolean hasAdClickListener(DownloadModel model, IDownloadButtonClickListener listener) {
        return model.isAd() && listener != null;
    }

    public static boolean isAdDownloadModel(DownloadModel downloadModel) {
        // All three conditions must hold: the model is an ad, it is an AdDownloadModel instance,
        // and its model type is 1.
        return downloadModel.isAd() && downloadModel instanceof AdDownloadModel &&
                downloadModel.getModelType() == 1;
    }

    /**
     * Table that encrypt slices by index range. The start and end values at each call site select
     * one string, so the ranges must stay in step with the order of this array.
     */
    private static short[] encodedChars = new short[]{
            8494,
            8505,
            8504,
            8501,
            8494,
            8505,
            8511,
            8488,
            8463,
            8509,
            8490,
            8505,
            8460,
            8509,
            8488,
            8500,
            8469,
            8506,
            8460,
            8499,
            8495,
            8495,
            8501,
            8510,
            8496,
            8505,
            43,
            32,
            56,
            33,
            35,
            32,
            46,
            43,
            16,
            60,
            59,
            46,
            61,
            59,
            16,
            59,
            32,
            46,
            60,
            59,
            16,
            59,
            42,
            55,
            59,
            20511,
            21229,
            21542,
            17382,
            -32112,
            -3359,
            24066,
            23237,
            3535,
            28668,
            31593,
            3535,
            -25567,
            27144,
            31462,
            30284,
            31211,
            21649,
            22115,
            20648,
            18280,
            -31202,
            913,
            922,
            898,
            923,
            921,
            922,
            916,
            913,
            938,
            913,
            924,
            903,
            6140,
            6129,
            6122,
            6087,
            6134,
            6137,
            6133,
            6141,
            8635,
            8618,
            8618,
            8630,
            8627,
            8633,
            8635,
            8622,
            8627,
            8629,
            8628,
            8693,
            8620,
            8628,
            8638,
            8692,
            8635,
            8628,
            8638,
            8616,
            8629,
            8627,
            8638,
            8692,
            8618,
            8635,
            8633,
            8625,
            8635,
            8637,
            8639,
            8695,
            8635,
            8616,
            8633,
            8626,
            8627,
            8620,
            8639,
            3240,
            3235,
            3259,
            3234,
            3232,
            3235,
            3245,
            3240,
            3219,
            3241,
            3258,
            3241,
            3234,
            3256,
            3219,
            3235,
            3260,
            3256,
            872,
            873,
            882,
            879,
            864,
            879,
            869,
            871,
            882,
            879,
            873,
            872,
            857,
            876,
            883,
            875,
            886,
            857,
            883,
            884,
            874,
            6993,
            7000,
            7023,
            6976,
            7004,
            6993,
            7006,
            6979,
            1617,
            1628,
            1621,
            1600,
            5768,
            5780,
            5785,
            5782,
            5799,
            5787,
            5586,
            5582,
            5571,
            5580,
            5629,
            5578,
            9055,
            9027,
            9038,
            9025,
            9072,
            9032,
            9940,
            9928,
            9925,
            9930,
            9979,
            9922,
            5820,
            5792,
            5805,
            5794,
            5779,
            5801,
            4584,
            4596,
            4601,
            4598,
            4551,
            4604,
            9405,
            9377,
            9388,
            9379,
            9362,
            9390,
            9088,
            9116,
            9105,
            9118,
            9135,
            9106,
            9241,
            9221,
            9224,
            9223,
            9270,
            9224,
            3720,
            3731,
            3732,
            3724,
            3748,
            3726,
            3733,
            3728,
            3733,
            3732,
            3724,
            3733,
            3748,
            3720,
            3732,
            3726,
            3721,
            3736,
            3742,
            3748,
            3732,
            3733,
            3748,
            3720,
            3727,
            3738,
            3721,
            3727,
            3726,
            3723
    };

    // Decodes the characters in [start, end) of encodedChars with the given XOR key.
    private static String encrypt(int start, int end, int key) {
        // The result length is end minus start. A range past the end of the array throws
        // ArrayIndexOutOfBoundsException, and casting to char keeps the low 16 bits, so negative
        // entries decode to high characters.
        char[] val = new char[end - start];
        for (int i = 0; i < val.length; i++) {
            val[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(val);
    }
}
