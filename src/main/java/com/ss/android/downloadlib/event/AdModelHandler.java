/*
 * Routes ad download and open actions for one ad model or download entry. Each public method adds
 * fields to a JSONObject and reports it through AdEventReporter. It then asks DownloadActionFacade
 * for a JumpResult and branches on that result's type to send follow-up events, start download
 * handling or report an error. Every key and event name is built at run time by decodeString from
 * a range of STRING_DATA with its own key. The methods are all static and the table is only read,
 * but the params object passed between methods is filled in step by step and later read by delayed
 * callbacks.
 */
package com.ss.android.downloadlib.event;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdDownloadUtils;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.addownload.model.JumpResult;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.database.DownloadRecordStore;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadActionFacade;
import com.ss.android.downloadlib.util.DownloadStatsBuilder;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

/**
 * Contains only static members, so callers use it without an instance.
 */
public class AdModelHandler {
    /**
     * Read only by the outer decodeString; every call site passes a [start, end) range into this
     * array. Inserting or removing entries shifts every later range, so all call sites would then
     * decode different text.
     */
    private static short[] STRING_DATA = {9811, 9794, 9794, 9822, 9819, 9820, 9817, 9837, 9793, 9821, 9799, 9792, 9809, 9815,
            5679, 5678, 5685, 5672, 5671, 5688, 5662, 5666, 5677, 5672, 5666, 5674, 5662, 5667, 5688, 5662, 5682, 5669,
            5674, 5216, 5233, 5233, 5229, 5224, 5231, 5226, 5214, 5218, 5229, 5224, 5218, 5226, 2029, 2028, 2039, 2026,
            2021, 2042, 2012, 2017, 2042, 2012, 2038, 2033, 2031, 3710, 3663, 3663, 3699, 3670, 3665, 3668, 3708, 3667,
            3670, 3676, 3668, 3697, 3664, 3659, 3670, 3673, 3670, 3676, 3678, 3659, 3670, 3664, 3665, 3615, 3675, 3674,
            3673, 3678, 3658, 3667, 3659, 4604, 4605, 4582, 4603, 4596, 4587, 4557, 4592, 4587, 4557, 4578, 4595, 4593,
            4601, 4595, 4597, 4599, 4829, 4828, 4807, 4826, 4821, 4810, 4844, 4817, 4810, 4844, 4803, 4818, 4816, 4824,
            4818, 4820, 4822, 6001, 6000, 5995, 6006, 6009, 5990, 5952, 6013, 5990, 5952, 5994, 5997, 6003, 238, 241,
            228, 239, 222, 236, 224, 243, 234, 228, 245, 4965, 4965, 4981, 4990, 4966, 4991, 4989, 4990, 4976, 4981,
            4980, 4963, 4942, 4965, 4968, 4961, 4980, 5499, 5496, 5498, 5490, 5484, 5481, 5577, 5598, 5598, 5571, 5598,
            5619, 5583, 5571, 5576, 5577, 7881, 7874, 7898, 7875, 7873, 7874, 7884, 7881, 7922, 7902, 7886, 7880, 7875,
            7880, 8714, 8710, 8725, 8716, 8706, 8723, 8760, 8712, 8727, 8706, 8713, 8760, 8705, 8710, 8718, 8715, 8706,
            8707, 1516, 1533, 1533, 1505, 1508, 1507, 1510, 1490, 1534, 1506, 1528, 1535, 1518, 1512, 3595, 3612, 3612,
            3585, 3612, 3633, 3597, 3585, 3594, 3595, 3720, 3715, 3739, 3714, 3712, 3715, 3725, 3720, 3763, 3743, 3727,
            3721, 3714, 3721, 6063, 6062, 6062, 6075, 6055, 6050, 6053, 6048, 6036, 6058, 6075, 6075, 6036, 6052, 6075,
            6062, 6053, 6036, 6061, 6058, 6050, 6055, 9327, 9342, 9342, 9314, 9319, 9312, 9317, 9297, 9341, 9313, 9339,
            9340, 9325, 9323, 5525, 5534, 5510, 5535, 5533, 5534, 5520, 5525, 5550, 5506, 5522, 5524, 5535, 5524, 5301,
            5300, 5300, 5281, 5309, 5304, 5311, 5306, 5262, 5296, 5281, 5281, 5262, 5310, 5281, 5300, 5311, 3326, 3315,
            3323, 3318, 3317, 3325, 3269, 3320, 3299, 3269, 3306, 3323, 3321, 3313, 3323, 3325, 3327, 1067, 1072, 1046,
            1081, 1064, 1066, 1058, 1064, 1070, 1068, 8143, 8155, 8154, 8129, 8177, 8140, 8151, 8177, 8158, 8143, 8141,
            8133, 8143, 8137, 8139, 8294, 8295, 8316, 8289, 8302, 8305, 8279, 8298, 8305, 8279, 8312, 8297, 8299, 8291,
            8297, 8303, 8301, 8878, 8869, 8872, 8878, 8870, 8850, 8876, 8893, 8893, 8865, 8868, 8867, 8870, 8850, 8864,
            8866, 8873, 8872, 7910, 7917, 7904, 7910, 7918, 7898, 7908, 7925, 7925, 7913, 7916, 7915, 7918, 7898, 7927,
            7904, 7926, 7920, 7913, 7921, 7898, 7911, 7932, 7898, 7926, 7905, 7918, 9148, 9133, 9133, 9137, 9140, 9139,
            9142, 9090, 9134, 9138, 9128, 9135, 9150, 9144, 600, 595, 587, 594, 592, 595, 605, 600, 611, 591, 607, 601,
            594, 601, 2095, 2083, 2096, 2089, 2087, 2102, 2077, 2093, 2098, 2087, 2092, 2077, 2097, 2103, 2081, 2081,
            2087, 2097, 2097, 6117, 6126, 6115, 6117, 6125, 6105, 6119, 6134, 6134, 6122, 6127, 6120, 6125, 6105, 6123,
            6121, 6114, 6115, 5845, 5844, 5879, 5851, 5832, 5841, 5855, 5838, 5865, 5839, 5849, 5849, 5855, 5833, 5833,
            3962, 3947, 3947, 3959, 3954, 3957, 3952, 3908, 3944, 3956, 3950, 3945, 3960, 3966, 6839, 6840, 6845, 6839,
            6847, 6795, 6838, 6829, 6795, 6823, 6832, 6847, 7981, 7996, 7996, 7968, 7973, 7970, 7975, 7955, 7983, 7968,
            7973, 7983, 7975, 7975, 7996, 7962, 7984, 7991, 7977, 5676, 5673, 5678, 5675, 5663, 5665, 5668, 5663, 5667,
            5676, 5673, 5667, 5675, 5663, 5669, 5686, 5669, 5678, 5684, 2084, 2069, 2069, 2089, 2060, 2059, 2062, 2086,
            2057, 2060, 2054, 2062, 2117, 2049, 2048, 2051, 2052, 2064, 2057, 2065, 8777, 8786, 8820, 8795, 8778, 8776,
            8768, 8778, 8780, 8782, 469, 462, 488, 455, 470, 468, 476, 470, 464, 466, 7375, 7380, 7410, 7384, 7391,
            7361, 2998, 3005, 2981, 3004, 3006, 3005, 2995, 2998, 2957, 2977, 2993, 2999, 3004, 2999, 6956, 6944, 6963,
            6954, 6948, 6965, 6942, 6946, 6957, 6952, 6946, 6954, 6942, 6958, 6961, 6948, 6959, 9143, 9128, 9149, 9142,
            9095, 9141, 9145, 9130, 9139, 9149, 9132, 6901, 6882, 6882, 6911, 6882, 6863, 6899, 6911, 6900, 6901, 7434,
            7425, 7449, 7424, 7426, 7425, 7439, 7434, 7473, 7453, 7437, 7435, 7424, 7435, 130, 142, 157, 132, 138, 155,
            176, 128, 159, 138, 129, 176, 137, 142, 134, 131, 138, 139, 8693, 8676, 8676, 8696, 8701, 8698, 8703, 8651,
            8679, 8699, 8673, 8678, 8695, 8689, 10, 30, 31, 4, 52, 8, 7, 2, 8, 0, 7678, 7663, 7663, 7667, 7670, 7665,
            7668, 7616, 7676, 7667, 7670, 7676, 7668, 8349, 8329, 8328, 8339, 8355, 8350, 8325, 8355, 8332, 8349, 8351,
            8343, 8349, 8347, 8345, 139, 159, 158, 133, 181, 136, 147, 181, 154, 139, 137, 129, 139, 141, 143, 2414,
            2426, 2427, 2400, 2384, 2413, 2422, 2384, 2426, 2429, 2403, 986, 974, 975, 980, 996, 985, 962, 996, 974,
            969, 983, 7154, 7139, 7139, 7116, 7167, 7162, 7165, 7160, 7116, 7164, 7139, 7143, 4819, 4802, 4802, 4830,
            4827, 4828, 4825, 4845, 4801, 4829, 4807, 4800, 4817, 4823, 9070, 9059, 9067, 9062, 9061, 9069, 9045, 9065,
            9062, 9059, 9065, 9057, 9045, 9064, 9075, 9045, 9081, 9070, 9057, 2768, 2753, 2753, 2781, 2776, 2783, 2778,
            2798, 2770, 2781, 2776, 2770, 2778, 4871, 4874, 4866, 4879, 4876, 4868, 4924, 4865, 4890, 4924, 4886, 4881,
            4879, 6782, 6735, 6735, 6771, 6742, 6737, 6740, 6780, 6739, 6742, 6748, 6740, 6779, 6742, 6750, 6739, 6736,
            6744, 6687, 6747, 6746, 6745, 6750, 6730, 6739, 6731, 4146, 4159, 4151, 4154, 4153, 4145, 4105, 4148, 4143,
            4105, 4134, 4151, 4149, 4157, 4151, 4145, 4147, 1101, 1088, 1096, 1093, 1094, 1102, 1142, 1099, 1104, 1142,
            1113, 1096, 1098, 1090, 1096, 1102, 1100, 6435, 6446, 6438, 6443, 6440, 6432, 6424, 6437, 6462, 6424, 6450,
            6453, 6443, 6431, 6414, 6414, 6418, 6423, 6416, 6421, 6433, 6413, 6417, 6411, 6412, 6429, 6427, 7544, 7535,
            7535, 7538, 7535, 7490, 7550, 7538, 7545, 7544, 9013, 9022, 8998, 9023, 9021, 9022, 9008, 9013, 8974, 8994,
            9010, 9012, 9023, 9012, 2891, 2890, 2890, 2911, 2883, 2886, 2881, 2884, 2928, 2906, 2909, 2883, 2928, 2880,
            2911, 2890, 2881, 2928, 2889, 2894, 2886, 2883, 2145, 2160, 2160, 2156, 2153, 2158, 2155, 2143, 2163, 2159,
            2165, 2162, 2147, 2149, 6574, 6565, 6589, 6564, 6566, 6565, 6571, 6574, 6549, 6585, 6569, 6575, 6564, 6575,
            8115, 8114, 8114, 8103, 8123, 8126, 8121, 8124, 8072, 8098, 8101, 8123, 8072, 8120, 8103, 8114, 8121, 1884,
            1873, 1881, 1876, 1879, 1887, 1895, 1882, 1857, 1895, 1869, 1866, 1876, 7277, 7276, 7287, 7274, 7269, 7290,
            7260, 7265, 7290, 7260, 7286, 7281, 7279, 3595, 3600, 3638, 3612, 3611, 3589, 6958, 6970, 6971, 6944, 6928,
            6957, 6966, 6928, 6970, 6973, 6947, 9004, 8999, 9002, 9004, 8996, 8976, 9006, 9023, 9023, 8995, 8998, 8993,
            8996, 8976, 8994, 8992, 9003, 9002, 6296, 6291, 6302, 6296, 6288, 6308, 6298, 6283, 6283, 6295, 6290, 6293,
            6288, 6308, 6281, 6302, 6280, 6286, 6295, 6287, 6308, 6297, 6274, 6308, 6280, 6303, 6288};

