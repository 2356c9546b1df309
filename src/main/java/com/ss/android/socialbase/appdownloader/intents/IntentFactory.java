package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.util.RomInfo;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;

import org.json.JSONObject;

/**
 * Maps a short type id to the intent builder for that id.
 */
public class IntentFactory {
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 9309, 9242, 9893, 9953, 326, 259, 4144,
                4206, 1583, 1650, 326, 282, 5176, 5175, 5170, 5179, 5121, 5181,
                5169, 5168, 5162, 5179, 5168, 5162, 5121, 5163, 5164, 5175,
                6959, 6969, 6975, 6968, 6947, 6945, 7459, 7479, 7484, 3233,
                3302, 3614, 3674, 2843, 2910, 6651, 6565, 5135, 5202, 993, 957,
                8041, 8063, 8057, 8062, 8037, 8039, 4720, 4708, 4719, };
    }

    // 异或解码内置字符串
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * Returns null when any input is missing, when the save path or type is empty, or when no
     * builder matches the type.
     */
    public static BaseAppIntent create(Context context, String type,
                                       JSONObject rule, DownloadInfo downloadInfo) {
        if (downloadInfo == null || context == null || rule == null) {
            return null;
        }

        final String filePath = downloadInfo.getSavePath();

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(type)) {
            return null;
        }

        BaseAppIntent consumer = null;
        File file = new File(filePath);
        DownloadSettings dl_info = DownloadSettings.forDownload(downloadInfo);

        // Only this branch passes the target file path. The other branches pass the absolute save
        // path.
        if (type.equals(decode(0, 2, 9259))) {
            consumer = new ActionExtrasIntent(context, dl_info, downloadInfo.getTargetFilePath());
        } else if (type.equals(decode(2, 4, 9939))) {
            consumer = new SimpleActionIntent(context, dl_info, file.getAbsolutePath());
        } else if (type.equals(decode(4, 6, 304))) {
            consumer = new DownloadIntent(context, dl_info, file.getAbsolutePath());
        } else if (type.equals(decode(6, 8, 4191))) {
            consumer = new DownloadActionIntent(context, dl_info, file.getAbsolutePath());
        } else if (type.equals(decode(8, 10, 1600))) {
            consumer = new DownloadAdvancedIntent(context, dl_info, file.getAbsolutePath());
        } else if (type.equals(decode(10, 12, 297))) {
            // This type needs a stored JSON string. When that string is empty the result stays
            // null.
            String jsonStr = downloadInfo.getDBJsonString(decode(12, 28, 5214));
            if (!TextUtils.isEmpty(jsonStr)) {
                // Argument order here is the JSON string, then the name, matching the
                // constructor's name and path parameters.
                consumer = new ParsedConfigIntent(context, dl_info, file.getAbsolutePath(), jsonStr, downloadInfo.getName());
            }
        } else if (type.equals(decode(28, 34, 6988))) {
            consumer = new JsonConfigIntent(context, dl_info, file.getAbsolutePath(), rule);
        } else if (type.equals(decode(34, 37, 7509))) {
            // Builds a content URI for the saved APK, named save path plus separator plus file
            // name, so another app can read it.
            IDownloadFileUriProvider fileUriProvider = Downloader.getInstance(context).getDownloadFileUriProvider(downloadInfo.getId());
            String odexSavePath = DownloadHelper.getInstance().getSavePath();
            File apkFile = new File(downloadInfo.getSavePath() + File.separator + downloadInfo.getName());
            Uri autoInstallApkUri = AppDownloadUtils.getInstallUri(
                    downloadInfo.getId(), fileUriProvider, context,
                    odexSavePath, apkFile);
            consumer = new DeepLinkIntent(context, dl_info, autoInstallApkUri.toString());
        }

        return consumer;
    }

    /**
     * Reports true only when the ROM check passes, the id matches, and the built intent resolves
     * to an activity.
     */
    public static boolean canHandle(Context context, String id, JSONObject rule, DownloadSettings downloadInfo) {
        if (context == null || id == null) {
            return false;
        }

        // The path comes from AppDownloadUtils rather than from the passed settings; an empty path
        // means false.
        final String filePath = AppDownloadUtils.getDownloadDirectory();

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(id)) {
            return false;
        }

        BaseAppIntent intent = null;

        // Each id is accepted only on the ROM family its branch checks. The same id on another ROM
        // yields false.
        if (RomInfo.isRomTypeSix() && id.equals(decode(37, 39, 3287))) {
            intent = new ActionExtrasIntent(context, downloadInfo, filePath);
        } else if (RomInfo.isRomTypeSix() && id.equals(decode(39, 41, 3688))) {
            intent = new SimpleActionIntent(context, downloadInfo, filePath);
        } else if (RomInfo.isRomTypeSix() && id.equals(decode(41, 43, 2925))) {
            intent = new DownloadIntent(context, downloadInfo, filePath);
        } else if (RomInfo.isRomTypeSeven() && id.equals(decode(43, 45, 6548))) {
            intent = new DownloadActionIntent(context, downloadInfo, filePath);
        } else if (RomInfo.isRomTypeSeven() && id.equals(decode(45, 47, 5216))) {
            intent = new DownloadAdvancedIntent(context, downloadInfo, filePath);
        } else if (RomInfo.isRomTypeSeven() && id.equals(decode(47, 49, 910))) {
            // The file path is reused for every string argument; only resolvability is tested
            // here.
            intent = new ParsedConfigIntent(context, downloadInfo, filePath, filePath, filePath);
        } else if (RomInfo.isRomTypeSix() && id.equals(decode(49, 55, 7946))) {
            intent = new JsonConfigIntent(context, downloadInfo, filePath, rule);
        } else if (RomInfo.isRomTypeSix() && id.equals(decode(55, 58, 4614))) {
            intent = new DeepLinkIntent(context, downloadInfo, filePath);
        }

        return intent != null && intent.isResolvable();
    }
}
