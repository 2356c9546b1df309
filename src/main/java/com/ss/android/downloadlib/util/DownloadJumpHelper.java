package com.ss.android.downloadlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.DownloadCallback;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.AsyncExecutor;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.addownload.model.JumpResult;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.event.AdModelHandler;
import com.ss.android.downloadlib.deviceid.DeviceIdHelper;
import com.ss.android.downloadlib.ipc.DownloadRequest;
import com.ss.android.downloadlib.ipc.RemoteServiceManager;
import com.ss.android.socialbase.appdownloader.util.ConfigUtils;
import com.ss.android.socialbase.appdownloader.util.DownloadRuleFilter;
import com.ss.android.socialbase.appdownloader.util.RomInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadJumpHelper {
    private static short[] encodedStrings = {4158, 4146, 4129, 4152, 4150, 4135, 4760, 4759, 4765, 4747, 4758, 4752, 4765, 4823,
            4752, 4759, 4749, 4764, 4759, 4749, 4823, 4760, 4762, 4749, 4752, 4758, 4759, 4823, 4783, 4784, 4796, 4782,
            4176, 4191, 4174, 4201, 4188, 4163, 4187, 4166, 4201, 4187, 4183, 4164, 4189, 4179, 4162, 9614, 9631, 9609,
            9614, 9637, 9616, 9615, 9623, 9610, 9637, 9623, 9627, 9608, 9617, 9631, 9614, 9637, 9628, 9627, 9619, 9622,
            9631, 9630, 958, 929, 953, 932, 1012, 953, 949, 934, 959, 945, 928, 1012, 945, 934, 934, 955, 934, 148, 147,
            134, 149, 147, 184, 136, 137, 139, 158, 184, 129, 136, 149, 184, 134, 137, 131, 149, 136, 142, 131, 8782,
            8770, 8768, 8707, 8798, 8776, 8782, 8707, 8780, 8771, 8777, 8799, 8770, 8772, 8777, 8707, 8780, 8797, 8797,
            8707, 8798, 8780, 8768, 8798, 8792, 8771, 8778, 8780, 8797, 8797, 8798, 6482, 6494, 6508, 6467, 6495, 6482,
            6493, 6464, 6844, 6832, 6786, 6893, 5984, 5996, 5982, 5996, 5936, 2711, 2715, 2729, 2757, 8834, 8846, 8892,
            8913, 1074, 1086, 1036, 1086, 1121, 3930, 3926, 3940, 3854, 42, 38, 20, 61, 122, 8234, 8230, 8245, 8236,
            8226, 8243, 8317, 8296, 8296, 8227, 8226, 8243, 8230, 8238, 8235, 8244, 8312, 8238, 8227, 8314, 4240, 4252,
            4239, 4246, 4248, 4233, 4295, 4306, 4306, 4249, 4248, 4233, 4252, 4244, 4241, 4238, 4290, 4244, 4249, 4288,
            896, 908, 910, 973, 912, 902, 896, 973, 898, 909, 903, 913, 908, 906, 903, 973, 898, 915, 915, 973, 912,
            898, 910, 912, 918, 909, 900, 898, 915, 915, 912, 4897, 4909, 4926, 4903, 4905, 4920, 4982, 4963, 4963,
            4904, 4905, 4920, 4909, 4901, 4896, 4927, 4979, 4901, 4904, 4977, 89, 70, 83, 88, 105, 70, 87, 85, 93, 87,
            81, 83, 105, 91, 89, 82, 83, 161, 166, 179, 160, 166, 141, 189, 188, 190, 171, 141, 180, 189, 160, 141, 179,
            188, 182, 160, 189, 187, 182, 5415, 2401, 6576, 534, 531, 814, 802, 784, 825, 894, 7508, 7512, 7499, 7506,
            7516, 7501, 7427, 7446, 7446, 7517, 7516, 7501, 7512, 7504, 7509, 7498, 7430, 7504, 7517, 7428, 5538, 5550,
            5565, 5540, 5546, 5563, 5621, 5600, 5600, 5547, 5546, 5563, 5550, 5542, 5539, 5564, 5616, 5542, 5547, 5618,
            2556, 7471, 7471, 3837, 3839, 604, 603, 9045, 9050, 9040, 9030, 9051, 9053, 9040, 8986, 9053, 9050, 9024,
            9041, 9050, 9024, 8986, 9045, 9047, 9024, 9053, 9051, 9050, 8986, 9058, 9085, 9073, 9059, 3023, 3019, 5500,
            5495, 5793, 5806, 5117, 5114, 5103, 5116, 5114, 5073, 5089, 5088, 5090, 5111, 5073, 5096, 5089, 5116, 5073,
            5103, 5088, 5098, 5116, 5089, 5095, 5098, 5600, 5612, 5598, 5610, 5613, 5613, 5610, 5555, 3147, 3143, 3156,
            3149, 3139, 3154, 3100, 3081, 3081, 3138, 3139, 3154, 3143, 3151, 3146, 3157, 3097, 3151, 3138, 3099, 7211,
            7204, 7214, 7224, 7205, 7203, 7214, 7268, 7203, 7204, 7230, 7215, 7204, 7230, 7268, 7211, 7209, 7230, 7203,
            7205, 7204, 7268, 7196, 7171, 7183, 7197, 6363, 6359, 6340, 6365, 6355, 6338, 6284, 6297, 6297, 6354, 6355,
            6338, 6359, 6367, 6362, 6341, 6281, 6367, 6354, 6283, 9594, 9597, 9576, 9595, 9597, 9558, 9574, 9575, 9573,
            9584, 9558, 9583, 9574, 9595, 9558, 9576, 9575, 9581, 9595, 9574, 9568, 9581, 3589, 3604, 3591, 3604, 3608,
            305, 310, 291, 304, 310, 354, 308, 371, 6241, 6246, 6259, 6240, 6246, 6221, 6269, 6268, 6270, 6251, 6221,
            6260, 6269, 6240, 6221, 6259, 6268, 6262, 6240, 6269, 6267, 6262, 3518, 3505, 3515, 3501, 3504, 3510, 3515,
            3569, 3510, 3505, 3499, 3514, 3505, 3499, 3569, 3518, 3516, 3499, 3510, 3504, 3505, 3569, 3465, 3478, 3482,
            3464, 5100, 5107, 5094, 5101, 5084, 5110, 5105, 5103, 9251, 9252, 9265, 9250, 9252, 9231, 9279, 9278, 9276,
            9257, 9231, 9270, 9279, 9250, 9231, 9265, 9278, 9268, 9250, 9279, 9273, 9268, 4159, 4144, 4129, 4102, 4152,
            4137, 4137, 4102, 4149, 4144, 4151, 4146, 4102, 4159, 4149, 4152, 4158, 6132, 6123, 6142, 6133, 6084, 6126,
            6121, 6135, 6084, 6134, 6132, 6143, 6142, 3896, 3896, 3880, 3875, 3899, 3874, 3872, 3875, 3885, 3880, 3881,
            3902, 3859, 3896, 3893, 3900, 3881, 6571, 2848, 2860, 2879, 2854, 2856, 2873, 2935, 2914, 2914, 2857, 2856,
            2873, 2860, 2852, 2849, 2878, 2930, 2852, 2857, 2928, 7130, 7126, 7109, 7132, 7122, 7107, 7053, 7064, 7064,
            7123, 7122, 7107, 7126, 7134, 7131, 7108, 7048, 7134, 7123, 7050, 6125, 6125, 6141, 6134, 6126, 6135, 6133,
            6134, 6136, 6141, 6140, 6123, 6086, 6125, 6112, 6121, 6140, 7169, 4087, 4072, 4093, 4086, 4039, 4077, 4074,
            4084, 7340, 7328, 7314, 7328, 7420, 2568, 2564, 2583, 2574, 2560, 2577, 2655, 2634, 2634, 2561, 2560, 2577,
            2564, 2572, 2569, 2582, 2650, 2572, 2561, 2648, 8112, 8124, 8111, 8118, 8120, 8105, 8167, 8178, 8178, 8121,
            8120, 8105, 8124, 8116, 8113, 8110, 8162, 8116, 8121, 8160, 706, 725, 725, 712, 725, 760, 708, 712, 707,
            706, 5626, 5626, 5610, 5601, 5625, 5600, 5602, 5601, 5615, 5610, 5611, 5628, 5585, 5626, 5623, 5630, 5611,
            2448, 2460, 2478, 2435, 2452, 2434, 2436, 2461, 2437, 7107, 2033, 2044, 8080, 8087, 8066, 8081, 8087, 8124,
            8076, 8077, 8079, 8090, 8124, 8069, 8076, 8081, 8124, 8066, 8077, 8071, 8081, 8076, 8074, 8071, 5285, 5289,
            5275, 5295, 5288, 5288, 5295, 5366, 5844, 5848, 5835, 5842, 5852, 5837, 5763, 5782, 5782, 5853, 5852, 5837,
            5848, 5840, 5845, 5834, 5766, 5840, 5853, 5764, 9099, 9092, 9102, 9112, 9093, 9091, 9102, 9156, 9091, 9092,
            9118, 9103, 9092, 9118, 9156, 9099, 9097, 9118, 9091, 9093, 9092, 9156, 9148, 9123, 9135, 9149, 2188, 2195,
            2182, 2189, 2236, 2198, 2193, 2191, 3043, 3044, 3057, 3042, 3044, 3023, 3071, 3070, 3068, 3049, 3023, 3062,
            3071, 3042, 3023, 3057, 3070, 3060, 3042, 3071, 3065, 3060, 6782, 6754, 6754, 6758, 6757, 6700, 6713, 6713,
            6753, 6753, 6753, 6712, 6757, 6775, 6779, 6757, 6755, 6776, 6769, 6775, 6758, 6758, 6757, 6712, 6773, 6777,
            6779, 6713, 6775, 6758, 6758, 6759, 6755, 6771, 6756, 6767, 6713, 6775, 6758, 6758, 6738, 6771, 6754, 6775,
            6783, 6778, 6712, 6775, 6757, 6697, 6775, 6758, 6758, 6751, 6770, 6699, 7380, 7384, 7386, 7321, 7364, 7378,
            7380, 7321, 7382, 7385, 7379, 7365, 7384, 7390, 7379, 7321, 7382, 7367, 7367, 7321, 7364, 7382, 7386, 7364,
            7362, 7385, 7376, 7382, 7367, 7367, 7364, 9618, 9630, 9628, 9695, 9602, 9620, 9618, 9695, 9616, 9631, 9621,
            9603, 9630, 9624, 9621, 9695, 9616, 9601, 9601, 9695, 9602, 9616, 9628, 9602, 9604, 9631, 9622, 9616, 9601,
            9601, 9602, 9695, 9660, 9616, 9624, 9631, 9912, 9919, 9898, 9913, 9919, 9876, 9892, 9893, 9895, 9906, 9876,
            9901, 9892, 9913, 9876, 9898, 9893, 9903, 9913, 9892, 9890, 9903, 8235, 8228, 8238, 8248, 8229, 8227, 8238,
            8292, 8227, 8228, 8254, 8239, 8228, 8254, 8292, 8235, 8233, 8254, 8227, 8229, 8228, 8292, 8220, 8195, 8207,
            8221, 6463, 6448, 6433, 6406, 6456, 6441, 6441, 6406, 6453, 6448, 6455, 6450, 6406, 6463, 6453, 6456, 6462,
            2076, 2075, 2062, 2077, 2075, 2096, 2048, 2049, 2051, 2070, 2096, 2057, 2048, 2077, 2096, 2062, 2049, 2059,
            2077, 2048, 2054, 2059};

    public static void openAppOrFallback(Context context, String target, long id, boolean append) {
        JSONObject jsonObject = new JSONObject();
        DownloadEntry adModel = AdModelLoader.getInstance().createBundle(id);
        try {
            JSONObject settings = DownloadConfigHolder.getSettings();
            String key = settings.optString(decode(359, 360, 2447));
            String formatKey = decode(360, 362, 7502);

            String urlFormat = ConfigUtils.decode(settings.optString(formatKey), key);
            String paramKey = decode(362, 364, 3740);
            String param = ConfigUtils.decode(settings.optString(paramKey), key);
            String extraKey = decode(364, 366, 573);
            String extra = ConfigUtils.decode(settings.optString(extraKey), key);
            boolean matched = DownloadRuleFilter.injectContextField(settings, context, param);
            String ret = String.format(urlFormat, target, extra, param);
            StringBuilder urlBuilder = new StringBuilder(ret);
            String action = decode(366, 392, 9012);
            Intent intent = new Intent(action);
            String romName = RomInfo.getRomName();
            if (CommonUtils.isPackageInstalled(context, romName)) {
                intent.setPackage(romName);
            }
            if (append) {
                String appendKey = decode(392, 394, 2990);
                String appendParam = ConfigUtils.decode(settings.optString(appendKey), key);
                urlBuilder.append(appendParam);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            CommonUtils.putJsonSafely(jsonObject, decode(394, 396, 5393), matched);
            CommonUtils.putJsonSafely(jsonObject, decode(396, 398, 5832), append);


            intent.setData(Uri.parse(urlBuilder.toString()));
            String extraName = decode(398, 420, 5006);
            intent.putExtra(extraName, true);
            context.startActivity(intent);
            String eventTag = decode(420, 428, 5505);
            AdModelHandler.handleDownloadStart(eventTag, jsonObject, adModel, true);
            if (matched) {
                reportResult(adModel, jsonObject, -1, 3);
            } else {
                reportResult(adModel, jsonObject, 3, 3);
            }
        } catch (Exception e) {
            AdModelHandler.handleOpenStatus(openUri(DownloadConfigHolder.getContext(), Uri.parse(decode(428, 448, 3110) + target)), adModel, true);
            reportResult(adModel, jsonObject, 2, 3);
        }
    }

    static JumpResult openSchemeUrl(String url, @NonNull AdModel adModel) {
        if (TextUtils.isEmpty(url)) {
            return new JumpResult(2, 21);
        } else {
            Context context = DownloadConfigHolder.getContext();
            Uri uri = Uri.parse(url);
            String action = decode(551, 577, 3551);
            Intent intent = new Intent(action);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String rawUrlExtra = decode(577, 585, 4995);
            intent.putExtra(rawUrlExtra, url);
            String flagExtra = decode(585, 607, 9296);
            intent.putExtra(flagExtra, true);
            DownloadSettings repertory = DownloadSettings.defaultInstance();
            String settingKey = decode(607, 624, 4185);
            boolean clearTop = repertory.isEnabled(settingKey);
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (CommonUtils.canResolveIntent(context, intent)) {
                JSONObject set = DownloadConfigHolder.getSettings();
                String delegateKey = decode(624, 637, 6043);
                int delegate = set.optInt(delegateKey);

                if (delegate == 0 && DownloadConfigHolder.getAdDownloadCallback() != null
                        && DownloadConfigHolder.getAdDownloadCallback().isDelegateAvailable()
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && adModel.enableNewActivity()) {
                    TTDelegateActivity.startUrlFromModel(url, adModel);
                } else {
                    try {
                        DownloadConfigHolder.getContext().startActivity(intent);
                    } catch (Exception e) {
                        return new JumpResult(2);
                    }
                }
                return new JumpResult(1);
            } else {
                return new JumpResult(2, 24);
            }
        }
    }

    static JumpResult openAppByPackage(Context context, String packgeName) {
        if (TextUtils.isEmpty(packgeName)) {
            return new JumpResult(4, 11);
        } else {
            if (context == null) {
                context = DownloadConfigHolder.getContext();
            }
            Intent i = CommonUtils.getLaunchIntent(context, packgeName);
            if (i == null) {
                return new JumpResult(4, 22);
            }
            String flagExtra = decode(529, 551, 6162);
            i.putExtra(flagExtra, true);
            try {
                context.startActivity(i);
            } catch (Exception e) {
                return new JumpResult(4, 23);
            }
            return new JumpResult(3);
        }
    }

    static JumpResult openByUrlOrPackage(@NonNull AdDownloadRecord record, String url, String packageName) {
        JumpResult result = openSchemeUrl(url, record);
        if (!DownloadSettingsHelper.isSettingsEnabled(DownloadSettingsHelper.getSettingsForAd(record))) {
            return result;
        }
        return result.getType() == 2 ? openUrlWithDefaultContext(packageName, record) : result;
    }

    public static void openTrackedDeepLink(@NonNull Activity activity, String target, long id, String extrasJson, String eventJson) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(eventJson);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        DownloadEntry adModel = AdModelLoader.getInstance().createBundle(id);
        boolean open = true;
        try {
            JSONObject settings = DownloadConfigHolder.getSettings();
            String keyName = decode(311, 312, 6595);
            String key = settings.optString(keyName);
            String paramKey = decode(312, 314, 628);
            boolean allow = DownloadRuleFilter.injectContextField(settings, activity,
                    ConfigUtils.decode(settings.optString(paramKey), key));
            boolean linked = false;
            HashMap<String, String> mapping = CommonUtils.jsonToMap(new JSONObject(extrasJson));
            if (allow && !mapping.isEmpty()) {
                linked = startActivityWithExtras(activity, target, mapping);
            }
            String eventTag = decode(314, 319, 847);
            if (linked) {
                reportResult(adModel, jsonObject, -1, 5);
                AdModelHandler.handleDownloadStart(eventTag, jsonObject, adModel, open);
            } else {
                int fallbackType = 3;
                if (allow) {
                    fallbackType = mapping.isEmpty() ? 1 : 2;
                }
                reportResult(adModel, jsonObject, fallbackType, 5);
                AdModelHandler.handleOpenStatus(openUri(activity, Uri.parse(decode(319, 339, 7481) + target)), adModel, open);
            }

        } catch (Exception e) {
            AdModelHandler.handleOpenStatus(openUri(DownloadConfigHolder.getContext(), Uri.parse(decode(339, 359, 5583) + target)), adModel,
                    open);
            reportResult(adModel, jsonObject, 4, 5);
        }
    }

    public static JumpResult openUrl(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (RomInfo.isRomTypeThree() && CommonUtils.isPackageInstalled(context, decode(219, 250, 995))) {
                return openInBrowserActivity(context, url);
            }
            return openUri(context, Uri.parse(decode(250, 270, 4940) + url));
        }
        JumpResult ret = new JumpResult(6, 11);
        return ret;
    }

    public static JumpResult openAdUrl(Context context, DownloadEntry entry, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (RomInfo.isRomTypeThree() && CommonUtils.isPackageInstalled(context, decode(109, 140, 8749))) {
                return openInBrowserActivity(context, url);
            }
            if (entry.model.isAd() && entry.controller.enableAM()) {
                JSONObject settings = DownloadConfigHolder.getSettings();
                String listKey = decode(140, 148, 6451);
                JSONArray jsonArray = settings.optJSONArray(listKey);
                String typeTwoItem = decode(148, 152, 6877);
                if (RomInfo.isRomTypeTwo() && DownloadRuleFilter.hasMatchingItem(jsonArray, typeTwoItem)) {
                    requestDeviceInfoAndOpen(context, entry, url);
                    return new JumpResult(7, decode(152, 157, 5889));
                } else {
                    String typeSevenItem = decode(157, 161, 2806);
                    if (RomInfo.isRomTypeSeven() && DownloadRuleFilter.hasMatchingItem(jsonArray, typeSevenItem)) {
                        return openKllkActivity(context, entry, url);
                    }
                    String typeFourItem = decode(161, 165, 8931);
                    if (RomInfo.isRomTypeFour() && DownloadRuleFilter.hasMatchingItem(jsonArray, typeFourItem)) {
                        fetchAndReportAfterDelay(context, entry, url);
                        return new JumpResult(7, decode(165, 170, 1107));
                    } else {
                        String typeSixItem = decode(170, 174, 3899);
                        if (RomInfo.isRomTypeSix() && DownloadRuleFilter.hasMatchingItem(jsonArray, typeSixItem)) {
                            openAfterRemoteFetch(context, entry, url);
                            return new JumpResult(7, decode(174, 179, 75));
                        }
                    }
                }

                return openUri(context, Uri.parse(decode(179, 199, 8263) + url));
            } else {
                return openUri(context, Uri.parse(decode(199, 219, 4349) + url));
            }
        } else {
            JumpResult ret = new JumpResult(6, 11);
            return ret;
        }
    }

    static JumpResult openWithIntentOrDelegate(Context context, String url, AdModel adModel) {
        Intent intent = CommonUtils.getLaunchIntent(context, url);
        if (intent == null) {
            return new JumpResult(4, 22);
        } else {
            String delegateKey = decode(270, 287, 54);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DownloadConfigHolder.getSettings().optInt(delegateKey) == 1 && DownloadConfigHolder.getAdDownloadCallback() != null && DownloadConfigHolder.getAdDownloadCallback().isDelegateAvailable() && adModel.enableNewActivity()) {
                TTDelegateActivity.startLaunchGuide(url, adModel);
                return new JumpResult(3);
            } else {
                String flagExtra = decode(287, 309, 210);
                intent.putExtra(flagExtra, true);

                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    return new JumpResult(4, 23);
                }
                return new JumpResult(3);
            }
        }
    }

    static JumpResult openUrlWithDefaultContext(String url, AdModel adModel) {
        return openWithIntentOrDelegate(DownloadConfigHolder.getContext(), url, adModel);
    }

    private static void reportResult(DownloadEntry entry, JSONObject object, int checkResult, int urlType) {
        String checkResultKey = decode(766, 776, 679);
        CommonUtils.putJsonSafely(object, checkResultKey, checkResult);
        String urlTypeKey = decode(776, 793, 5518);
        CommonUtils.putJsonSafely(object, urlTypeKey, urlType);
        CommonUtils.putJsonSafely(object, RomInfo.getRomName(),
                CommonUtils.getInstalledVersionCode(DownloadConfigHolder.getContext(), RomInfo.getRomName()));
        String label = decode(793, 802, 2545);
        AdEventReporter.getInstance().sendEventWithJsonParams(label, object, entry);
    }

    private static String replaceUrlTemplate(String url,  @NonNull JSONObject settings,String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String targetKey = decode(309, 310, 5440);
        String target = ConfigUtils.decode(settings.optString(targetKey), key);

        String replacementKey = decode(310, 311, 2313);
        String replaceValue = ConfigUtils.decode(settings.optString(replacementKey), key);
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(replaceValue)) {
            return url;
        }
        return url.replace(target, replaceValue);
    }

    public static JumpResult openUri(Context context, Uri uri) {
        if (context != null && uri != null) {
            String scheme = uri.getScheme();
            String expectedScheme = decode(0, 6, 4179);
            if (expectedScheme.equals(scheme)) {
                Intent intent = null;
                try {
                    String action = decode(6, 32, 4857);
                    intent = new Intent(action, uri);

                    if (!CommonUtils.hasActivityForIntent(context, intent)) {
                        return new JumpResult(6, 13);
                    } else {
                        String romName = RomInfo.getRomName();
                        if (CommonUtils.isPackageInstalled(context, romName) && !RomInfo.isRomTypeThree()) {
                            intent.setPackage(romName);
                        }
                        boolean clearTop = DownloadSettings.defaultInstance().isEnabled(decode(32, 47, 4150));
                        if (clearTop) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        int interceptFlag = DownloadSettings.defaultInstance().getInt(decode(47, 70, 9722));
                        if (interceptFlag == 1) {
                            ErrorReporter.getInstance().reportWarning(false, decode(70, 87, 980));
                            return new JumpResult(6, 25);
                        }
                        String flagExtra = decode(87, 109, 231);
                        intent.putExtra(flagExtra, true);
                        context.startActivity(intent);
                        return new JumpResult(5);
                    }
                } catch (Exception e) {
                    return new JumpResult(6, 14);
                }
            }
        }
        return new JumpResult(6, 12);
    }

    private static JumpResult openInBrowserActivity(@NonNull Context context, @NonNull String url) {
        Uri uri;
        String prefix = decode(911, 967, 6678);
        String className = decode(998, 1034, 9713);
        try {
            uri = Uri.parse(prefix + url);
            Intent intent = new Intent();
            intent.setClassName(decode(967, 998, 7351), className);
            intent.setData(uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            String flagExtra = decode(1034, 1056, 9931);
            intent.putExtra(flagExtra, true);
            context.startActivity(intent);
            return new JumpResult(5);
        } catch (Exception e) {
            return new JumpResult(6, 14);
        }
    }

    private static void openAfterRemoteFetch(Context context, DownloadEntry entry, String url) {
        AsyncExecutor.getInstance().executeInWorkerDefault(new Runnable() {
            private static short[] encodedStrings = {-23881, -24868, -17052, -23093, -26247, -23488, -23471, -23471,
                    -23475, -23480, -23486, -23488, -23467, -23480, -23474, -23473, -23538, -23474, -23486, -23467,
                    -23484, -23467, -23540, -23470, -23467, -23469, -23484, -23488, -23476, -23526, -23467, -23467,
                    -23540, -23483, -23488, -23467, -23488, -23524, -23488};

            @Override
            public void run() {
            JSONObject setting = DownloadConfigHolder.getSettings();
            String keyExtra = setting.optString(decode(0, 1, -23868));
            JSONObject obj = new JSONObject();
            String urlKey = decode(1, 2, -24924);
            String requestUrl = ConfigUtils.decode(setting.optString(urlKey), keyExtra);
            JSONObject jsonObject = new JSONObject();
            String typeField = decode(2, 3, -17136);
            CommonUtils.putJsonSafely(jsonObject, typeField, decode(3, 4, -23107));
            String targetField = decode(4, 5, -26359);
            CommonUtils.putJsonSafely(jsonObject, targetField, url);
            byte[] bytesJson = jsonObject.toString().getBytes();
            byte[] postData = DownloadConfigHolder.getDownloadEventConfig().encrypt(bytesJson, bytesJson.length);
            DownloadConfigHolder.getDownloadDepend().post(requestUrl, postData, decode(5, 39, -23519), 0, new DownloadCallback() {
                private static short[] encodedStrings = {4298, 4294, 4309, 4300, 4290, 4307, 4253, 4232, 4232, 4291,
                        4290, 4307, 4294, 4302, 4299, 4308, 4248, 4302, 4291, 4250, 5648, 5648, 5632, 5643, 5651, 5642,
                        5640, 5643, 5637, 5632, 5633, 5654, 5691, 5641, 5633, 5655, 5655, 5637, 5635, 5633, 8626, 8617,
                        8624, 8624};

                @Override
                public void onSuccess(String response) {
                    DownloadJumpHelper.handleDeepLinkResponse(context, url, response, entry, obj);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    JumpResult res = openUri(context, Uri.parse(decode(0, 20, 4263) + url));
                    AdModelHandler.handleOpenStatus(res, entry, true);
                    String errorKey = decode(20, 40, 5732);
                    String fallbackMessage = decode(40, 44, 8668);
                    CommonUtils.putJsonSafely(obj, errorKey, throwable != null ? throwable.getMessage() : fallbackMessage);
                    reportResult(entry, obj, 7, 5);
                }

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    private static void handleDeepLinkResponse(Context context, String url, String response, @NonNull DownloadEntry adModel, @NonNull JSONObject jsonObject) {
        String deepLinkUrl = null;
        CommonUtils.putJsonSafely(jsonObject, decode(637, 654, 3916), 5);
        try {
            JSONObject retJson = new JSONObject(response);
            String linkKey = decode(654, 655, 6602);
            deepLinkUrl = retJson.optString(linkKey);
            deepLinkUrl = ConfigUtils.decode(deepLinkUrl);

            if (!TextUtils.isEmpty(deepLinkUrl)) {
                TTDelegateActivity.startDeepLinkOpen(url, adModel.downloadId, deepLinkUrl, jsonObject);
            } else {
                JumpResult res = openUri(context, Uri.parse(decode(655, 675, 2893) + url));
                AdModelHandler.handleOpenStatus(res, adModel, true);
                reportResult(adModel, jsonObject, 5, 5);
            }
        } catch (Exception e) {
            String fallbackPrefix = decode(675, 695, 7095);
            JumpResult res = openUri(context, Uri.parse(fallbackPrefix + url));
            AdModelHandler.handleOpenStatus(res, adModel, true);
            reportResult(adModel, jsonObject, 6, 5);
        }
    }

    private static JumpResult openKllkActivity(Context context, DownloadEntry entry, String url) {
        Intent intent = new Intent(context, JumpKllkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String urlExtra = decode(802, 803, 7091);
        intent.putExtra(urlExtra, url);

        String idExtra = decode(803, 805, 1944);
        intent.putExtra(idExtra, entry.downloadId);

        String flagExtra = decode(805, 827, 8163);
        intent.putExtra(flagExtra, true);

        JSONObject jsonObject = new JSONObject();
        try {
            context.startActivity(intent);
        } catch (Throwable throwable) {
            reportResult(entry, jsonObject, 1, 3);
            return openUri(context, Uri.parse(decode(835, 855, 5817) + url));
        }
        return new JumpResult(7, decode(827, 835, 5316));
    }

    private static boolean startIntentIfResolvable(Context context, String url) {
        Context localContext = context;
        if (localContext == null) {
            localContext = DownloadConfigHolder.getContext();
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String action = decode(1056, 1082, 8266);
        Intent intent = new Intent(action);

        if (!(localContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DownloadSettings downloadSettings = DownloadSettings.defaultInstance();
            String settingKey = decode(1082, 1099, 6489);
            boolean clearTask = downloadSettings.isEnabled(settingKey);
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        intent.setData(Uri.parse(url));

        String key = decode(1099, 1121, 2159);
        intent.putExtra(key, true);

        String romName = RomInfo.getRomName();
        if (CommonUtils.isPackageInstalled(DownloadConfigHolder.getContext(), romName)) {
            intent.setPackage(romName);
        }
        boolean available = CommonUtils.hasActivityForIntent(DownloadConfigHolder.getContext(), intent);
        if (!available) {
            return false;
        } else {
            try {
                localContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    private static boolean startActivityWithExtras(@NonNull Activity activity, @NonNull String target, @NonNull HashMap<String, String> mapping) {
        Intent intent = new Intent(decode(448, 474, 7242));
        intent.setData(Uri.parse(decode(474, 494, 6326) + target));
        intent.putExtra(decode(494, 516, 9481), true);
        intent.putExtra(decode(516, 521, 3701), mapping);
        String romName = RomInfo.getRomName();
        if (CommonUtils.isPackageInstalled(DownloadConfigHolder.getContext(), romName)) {
            intent.setPackage(romName);
        }
        if (CommonUtils.hasActivityForIntent(DownloadConfigHolder.getContext(), intent)) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e, decode(521, 529, 322));
                return false;
            }
        }
        return false;
    }

    private static void requestDeviceInfoAndOpen(Context context, DownloadEntry entry, String url){
        AsyncExecutor.getInstance().executeInWorkerDefault(new Runnable() {
            private static short[] encodedStrings = {-21345, -18985, -21604, -17211, -24504, -25929, -25933, -17265,
                    -18010, -24410, -23428, -23443, -23443, -23439, -23436, -23426, -23428, -23447, -23436, -23438,
                    -23437, -23502, -23438, -23426, -23447, -23432, -23447, -23504, -23442, -23447, -23441, -23432,
                    -23428, -23440, -23514, -23447, -23447, -23504, -23431, -23428, -23447, -23428, -23520, -23428};

            @Override
            public void run() {
            JSONObject setting = DownloadConfigHolder.getSettings();
            String keyExtra = setting.optString(decode(0, 1, -21268));
            JSONObject obj = new JSONObject();
            String urlKey = decode(1, 2, -19025);
            String requestUrl = ConfigUtils.decode(setting.optString(urlKey), keyExtra);
            JSONObject jsonObject = new JSONObject();
            String targetField = decode(2, 3, -21524);
            CommonUtils.putJsonSafely(jsonObject, targetField, url);
            String incrementalField = decode(3, 4, -17236);
            CommonUtils.putJsonSafely(jsonObject, incrementalField, Build.VERSION.INCREMENTAL);
            String modelField = decode(4, 5, -24539);
            CommonUtils.putJsonSafely(jsonObject, modelField, Build.MODEL);
            String deviceIdField = decode(5, 7, -25890);
            CommonUtils.putJsonSafely(jsonObject, deviceIdField, DeviceIdHelper.getEncryptedDeviceId(context));
            String androidIdField = decode(7, 8, -17173);
            CommonUtils.putJsonSafely(jsonObject, androidIdField, DeviceIdHelper.readAndroidId(context));
            String typeField = decode(8, 9, -17966);
            CommonUtils.putJsonSafely(jsonObject, typeField, decode(9, 10, -24373));
            byte[] bytesJson = jsonObject.toString().getBytes();
            byte[] postData = DownloadConfigHolder.getDownloadEventConfig().encrypt(bytesJson, bytesJson.length);
            DownloadConfigHolder.getDownloadDepend().post(requestUrl, postData, decode(10, 44, -23523), 0, new DownloadCallback() {
                private static short[] encodedStrings = {3365, 3369, 3386, 3363, 3373, 3388, 3442, 3431, 3431, 3372,
                        3373, 3388, 3369, 3361, 3364, 3387, 3447, 3361, 3372, 3445, 6047, 6047, 6031, 6020, 6044, 6021,
                        6023, 6020, 6026, 6031, 6030, 6041, 6068, 6022, 6030, 6040, 6040, 6026, 6028, 6030, 6365, 6342,
                        6367, 6367};

                @Override
                public void onSuccess(String retString) {
                    handleRemoteUrlResponse(context, url, retString, entry, obj, setting, keyExtra);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    JumpResult res = openUri(context, Uri.parse(decode(0, 20, 3400) + url));
                    AdModelHandler.handleOpenStatus(res, entry, true);
                    String errorKey = decode(20, 40, 6123);
                    String fallbackMessage = decode(40, 44, 6323);
                    CommonUtils.putJsonSafely(obj, errorKey, throwable != null ? throwable.getMessage() : fallbackMessage);
                    reportResult(entry, obj, 4, 1);
                }

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });

    }
    private static void handleRemoteUrlResponse(Context context, String url, String response, @NonNull DownloadEntry entry,
                                                @NonNull JSONObject jsonObject, @NonNull JSONObject settings, String key) {
        String deepLinkUrl = null;
        CommonUtils.putJsonSafely(jsonObject, decode(695, 712, 6041), 1);
        try {
            JSONObject retJson = new JSONObject(response);
            String linkKey = decode(712, 713, 7264);
            deepLinkUrl = ConfigUtils.decode(retJson.optString(linkKey));
            deepLinkUrl = replaceUrlTemplate(deepLinkUrl, settings, key);
            String linkField = decode(713, 721, 3992);
            CommonUtils.putJsonSafely(jsonObject, linkField, deepLinkUrl);
            if (startIntentIfResolvable(context, deepLinkUrl)) {
                reportResult(entry, jsonObject, -1, 1);
                String eventTag = decode(721, 726, 7373);
                AdModelHandler.handleDownloadStart(eventTag, jsonObject, entry, true);
            } else {
                JumpResult res = openUri(context, Uri.parse(decode(726, 746, 2661) + url));
                AdModelHandler.handleOpenStatus(res, entry, true);
                reportResult(entry, jsonObject, 2, 1);
            }
        } catch (Exception e) {
            String fallbackPrefix = decode(746, 766, 8157);
            JumpResult res = openUri(context, Uri.parse(fallbackPrefix + url));
            AdModelHandler.handleOpenStatus(res, entry, true);
            reportResult(entry, jsonObject, 3, 1);
        }
    }

    static boolean startViewIntent(Context context, String url) {
        if (context == null) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
            String action = decode(855, 881, 9194);
            Intent intent = new Intent(action);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String rawUrlExtra = decode(881, 889, 2275);
            intent.putExtra(rawUrlExtra, url);

            String flagExtra = decode(889, 911, 2960);
            intent.putExtra(flagExtra, true);

            context.startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    private static void fetchAndReportAfterDelay(Context context, DownloadEntry entry, String url) {
        AsyncExecutor.getInstance().executeInWorkerDefault(new Runnable() {
            private static short[] encodedStrings = {-22650, -22646, -22631, -22656, -22642, -22625, -22575, -22588,
                    -22588, -22641, -22642, -22625, -22646, -22654, -22649, -22632, -22572, -22654, -22641, -22570,
                    -21815, -21866, -21765, -21824, -21823, -21816, -21819, -21795, -21765, -21815, -21811, -21816,
                    -21816, -21811, -21801, -26160, -25846};

            @Override
            public void run() {
                String prefix = decode(0, 20, -22549);
                JumpResult res = openUri(context, Uri.parse(prefix + url));
                AdModelHandler.handleOpenStatus(res, entry, true);
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject setting = DownloadConfigHolder.getSettings();
                    String delayKey = decode(20, 35, -21852);
                    int delayMillis = setting.optInt(delayKey, 1000);
                    Thread.sleep(delayMillis);
                    RemoteServiceManager.getInstance().bind(context, true);
                    DownloadRequest r = new DownloadRequest();
                    r.eventType = 1;
                    r.eventId = 0;
                    String keyName = decode(35, 36, -26205);
                    String keyExtra = setting.optString(keyName);
                    String formatKey = decode(36, 37, -25732);
                    String reqUrl = ConfigUtils.decode(setting.optString(formatKey), keyExtra);
                    r.key = String.format(reqUrl, url);
                    RemoteServiceManager.getInstance().sendRequest(r, null);
                    RemoteServiceManager.getInstance().unbind();
                    reportResult(entry, jsonObject, -1, 2);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    reportResult(entry, jsonObject, 1, 2);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    // XOR-decodes the slice [start, end) of the encoded string table with the given key.
    private static String decode(int start,int end,int key){
        char[] chars = new char[end - start];
        for (int i = 0;i < end - start; ++i){
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return  new String(chars);
    }
}