    /**
     * Adds the tag and the model's download type to params and reports the event. If the tag
     * equals one of four decoded names, it then either schedules a delayed background check or
     * notifies the event listener at once. Any other tag stops after the first report.
     */
    public static void sendAdEvent(String tag, @NonNull JSONObject params, @NonNull AdModel adModel) {
        CommonUtils.putJsonSafely(params, decodeString(990, 1004, 2048), tag);
        CommonUtils.putJsonSafely(params, decodeString(1004, 1018, 6602), Integer.valueOf(adModel.getDownloadType()));
        AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(1018, 1035, 8151), params, adModel);
        // -1 marks a tag that matches none of the four names, and the second switch then does
        // nothing.
        int eventIndex = -1;
        // The hash picks one candidate name and equals confirms it, so a different tag with a
        // colliding hash leaves eventIndex at -1.
        switch (tag.hashCode()) {
            case -1721882089: {
                if (tag.equals(decodeString(1067, 1078, 6991))) {
                    eventIndex = 1;
                }

                break;
            }

            case -1374618233: {
                if (tag.equals(decodeString(1061, 1067, 3689))) {
                    eventIndex = 2;
                }

                break;
            }

            case -129544387: {
                if (tag.equals(decodeString(1048, 1061, 7171))) {
                    eventIndex = 0;
                }

                break;
            }

            case 829750366: {
                if (tag.equals(decodeString(1035, 1048, 1848))) {
                    eventIndex = 3;
                }

                break;
            }
        }

        // All four indices share one branch, so the index only records whether the tag matched,
        // not which name it matched.
        switch (eventIndex) {
            case 0:
            case 1:
            case 2:
            case 3: {
                // Tests bit 0 of a decoded setting. For example, a value of 5 (binary 101) takes
                // the timer path and 4 (binary 100) takes the listener path; a missing key reads
                // as 0 from optInt and falls to the listener.
                if ((DownloadConfigHolder.getSettings().optInt(decodeString(1078, 1096, 9039)) & 1) != 0) {
                    // Put into params before the callback is created, so the delayed event carries
                    // this flag as well.
                    CommonUtils.putJsonSafely(params, decodeString(1096, 1123, 6395), Integer.valueOf(1));
                    // The callback holds the same params and adModel objects and reads them only
                    // when the check completes. Keys the caller adds to params in the meantime are
                    // therefore included in the delayed event.
                    BackgroundInstallTimer.getInstance().checkAfterDefaultDelay(new CompletionCallback() {
                        // Private to this callback and shadows the outer table; the nested
                        // decodeString below reads only this array.
                        private static short[] STRING_DATA = {8609, 8608, 8608, 8629, 8617, 8620, 8619, 8622, 8602, 8630,
                                8624, 8614, 8614, 8608, 8630, 8630, 9434, 9435, 9435, 9422, 9426, 9431, 9424, 9429, 9441,
                                9432, 9439, 9431, 9426, 9435, 9434};

                        @Override
                        public void onComplete(boolean success) {
                            // A successful check reports the name from range 0-16, and a failed
                            // check reports the name from range 16-31.
                            AdEventReporter.getInstance().sendEventWithJsonParams(
                                    success ? decodeString(0, 16, 8645) : decodeString(16, 31, 9406), params, adModel);
                            if (success) {
                                // Only a successful check triggers sendEvent. The final argument
                                // here is 0, while the callback in handleDownloadStart passes 2.
                                DownloadConfigHolder.getEventSender().sendEvent(DownloadConfigHolder.getContext(), adModel.toDownloadModel(), adModel.toDownloadController(), adModel.toEventConfig(), adModel.getPackageName(), 0);
                            }
                        }

                        private static String decodeString(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (STRING_DATA[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                    // Leaving here skips the listener call below, so a matching tag either goes to
                    // the timer or to the listener, never both.
                    break;
                }

                // Runs for a matching tag only when bit 0 of the setting is clear.
                DownloadConfigHolder.eventListener().onEvent(DownloadConfigHolder.getContext(), adModel.toDownloadModel(), adModel.toDownloadController(), adModel.toEventConfig(), adModel.getPackageName(), tag);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Records a download start for the entry. The whole body sits in one try block, so any
     * exception is passed to ErrorReporter and never reaches the caller. A record may or may not
     * have been registered by the time the exception is caught.
     */
    public static void handleDownloadStart(String tag, @Nullable JSONObject params, DownloadEntry entry, boolean reportResult) {
        JSONObject eventParams = params;
        try {
            // A non-null params is written into directly, so the caller's object gains the tag and
            // model-type keys.
            if (params == null) {
                eventParams = new JSONObject();
            }
            CommonUtils.putJsonSafely(eventParams, decodeString(423, 437, 9181), tag);
            CommonUtils.putJsonSafely(eventParams, decodeString(437, 451, 572), Integer.valueOf(entry.getModelType()));
            // When reportResult is false, this first event is skipped, but the timer or listener
            // step and the record registration below still run.
            if (reportResult) {
                AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(451, 470, 2114), eventParams, entry);
            }

            // Tests bit 2 (mask 4) of a decoded setting; for example, 5 or 4 take the timer path
            // and 1 or 2 take the listener path.
            if ((DownloadConfigHolder.getSettings().optInt(decodeString(470, 488, 6022)) & 4) != 0) {
                // eventParams is reassigned above, so the anonymous class needs this effectively
                // final copy to capture it.
                JSONObject callbackParams = eventParams;
                BackgroundInstallTimer.getInstance().checkWithConfigDelay(new CompletionCallback() {
                    private static short[] STRING_DATA = {9925, 9946, 9935, 9924, 9973, 9927, 9931, 9944, 9921, 9935, 9950,
                            7034, 7030, 7013, 7036, 7026, 7011, 6957, 6968, 6968, 7027, 7026, 7011, 7030, 7038, 7035,
                            7012, 6952, 7038, 7027, 6954, 9166, 9154, 9169, 9160, 9158, 9175, 9212, 9159, 9158, 9167,
                            9154, 9178, 9212, 9168, 9174, 9152, 9152, 9158, 9168, 9168, 6362, 6358, 6341, 6364, 6354,
                            6339, 6376, 6355, 6354, 6363, 6358, 6350, 6376, 6353, 6358, 6366, 6363, 6354, 6355};

                    @Override
                    public void onComplete(boolean success) {
                        // When the check fails and the tag is not the decoded name from range
                        // 0-11, it builds a URI from a decoded prefix plus the package name and
                        // passes the lookup result to handleOpenStatus. reportResult is false
                        // there, so a resulting handleDownloadStart call skips its first event but
                        // may schedule another check.
                        if (!success && !decodeString(0, 11, 9898).equals(tag)) {
                            AdModelHandler.handleOpenStatus(DownloadActionFacade.getActionByUri(DownloadConfigHolder.getContext(),
                                    Uri.parse(decodeString(11, 31, 6935) + entry.getPackageName())), entry, false);
                        }

                        // Uses sendEventWithJson rather than sendEventWithJsonParams, and the
                        // payload is the same params object captured above.
                        AdEventReporter.getInstance().sendEventWithJson(
                                success ? decodeString(31, 51, 9123) : decodeString(51, 70, 6327), callbackParams, entry);
                        if (success) {
                            // Uses the entry's own model, controller and event config fields
                            // rather than converting an AdModel, and passes 2 as the final
                            // argument.
                            DownloadConfigHolder.getEventSender().sendEvent(DownloadConfigHolder.getContext(), entry.model, entry.controller, entry.eventConfig, entry.model.getPackageName(), 2);
                        }
                    }

                    private static String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (STRING_DATA[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                DownloadConfigHolder.eventListener().onEvent(DownloadConfigHolder.getContext(), entry.model, entry.controller, entry.eventConfig, entry.model.getPackageName(), tag);
            }

            // The record is built and registered on both branches above, before any delayed check
            // has finished. The status, source type and report type are fixed values: 2, 4 and 2.
            AdDownloadRecord record = new AdDownloadRecord(entry.model, entry.eventConfig, entry.controller);
            record.setStatus(2);
            record.setStartTime(System.currentTimeMillis());
            record.setSourceType(4);
            record.setReportType(2);
            // Registers the record with the shared loader that isModelMissing later queries.
            AdModelLoader.getInstance().addAd(record);
        }
        catch (Exception exception) {
            // Reports the exception under a decoded label.
            ErrorReporter.getInstance().reportException(exception, decodeString(488, 503, 5818));
        }
    }

    /**
     * Reports the model type, then looks up an action for the entry's package. The method returns
     * true only for result types 5 and 7, and only after sending a click event with the given
     * clickType. Type 6 reports the result's sub type and returns false, and any other type
     * returns false without another event.
     */
    public static boolean handleInstallStatus(@NonNull DownloadEntry entry, int clickType) {
        JSONObject params = new JSONObject();
        CommonUtils.putJsonSafely(params, decodeString(613, 627, 3026), Integer.valueOf(entry.getModelType()));
        AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(627, 644, 6977), params, entry);
        JumpResult result = DownloadActionFacade.getActionWithListener(DownloadConfigHolder.getContext(), entry, entry.model.getPackageName());
        // The tag combines the result's message with a decoded suffix; handleOpenStatus builds its
        // tag the same way with a different suffix.
        String tag = CommonUtils.joinStrings(new String[]{result.getMessage(), decodeString(644, 655, 9176)});
        switch (result.getType()) {
            case 5: {
                // The same params object, already holding the model type, is passed on, so
                // handleDownloadStart adds its keys to it and does not create a new one.
                AdModelHandler.handleDownloadStart(tag, params, entry, true);
                break;
            }
            case 6: {
                CommonUtils.putJsonSafely(params, decodeString(655, 665, 6800), Integer.valueOf(result.getSubType()));
                CommonUtils.putJsonSafely(params, decodeString(665, 679, 7534), Integer.valueOf(entry.getModelType()));
                AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(679, 697, 239), params, entry);
                return false;
            }
            // Type 7 does no extra work but still counts as handled, so the click event below is
            // sent.
            case 7: {
                break;
            }
            default: {
                return false;
            }
        }

        // Reached only from types 5 and 7, because every other branch returns first.
        AdEventReporter.getInstance().sendClickEvent(entry.downloadId, clickType);
        return true;
    }

    /**
     * Opens an already installed app for a stored record. It returns true only when the lookup
     * result type is 1 or 3.
     */
    public static boolean handleInstalledApp(String openUrl, @NonNull AdDownloadRecord record) {
        // An inactive link mode returns false before any notification or event is touched.
        if (!AdDownloadUtils.isActiveStatus(record.getLinkMode())) {
            return false;
        }

        // Returns false only when both the record's URL and the openUrl argument are empty.
        // openUrl takes part only in this check, because the lookup below uses the record's own
        // URL.
        if (TextUtils.isEmpty(record.getOpenUrl2())) {
            if (TextUtils.isEmpty(openUrl)) {
                return false;
            }
        }

        // Cancels the notification identified by the record's download type value.
        DownloadNotificationManager.getInstance().cancelNotification(record.getDownloadType());
        JSONObject params = new JSONObject();
        DownloadStatsBuilder.putAdInfo(params, record);
        CommonUtils.putJsonSafely(params, decodeString(697, 711, 8596), decodeString(711, 721, 107));
        // Sent without params, so none of the fields put into params above are included in it.
        AdEventReporter.getInstance().sendSimpleEvent(decodeString(721, 734, 7583), record);
        JumpResult result = DownloadActionFacade.getActionForRecord(record, record.getOpenUrl2(), record.getPackageName());
        // Types 1 and 3 return true, types 2 and 4 log their event and return false, and any other
        // type falls through to return false.
        switch (result.getType()) {
            case 1: {
                AdModelHandler.sendAdEvent(decodeString(775, 786, 955), params, record);
                return true;
            }
            case 2: {
                AdModelHandler.logFailureEvent(decodeString(764, 775, 2319), result, params, record);
                return false;
            }
            case 3: {
                AdModelHandler.handleDownloadStatus(decodeString(749, 764, 234), params, record);
                return true;
            }
            case 4: {
                AdModelHandler.logFallbackEvent(decodeString(734, 749, 8444), result, params, record);
                return false;
            }
        }

        return false;
    }

    /**
     * Handles a click on a stored record. It first tries the record's open URL, then falls back to
     * a lookup by package name when that try gives type 2. The outcome is reported only through
     * events and the error reporter, because the method returns nothing.
     */
    public static void handleDownloadClick(@NonNull AdDownloadRecord record) {
        String openUrl = record.getOpenUrl2();
        JSONObject params = DownloadStatsBuilder.putAdInfo(new JSONObject(), record);
        CommonUtils.putJsonSafely(params, decodeString(0, 14, 9778), decodeString(14, 33, 5697));
        AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(33, 46, 5121), params, record);
        JumpResult result = DownloadActionFacade.getActionForAd(openUrl, record);
        // Type 2 means the URL attempt did not resolve. The failure event is logged only when a
        // non-empty URL was actually given.
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                AdModelHandler.logFailureEvent(decodeString(46, 59, 1923), result, params, record);
            }

            // Replaces the first result. If this lookup also gives type 2, it reaches the default
            // branch and an error is reported.
            result = DownloadActionFacade.getActionWithAdInfo(DownloadConfigHolder.getContext(), record.getPackageName(), record);
        }

        switch (result.getType()) {
            case 1: {
                AdModelHandler.sendAdEvent(decodeString(125, 138, 5919), params, record);
                return;
            }
            case 3: {
                AdModelHandler.handleDownloadStatus(decodeString(108, 125, 4787), params, record);
                return;
            }
            case 4: {
                AdModelHandler.logFallbackEvent(decodeString(91, 108, 4498), result, params, record);
                return;
            }
            default: {
                ErrorReporter.getInstance().reportError(decodeString(59, 91, 3647));
                return;
            }
        }
    }

    /**
     * Same flow as handleDownloadClick, but a null record returns at once without any event. The
     * record's URL is used only when a downloader setting equals exactly 1.
     */
    public static void handleDownloadOpen(AdDownloadRecord record) {
        if (record == null) {
            return;
        }

        String openUrl = null;
        // Any setting value other than 1 leaves openUrl null. The first lookup then runs with
        // null, and the failure event below is skipped.
        if (DownloadSettings.defaultInstance().getInt(decodeString(786, 798, 7059)) == 1) {
            openUrl = record.getOpenUrl2();
        }

        JSONObject params = DownloadStatsBuilder.putAdInfo(new JSONObject(), record);
        CommonUtils.putJsonSafely(params, decodeString(798, 812, 4786), decodeString(812, 831, 8970));
        AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(831, 844, 2737), params, record);
        JumpResult result = DownloadActionFacade.getActionForAd(openUrl, record);
        // On type 2 the method logs a failure only for a non-empty URL, then replaces the result
        // with a lookup by package name.
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                AdModelHandler.logFailureEvent(decodeString(844, 857, 4963), result, params, record);
            }

            result = DownloadActionFacade.getActionWithAdInfo(DownloadConfigHolder.getContext(), record.getPackageName(), record);
        }

        // A second type 2, or any type other than 1, 3 or 4, falls to the default branch and
        // reports an error.
        switch (result.getType()) {
            case 1: {
                AdModelHandler.sendAdEvent(decodeString(917, 930, 6471), params, record);
                return;
            }
            case 3: {
                AdModelHandler.handleDownloadStatus(decodeString(900, 917, 1065), params, record);
                return;
            }
            case 4: {
                AdModelHandler.logFallbackEvent(decodeString(883, 900, 4182), result, params, record);
                return;
            }
            default: {
                ErrorReporter.getInstance().reportError(decodeString(857, 883, 6719));
                return;
            }
        }
    }

    /**
     * Returns true when the shared loader has no ad for this download id, for example before
     * handleDownloadStart has registered one.
     */
    public static boolean isModelMissing(long downloadId) {
        return AdModelLoader.getInstance().getAdById(downloadId) == null;
    }

    /**
     * Builds a tag from the result's message and a decoded suffix, and starts a new params object
     * with one decoded pair. Type 5 hands off to handleDownloadStart, passing reportResult
     * through. Type 6 reports the sub type and model type, and any other type does nothing.
     */
    public static void handleOpenStatus(JumpResult result, DownloadEntry entry, boolean reportResult) {
        String tag = CommonUtils.joinStrings(new String[]{result.getMessage(), decodeString(138, 149, 129)});
        JSONObject params = new JSONObject();
        CommonUtils.putJsonSafely(params, decodeString(149, 166, 4881), decodeString(166, 172, 5401));
        switch (result.getType()) {
            case 5: {
                AdModelHandler.handleDownloadStart(tag, params, entry, reportResult);
                return;
            }
            case 6: {
                CommonUtils.putJsonSafely(params, decodeString(172, 182, 5548), Integer.valueOf(result.getSubType()));
                CommonUtils.putJsonSafely(params, decodeString(182, 196, 7853), Integer.valueOf(entry.getModelType()));
                AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(196, 214, 8807), params, entry);
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Tries to open the entry's deep link and returns true only when the final result type is 1 or
     * 3. It may send a click event up front when the model is not yet registered, or a click event
     * afterwards when the record store settings call for it. These two click paths never both
     * fire.
     */
    public static boolean tryDeepLinkOpen(@NonNull DownloadEntry entry) {
        DeepLink deepLink = entry.model.getDeepLink();
        String openUrl;
        // An entry without a deep link goes into the lookup with a null URL, and the failure event
        // below is then skipped.
        if (deepLink == null) {
            openUrl = null;
        }
        else {
            openUrl = deepLink.getOpenUrl();
        }

        JSONObject params = DownloadStatsBuilder.putAdInfo(new JSONObject(), entry);
        CommonUtils.putJsonSafely(params, decodeString(503, 517, 3867), decodeString(517, 529, 6868));
        AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(529, 542, 8012), params, entry);
        JumpResult result = DownloadActionFacade.getActionForAd(openUrl, entry);
        // Type 2 triggers the fallback lookup by package name, and that second result decides the
        // switch below.
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                AdModelHandler.logFailureEvent(decodeString(542, 548, 8005), result, params, entry);
            }

            result = DownloadActionFacade.getActionWithAdInfo(DownloadConfigHolder.getContext(), entry.model.getPackageName(), entry);
        }

        // Checked after both lookups, so it reflects the loader's state at this point.
        boolean modelMissing = AdModelHandler.isModelMissing(entry.downloadId);
        boolean opened = false;
        boolean clickSent;
        // The click with value 0 is sent before the switch, whatever the outcome. The funnel type
        // is set to 4 only when the model is an AdDownloadModel; other model types still get the
        // click.
        if (modelMissing && DownloadConfigHolder.getSettings().optInt(decodeString(548, 567, 5696)) == 1) {
            if (entry.model instanceof AdDownloadModel) {
                ((AdDownloadModel) entry.model).setFunnelType(4);
            }
            AdEventReporter.getInstance().sendClickEvent(entry.downloadId, 0);
            clickSent = true;
        }
        else {
            clickSent = false;
        }

        // Type 1 and type 3 mark the open as done. Type 4 logs a fallback and stays false, and
        // every other type reports an error and stays false.
        switch (result.getType()) {
            case 1: {
                AdModelHandler.sendAdEvent(decodeString(607, 613, 7341), params, entry);
                opened = true;
                break;
            }
            case 3: {
                AdModelHandler.handleDownloadStatus(decodeString(597, 607, 439), params, entry);
                opened = true;
                break;
            }
            // A fallback is reported but does not count as opened, so the method returns false and
            // the later click event is not sent.
            case 4: {
                AdModelHandler.logFallbackEvent(decodeString(587, 597, 8747), result, params, entry);
                break;
            }
            default: {
                ErrorReporter.getInstance().reportError(decodeString(567, 587, 2149));
                break;
            }
        }

        // && binds tighter than ||, so this reads: opened and no early click and ((setting one and
        // no stored record) or setting two). For example, if the open succeeded, setting one is
        // on, a record already exists and setting two is off, no click is sent. clickSent keeps
        // the click from being sent twice.
        if (opened && !clickSent && (DownloadRecordStore.getInstance().isSettingOne()
                && !DownloadRecordStore.getInstance().hasRecord(entry.downloadId, entry.model.getLogExtra())
                || DownloadRecordStore.getInstance().isSettingTwo())) {
            AdEventReporter.getInstance().sendClickEvent(entry.downloadId, 2);
        }

        // False for types 4, 2 and any other unhandled type, even though events may have been
        // sent.
        return opened;
    }

    /**
     * Adds the tag, the result's sub type and the model's download type to params, then reports
     * one event. It has the same shape as logFailureEvent but uses different key ranges.
     */
    public static void logFallbackEvent(String tag, @NonNull JumpResult result, @NonNull JSONObject params, @NonNull AdModel adModel) {
        CommonUtils.putJsonSafely(params, decodeString(214, 228, 1421), tag);
        CommonUtils.putJsonSafely(params, decodeString(228, 238, 3694), Integer.valueOf(result.getSubType()));
        CommonUtils.putJsonSafely(params, decodeString(238, 252, 3820), Integer.valueOf(adModel.getDownloadType()));
        AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(252, 274, 6091), params, adModel);
    }

    /**
     * Same three-field pattern as logFallbackEvent, with its own key and event-name ranges. It is
     * used when the first URL lookup returns type 2.
     */
    public static void logFailureEvent(String tag, @NonNull JumpResult result, @NonNull JSONObject params, @NonNull AdModel adModel) {
        CommonUtils.putJsonSafely(params, decodeString(930, 944, 6526), tag);
        CommonUtils.putJsonSafely(params, decodeString(944, 954, 7453), Integer.valueOf(result.getSubType()));
        CommonUtils.putJsonSafely(params, decodeString(954, 968, 9041), Integer.valueOf(adModel.getDownloadType()));
        AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(968, 990, 2863), params, adModel);
    }

    /**
     * Same report, match and branch structure as sendAdEvent, but it matches four different
     * decoded names and reads its setting from a different range. It is reached when a lookup
     * result has type 3.
     */
    public static void handleDownloadStatus(String tag, @NonNull JSONObject params, @NonNull AdModel adModel) {
        CommonUtils.putJsonSafely(params, decodeString(274, 288, 9230), tag);
        CommonUtils.putJsonSafely(params, decodeString(288, 302, 5617), Integer.valueOf(adModel.getDownloadType()));
        AdEventReporter.getInstance().sendEventWithJsonParams(decodeString(302, 319, 5329), params, adModel);
        // Stays -1 for any tag outside the four names, so only the first report is sent.
        int eventIndex = -1;
        // As in sendAdEvent, the hash narrows to one candidate and equals confirms it, so a hash
        // collision alone never sets an index.
        switch (tag.hashCode()) {
            case -1282070764: {
                if (tag.equals(decodeString(361, 378, 8200))) {
                    eventIndex = 0;
                }

                break;
            }

            case -441514770: {
                if (tag.equals(decodeString(346, 361, 8110))) {
                    eventIndex = 1;
                }

                break;
            }

            case -185950114: {
                if (tag.equals(decodeString(336, 346, 1097))) {
                    eventIndex = 2;
                }

                break;
            }

            case 368401333: {
                if (tag.equals(decodeString(319, 336, 3226))) {
                    eventIndex = 3;
                }

                break;
            }
        }

        // The four matched indices behave the same way; only match versus no match matters.
        switch (eventIndex) {
            case 0:
            case 1:
            case 2:
            case 3: {
                // Bit 0 of this setting chooses the delayed check; a clear bit, or a missing key
                // read as 0, sends the event to the listener at once.
                if ((DownloadConfigHolder.getSettings().optInt(decodeString(378, 396, 8909)) & 1) != 0) {
                    CommonUtils.putJsonSafely(params, decodeString(396, 423, 7813), Integer.valueOf(1));
                    // The callback reads params and adModel only when the check completes, so
                    // later changes to params are part of the delayed event.
                    BackgroundInstallTimer.getInstance().checkAfterDefaultDelay(new CompletionCallback() {
                        private static short[] STRING_DATA = {7878, 7879, 7879, 7890, 7886, 7883, 7884, 7881, 7933, 7889,
                                7895, 7873, 7873, 7879, 7889, 7889, 9200, 9201, 9201, 9188, 9208, 9213, 9210, 9215, 9163,
                                9202, 9205, 9213, 9208, 9201, 9200};

                        @Override
                        public void onComplete(boolean success) {
                            AdEventReporter.getInstance().sendEventWithJsonParams(
                                    success ? decodeString(0, 16, 7842) : decodeString(16, 31, 9108), params, adModel);
                            // Only a successful check calls sendEvent, with 0 as the final
                            // argument, as sendAdEvent does.
                            if (success) {
                                DownloadConfigHolder.getEventSender().sendEvent(DownloadConfigHolder.getContext(), adModel.toDownloadModel(), adModel.toDownloadController(), adModel.toEventConfig(), adModel.getPackageName(), 0);
                            }
                        }

                        private static String decodeString(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (STRING_DATA[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                    // Skips the listener call, so a matching tag is handled by exactly one of the
                    // two paths.
                    break;
                }

                // Runs only for a matching tag when bit 0 of the setting is clear.
                DownloadConfigHolder.eventListener().onEvent(DownloadConfigHolder.getContext(), adModel.toDownloadModel(), adModel.toDownloadController(), adModel.toEventConfig(), adModel.getPackageName(), tag);
                break;
            }

            default:
                break;
        }
    }

    // XOR-decodes the range [start, end) of STRING_DATA with the given key.
    private static String decodeString(int start, int end, int key) {
        // The result length is end minus start. A start greater than end throws
        // NegativeArraySizeException, and an end past the table throws
        // ArrayIndexOutOfBoundsException. Each char is the low 16 bits of the short XOR the key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
