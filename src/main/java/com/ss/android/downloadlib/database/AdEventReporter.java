/*
 * Builds ad-download analytics events and hands them to the host's configured logger. Public entry
 * points resolve an ad model from a download id, a DownloadInfo or caller-supplied objects, then
 * assemble a label and a JSON object of extra fields. Almost all of them funnel through
 * sendEventWithExtra into sendEventRecord. That method checks the model, merges the common fields
 * from buildEventParams with the caller's extras into an AdEventModel, and passes it to
 * dispatchAdEvent. Every JSON key and fixed label is produced by decode from slices of the shared
 * encodedStrings table. Several methods also update an AdDownloadRecord and persist it through
 * AdInfoStore.
 */
package com.ss.android.downloadlib.database;

import android.os.Build;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.AdEventModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.AdDownloadHelper;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdInfoStore;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadStatsBuilder;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.util.RomInfo;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告事件上报
 */
public class AdEventReporter {

    /**
     * One flat table shared by every decode call, each call reading its own half-open index range
     * with its own XOR key; for example decode(0, 12, 4000) reads entries 0 through 11, so ranges
     * and keys must stay paired with the entries they were built from.
     */
    private static short[] encodedStrings = {4036, 4047, 4055, 4046, 4044, 4047, 4033, 4036, 4095, 4053, 4050, 4044, 2454, 2439, 2437, 2445, 2439, 2433, 2435, 2489, 2440, 2439, 2443, 2435, 9709, 9698, 9704, 9726, 9699, 9701, 9704, 9683, 9701, 9698, 9720, 345, 324, 326, 372, 325, 330, 326, 334, 3736, 3717, 3719, 3765, 3740, 3727, 3736, 3737, 3715, 3717, 3716, 597, 597, 581, 590, 598, 591, 589, 590, 576, 581, 580, 595, 2707, 2688, 2715, 2715, 2704, 2713, 2730, 2689, 2700, 2693, 2704, 1820, 1822, 1807, 1849, 1818, 1800, 1822, 1841, 1800, 1812, 1813, 8431, 8430, 8389, 8438, 8421, 8430, 8436, 8352, 8420, 8417, 8436, 8417, 8352, 8430, 8437, 8428, 8428, 685, 684, 647, 692, 679, 684, 694, 738, 655, 685, 678, 679, 686, 640, 685, 698, 738, 684, 685, 694, 660, 675, 686, 683, 678, 2140, 2132, 2139, 2140, 2141, 2140, 2141, 2150, 2136, 2141, 7167, 7166, 7125, 7142, 7157, 7166, 7140, 3616, 3638, 3645, 3639, 3600, 3647, 3642, 3632, 3640, 3606, 3621, 3638, 3645, 3623, 3699, 3614, 3644, 3639, 3638, 3647, 3601, 3644, 3627, 3699, 3645, 3644, 3623, 3589, 3634, 3647, 3642, 3639, 6266, 6261, 6256, 6266, 6258, 8838, 8845, 8853, 8844, 8846, 8845, 8835, 8838, 8893, 8833, 8846, 8843, 8833, 8841, 8893, 8854, 8859, 8850, 8839, 523, 542, 521, 534, 530, 520, 520, 530, 532, 533, 548, 533, 532, 527, 530, 541, 530, 536, 538, 527, 530, 532, 533, 7520, 7531, 7546, 7545, 7521, 7548, 7525, 7505, 7535, 7544, 7535, 7527, 7522, 7535, 7532, 7522, 7531, 5336, 5335, 5330, 5336, 5328, 8707, 8725, 8734, 8724, 8757, 8710, 8725, 8734, 8708, 8784, 8765, 8735, 8724, 8725, 8732, 8754, 8735, 8712, 8784, 8734, 8735, 8708, 8742, 8721, 8732, 8729, 8724, 332, 327, 351, 326, 324, 327, 329, 332, 375, 347, 331, 333, 326, 333, 8487, 8488, 8493, 8487, 8495, 8475, 8493, 8490, 8503, 8496, 8485, 8488, 8488, 5051, 5044, 5041, 5051, 5043, 4999, 5051, 5047, 5046, 5036, 5041, 5046, 5037, 5053, 9123, 9132, 9129, 9123, 9131, 9119, 9136, 9121, 9141, 9139, 9125, 5771, 5764, 5761, 5771, 5763, 5815, 5787, 5788, 5769, 5786, 5788, 5592, 5599, 5572, 5593, 5578, 5580, 5582, 5620, 5583, 5582, 5573, 5586, 6942, 6933, 6925, 6932, 6934, 6933, 6939, 6942, 6949, 6926, 6931, 6935, 6943, 2671, 2664, 2656, 2661, 2646, 2682, 2685, 2664, 2685, 2684, 2682, 7147, 7148, 7140, 7137, 7122, 7136, 7166, 7146, 1502, 1493, 1485, 1492, 1494, 1493, 1499, 1502, 1509, 1500, 1499, 1491, 1494, 1503, 1502, 9782, 9760, 9771, 9761, 9748, 9776, 9772, 9766, 9774, 9732, 9781, 9781, 9728, 9779, 9760, 9771, 9777, 9829, 9736, 9770, 9761, 9760, 9769, 9735, 9770, 9789, 9829, 9771, 9770, 9777, 9747, 9764, 9769, 9772, 9761, 1141, 1150, 1126, 1151, 1149, 1150, 1136, 1141, 1102, 1138, 1149, 1144, 1138, 1146, 1102, 1125, 1128, 1121, 1140, 92, 93, 93, 72, 84, 81, 86, 83, 103, 73, 77, 81, 91, 83, 89, 72, 72, 103, 75, 77, 91, 91, 93, 75, 75, 8552, 8553, 8553, 8572, 8544, 8549, 8546, 8551, 8531, 8573, 8569, 8549, 8559, 8551, 8557, 8572, 8572, 8531, 8554, 8557, 8549, 8544, 8553, 8552, 4749, 4742, 4766, 4743, 4741, 4742, 4744, 4749, 4790, 4763, 4748, 4762, 4764, 4740, 4748, 3945, 3950, 3942, 3939, 3920, 3964, 3963, 3950, 3963, 3962, 3964, 4470, 4465, 4473, 4476, 4431, 4477, 4451, 4471, 1121, 1130, 1138, 1131, 1129, 1130, 1124, 1121, 1114, 1123, 1124, 1132, 1129, 1120, 1121, 1114, 1137, 1132, 1128, 1120, 1142, 5515, 5504, 5528, 5505, 5507, 5504, 5518, 5515, 5552, 5535, 5514, 5533, 5516, 5514, 5505, 5531, 7210, 7201, 7225, 7200, 7202, 7201, 7215, 7210, 7185, 7229, 7226, 7215, 7226, 7227, 7229, 6097, 6092, 6088, 6080, 6138, 6083, 6103, 6090, 6088, 6138, 6102, 6097, 6084, 6103, 6097, 6138, 6081, 6090, 6098, 6091, 6089, 6090, 6084, 6081, 6373, 6392, 6396, 6388, 6350, 6391, 6371, 6398, 6396, 6350, 6389, 6398, 6374, 6399, 6397, 6398, 6384, 6389, 6350, 6371, 6388, 6370, 6372, 6396, 6388, 9166, 9172, 9208, 9170, 9175, 9155, 9158, 9171, 9154, 9208, 9155, 9160, 9168, 9161, 9163, 9160, 9158, 9155, 6918, 6916, 6923, 6970, 6934, 6925, 6922, 6930, 6970, 6923, 6922, 6929, 6924, 6915, 6924, 6918, 6916, 6929, 6924, 6922, 6923, 2810, 2803, 2785, 2765, 2785, 2807, 2812, 2806, 2765, 2806, 2813, 2789, 2812, 2814, 2813, 2803, 2806, 2765, 2804, 2803, 2811, 2814, 2807, 2806, 2765, 2804, 2811, 2812, 2803, 2814, 2814, 2795, 3643, 3632, 3624, 3633, 3635, 3632, 3646, 3643, 3584, 3644, 3646, 3633, 3644, 3642, 3635, 8404, 8386, 8393, 8387, 8434, 8393, 8398, 8403, 8414, 8418, 8401, 8386, 8393, 8403, 8327, 8426, 8392, 8387, 8386, 8395, 8421, 8392, 8415, 8327, 8393, 8392, 8403, 8433, 8390, 8395, 8398, 8387, 5884, 5863, 5856, 5885, 5872, 5846, 5861, 5864, 5867, 5868, 5861, 4152, 4144, 4159, 4152, 4153, 4152, 4153, 4098, 4156, 4153, 59, 59, 43, 32, 56, 33, 35, 32, 46, 43, 42, 61, 16, 58, 33, 38, 59, 54, 6155, 6156, 6161, 6166, 6147, 6158, 6158, 6205, 6148, 6155, 6156, 6155, 6161, 6154, 7513, 7503, 7492, 7502, 7534, 7493, 7517, 7492, 7494, 7493, 7499, 7502, 7532, 7499, 7491, 7494, 7503, 7502, 7535, 7516, 7503, 7492, 7518, 7434, 7492, 7499, 7518, 7491, 7516, 7503, 7527, 7493, 7502, 7503, 7494, 7434, 7492, 7519, 7494, 7494, 7181, 7178, 7170, 7175, 7220, 7192, 7199, 7178, 7199, 7198, 7192, 2155, 2156, 2148, 2145, 2130, 2144, 2174, 2154, 331, 320, 344, 321, 323, 320, 334, 331, 368, 329, 334, 326, 323, 330, 331, 368, 347, 326, 322, 330, 348, 4731, 4720, 4712, 4721, 4723, 4720, 4734, 4731, 4672, 4719, 4730, 4717, 4732, 4730, 4721, 4715, 1486, 1479, 1493, 1529, 1493, 1475, 1480, 1474, 1529, 1474, 1481, 1489, 1480, 1482, 1481, 1479, 1474, 1529, 1472, 1479, 1487, 1482, 1475, 1474, 1529, 1472, 1487, 1480, 1479, 1482, 1482, 1503, 2687, 2661, 2633, 2659, 2662, 2674, 2679, 2658, 2675, 2633, 2674, 2681, 2657, 2680, 2682, 2681, 2679, 2674, 5029, 5038, 5046, 5039, 5037, 5038, 5024, 5029, 5022, 5031, 5024, 5032, 5037, 5028, 5029};

    /**
     * Private so the only instance is the one held by SingletonHolder.
     */
    private AdEventReporter() {}

    /**
     * The holder class is initialized on the first call, so INSTANCE is created lazily and exactly
     * once by the JVM's class initialization.
     */
    public static AdEventReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Passes a null DownloadInfo, so case 5 skips its track and traffic fields and the other cases
     * hand null to DownloadStatsBuilder.
     */
    public void sendClickEvent(long downloadId, int clickActionType) {
        sendDownloadActionEvent(downloadId, clickActionType, null);
    }

    /**
     * Bails out with a warning when the entry built for this id is incomplete, and silently when
     * its event config has click events disabled.
     */
    public void sendClickEventById(long downloadId, int clickActionType) {
        DownloadEntry entry = AdModelLoader.getInstance().createBundle(downloadId);
        if (entry.isIncomplete()) {
            ErrorReporter.getInstance().reportWarning(decode(147, 179, 3667));
            return;
        }
        if (!entry.eventConfig.isEnableClickEvent()) {
            return;
        }
        // type 1 is a click on the item, anything else a click on the button
        String eventTag = clickActionType == 1 ? entry.eventConfig.getClickItemTag() : entry.eventConfig.getClickButtonTag();
        // The label is built from the config's click label with a decoded constant as the second
        // candidate, and the same label is tested again after sending.
        String label = CommonUtils.joinStrings(new String[]{entry.eventConfig.getClickLabel(), decode(179, 184, 6169)});
        JSONObject eventExtra = new JSONObject();
        try {
            eventExtra.putOpt(decode(184, 203, 8930), clickActionType);
            eventExtra.putOpt(decode(203, 226, 635), DownloadHelper.getInstance().isFeatureEnabled() ? 1 : 2);
            eventExtra.putOpt(decode(226, 243, 7438), !DownloadUtils.isNetworkConnected(DownloadConfigHolder.getContext()) ? 2 : 1);
        } catch (JSONException jSONException) {
            // A failed put only prints the trace, and the event is still sent with whatever fields
            // were added before the failure.
            jSONException.printStackTrace();
        }
        sendEventWithExtra(eventTag, label, eventExtra, entry);
        // Comparing from the constant side means a null label simply fails the test. The click is
        // forwarded to ClickTracker only for that one label and only when the entry has a model.
        if (decode(243, 248, 5307).equals(label) && entry.model != null) {
            ClickTracker.getInstance().trackClick(downloadId, entry.model.getLogExtra());
        }
    }

    /**
     * Maps an action type to a config label plus a set of download stats. Type 2 adds the download
     * result, 1 adds nothing extra, 3 adds stats, 4 adds basic info and 5 adds track and traffic
     * info. Any other value sends with a null label. The tag is left null, the action value is 0
     * so the model's own extra value is used, and the log level is 1.
     */
    public void sendDownloadActionEvent(long downloadId, int actionType, DownloadInfo downloadInfo) {
        DownloadEntry entry = AdModelLoader.getInstance().createBundle(downloadId);
        if (entry.isIncomplete()) {
            ErrorReporter.getInstance().reportWarning(decode(248, 275, 8816));
            return;
        }
        JSONObject eventExtra = new JSONObject();
        // The download scene is recorded for every action type, before the switch adds
        // type-specific fields.
        CommonUtils.putJsonSafely(eventExtra, decode(275, 289, 296), entry.getDownloadScene());
        String label;
        switch (actionType) {
            case 2:
                label = CommonUtils.joinStrings(new String[]{entry.eventConfig.getClickStartLabel(), decode(327, 338, 5864)});
                DownloadStatsBuilder.putDownloadResult(downloadInfo, eventExtra);
                break;
            case 1:
                label = CommonUtils.joinStrings(new String[]{entry.eventConfig.getStorageDenyLabel(), decode(338, 350, 5547)});
                break;
            case 3:
                label = CommonUtils.joinStrings(new String[]{entry.eventConfig.getClickPauseLabel(), decode(316, 327, 9152)});
                DownloadStatsBuilder.putDownloadStats(downloadInfo, eventExtra);
                break;
            case 4:
                label = CommonUtils.joinStrings(new String[]{entry.eventConfig.getClickContinueLabel(), decode(302, 316, 5080)});
                DownloadStatsBuilder.putBasicDownloadInfo(downloadInfo, eventExtra);
                break;
            case 5:
                label = CommonUtils.joinStrings(new String[]{entry.eventConfig.getClickInstallLabel(), decode(289, 302, 8516)});
                try {
                    // Track and traffic data need a download id, so they are skipped without
                    // DownloadInfo. Any Throwable from them is swallowed so the install event is
                    // still sent.
                    if (downloadInfo != null) {
                        DownloadStatsBuilder.putDownloadTrackInfo(eventExtra, downloadInfo.getId());
                        AdDownloadHelper.fillTrafficInfo(eventExtra, downloadInfo);
                    }
                } catch (Throwable e) {

                }
                break;
            default:
                label = null;
        }

        // With a null tag, sendEventRecord builds the tag from the model's click button tag and a
        // decoded fallback.
        sendEventRecord(null, label, eventExtra, 0, 1, entry);
    }

    /**
     * Prefers the stored AdDownloadRecord and falls back to a freshly built DownloadEntry. An
     * incomplete entry is not rejected here but in sendEventRecord.
     */
    public void sendEventForDownloadId(String eventTag, long downloadId) {
        AdDownloadRecord adDownloadRecord = AdModelLoader.getInstance().getAdById(downloadId);
        if (adDownloadRecord != null) {
            sendSimpleEvent(eventTag, adDownloadRecord);
        } else {
            DownloadEntry model = AdModelLoader.getInstance().createBundle(downloadId);
            sendSimpleEvent(eventTag, model);
        }
    }

    /**
     * Central builder for every event in this class. It rejects a null model or an incomplete
     * DownloadEntry with a warning instead of sending. A positive actionType replaces the model's
     * extra value, so sendEventWithType with 3 sends 3 while 0 sends the model's value. A logLevel
     * of 0 or less becomes 2, so sendEventWithExtra (0) logs at 2 and sendDownloadActionEvent (1)
     * at 1. Any exception while building is reported and the event is dropped.
     */
    private void sendEventRecord(String eventTag, String label, JSONObject extraJson, long actionType, int logLevel, AdModel adModel) {
        if (adModel == null) {
            ErrorReporter.getInstance().reportWarning(decode(88, 105, 8320));
            return;
        }
        if (adModel instanceof DownloadEntry && ((DownloadEntry) adModel).isIncomplete()) {
            ErrorReporter.getInstance().reportWarning(decode(105, 130, 706));
            return;
        }
        try {
            AdEventModel.AdEventModelBuilder eventBuilder = new AdEventModel.AdEventModelBuilder()
                    .setTag(CommonUtils.joinStrings(new String[]{eventTag, adModel.getClickButtonTag(), decode(130, 140, 2105)}))
                    .setLabel(label)
                    .setIsAd(adModel.isAd())
                    .setAdId(adModel.getAdId())
                    .setLogExtra(adModel.getLogExtra())
                    .setExtValue((actionType > 0 ? actionType : adModel.getExtraValue()))
                    .setRefer(adModel.getRefer())
                    .setEventExtras(adModel.getExtraJson())
                    .setExtJson(CommonUtils.mergeJsonArray(buildEventParams(adModel), extraJson))
                    .setExtraObject(adModel.getExtraEventObject())
                    .setExtraData(adModel.getParamsJson())
                    .setLogLevel((logLevel <= 0 ? 2 : logLevel))
                    .setTrackUrls(adModel.getClickTrackUrl());
            // The extension JSON is the merge of buildEventParams for this model with the caller's
            // extraJson, which may be null.
            dispatchAdEvent(eventBuilder.build());
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(e, decode(140, 147, 7056));
        }
    }

    /**
     * With no download config set, events are dropped silently. Otherwise the event's own primary
     * flag picks between the primary and secondary logging callbacks.
     */
    private void dispatchAdEvent(AdEventModel event) {
        if (DownloadConfigHolder.getDownloadConfig() == null) {
            return;
        }
        if (event.isPrimary()) {
            DownloadConfigHolder.getDownloadConfig().logPrimaryEvent(event);
        } else {
            DownloadConfigHolder.getDownloadConfig().logSecondaryEvent(event);
        }
    }

    /**
     * Starts from a new object and merges in the model's extra and params JSON, then adds download
     * URL, package, SDK level, ROM name and version, a constant 1 and the model type. putOpt skips
     * a null value, so a model without a URL or package simply lacks those keys. Only model type 2
     * also gets app version info.
     */
    private JSONObject buildEventParams(AdModel adModel) {
        JSONObject paramsJson = new JSONObject();
        try {
            CommonUtils.mergeJson(adModel.getExtraJson(), paramsJson);
            CommonUtils.mergeJson(adModel.getParamsJson(), paramsJson);
            paramsJson.putOpt(decode(0, 12, 4000), adModel.getDownloadUrl());
            paramsJson.putOpt(decode(12, 24, 2534), adModel.getPackageName());
            paramsJson.putOpt(decode(24, 35, 9612), Build.VERSION.SDK_INT);
            paramsJson.putOpt(decode(35, 43, 299), RomInfo.getName());
            paramsJson.putOpt(decode(43, 54, 3818), RomInfo.getVersion());
            paramsJson.putOpt(decode(54, 66, 545), 1);
            paramsJson.putOpt(decode(66, 77, 2805), adModel.getModelType());
            if (adModel.getModelType() == 2) {
                DownloadStatsBuilder.putAppVersionInfo(paramsJson, adModel);
            }
        } catch (Exception e) {
            // On failure the exception handler is told and the partly filled object is still
            // returned, so the event goes out with fewer common fields.
            DownloadConfigHolder.getExceptionHandler().handleException(e, decode(77, 88, 1915));
        }
        return paramsJson;
    }

    /**
     * Has no incompleteness check of its own; sendEventRecord rejects an incomplete entry. A
     * constant 0 is always put, and the error code and message only when an exception is given.
     */
    public void sendDownloadFailedEvent(long downloadId, BaseException exception) {
        DownloadEntry entry = AdModelLoader.getInstance().createBundle(downloadId);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(decode(350, 363, 7034), 0);
            if (exception != null) {
                jSONObject.putOpt(decode(363, 374, 2569), exception.getErrorCode());
                jSONObject.putOpt(decode(374, 382, 7053), exception.getErrorMessage());
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
        sendEventWithJsonParams(decode(382, 397, 1466), jSONObject, entry);
    }

    /**
     * Sends nothing unless the entry is complete and its model carries a quick-app model. The
     * success flag picks between two decoded labels, and errorCode is attached in both cases.
     */
    public void sendQuickAppEvent(long downloadId, boolean isSuccess, int errorCode) {
        DownloadEntry entry = AdModelLoader.getInstance().createBundle(downloadId);
        if (entry.isIncomplete()) {
            ErrorReporter.getInstance().reportWarning(decode(397, 432, 9797));
            return;
        }
        if (entry.model.getQuickAppModel() == null) {
            return;
        }
        // Sets funnel type 3 on the shared model itself before sending, so the change outlives
        // this call.
        if (entry.model instanceof AdDownloadModel) {
            ((AdDownloadModel) entry.model).setFunnelType(3);
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(decode(432, 451, 1041), errorCode);
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
        String text = isSuccess ? decode(451, 476, 56) : decode(476, 500, 8460);
        sendEventWithJsonParams(text, jSONObject, entry);
    }

    /**
     * Does nothing when no AdDownloadRecord matches the download.
     */
    public void sendDownloadBeginEvent(DownloadInfo downloadInfo) {
        AdDownloadRecord adDownloadRecord = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if (adDownloadRecord == null) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            DownloadStatsBuilder.putBasicDownloadInfo(downloadInfo, jSONObject);
            // The start time is set before sending and saving so that it is persisted.
            // sendDownloadStatusEvent later measures elapsed time from it.
            adDownloadRecord.setStartTime(System.currentTimeMillis());
            sendEventWithExtra(adDownloadRecord.getClickButtonTag(), decode(500, 515, 4841), jSONObject, adDownloadRecord);
            AdInfoStore.getInstance().save(adDownloadRecord);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The string argument is sent as the label and the tag is left null. A positive actionType
     * becomes the event's extra value, and the log level 0 becomes 2.
     */
    public void sendEventWithType(String eventTag, int actionType, DownloadEntry adDownloadModel) {
        sendEventRecord(null, eventTag, null, actionType, 0, adDownloadModel);
    }

    /**
     * The string is used as the label, not the tag, and no extras are attached.
     */
    public void sendSimpleEvent(String eventTag, AdModel adModel) {
        sendEventWithLabel(null, eventTag, adModel);
    }

    public void sendEventWithLabel(String eventTag, String label, AdModel adModel) {
        sendEventWithExtra(eventTag, label, null, adModel);
    }

    public void sendEventWithModel(String eventTag, AdModel adModel) {
        sendEventWithJson(eventTag, null, adModel);
    }

    /**
     * The tag and label are both fixed decoded constants. The caller's eventTag travels only as a
     * field in the extras, merged with the caller's extraJson, so events sent this way are told
     * apart by that field.
     */
    public void sendEventWithJson(String eventTag, JSONObject extraJson, AdModel adModel) {
        JSONObject localJson = new JSONObject();
        CommonUtils.putJsonSafely(localJson, decode(753, 764, 5769), eventTag);
        sendEventWithExtra(decode(764, 774, 4189), decode(774, 792, 79), CommonUtils.mergeJson(extraJson, localJson), adModel);
    }

    public void sendEventWithJsonParams(String label, JSONObject extraJson, AdModel adModel) {
        sendEventWithExtra(null, label, extraJson, adModel);
    }

    /**
     * Unlike sendEventForDownloadId, this checks the fallback entry for completeness here and
     * warns with its own message before sending.
     */
    public void sendEventWithDownloadId(String eventTag, JSONObject extraJson, long downloadId) {
        AdDownloadRecord adDownloadRecord = AdModelLoader.getInstance().getAdById(downloadId);
        if (adDownloadRecord != null) {
            sendEventWithJson(eventTag, extraJson, adDownloadRecord);
        } else {
            DownloadEntry model = AdModelLoader.getInstance().createBundle(downloadId);
            if (model.isIncomplete()) {
                ErrorReporter.getInstance().reportWarning(decode(721, 753, 8359));
                return;
            }
            sendEventWithJson(eventTag, extraJson, model);
        }
    }

    /**
     * Uses the record's click button tag as the tag, with a fixed decoded label.
     */
    public void sendModelEvent(JSONObject extraJson, @NonNull AdDownloadRecord downloadRecord) {
        sendEventWithExtra(downloadRecord.getClickButtonTag(), decode(792, 806, 6242), extraJson, downloadRecord);
    }

    /**
     * Common path for most public methods: action value 0 keeps the model's extra value, and log
     * level 0 becomes 2.
     */
    public void sendEventWithExtra(String eventTag, String label, JSONObject extraJson, AdModel adModel) {
        sendEventRecord(eventTag, label, extraJson, 0, 0, adModel);
    }

    /**
     * Builds a throwaway DownloadEntry from the given objects, keyed by the model's id, instead of
     * looking one up.
     */
    public void sendDownloadModelEvent(String eventTag, @NonNull DownloadModel downloadModel, @NonNull DownloadEventConfig downloadEventConfig, @NonNull DownloadController downloadController) {
        DownloadEntry entry = new DownloadEntry(downloadModel.getId(), downloadModel, downloadEventConfig, downloadController);
        sendSimpleEvent(eventTag, entry);
    }

    /**
     * Skips null info and records that are already marked completed, and warns when no record
     * matches. The error source, the error description and the incremented click count are written
     * into the record before sending, and the record is saved afterwards.
     */
    public void sendDownloadFinishEvent(DownloadInfo downloadInfo, BaseException baseException) {
        if (downloadInfo == null) {
            return;
        }
        AdDownloadRecord adDownloadRecord = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if (adDownloadRecord == null) {
            ErrorReporter.getInstance().reportWarning(decode(806, 846, 7466));
            return;
        }
        if (adDownloadRecord.completed.get()) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            DownloadStatsBuilder.putBasicDownloadInfo(downloadInfo, jSONObject);
            AdDownloadHelper.fillDownloadInfo(jSONObject, downloadInfo);
            if (baseException != null) {
                jSONObject.putOpt(decode(846, 857, 7275), baseException.getErrorCode());
                jSONObject.putOpt(decode(857, 865, 2061), baseException.getErrorMessage());
                adDownloadRecord.setSource(baseException.getErrorCode());
                adDownloadRecord.setDesc(baseException.getErrorMessage());
            }
            adDownloadRecord.incrementClickCount();
            // Reports the click count after this call's increment.
            jSONObject.put(decode(865, 886, 303), adDownloadRecord.getClickCount());
            if (downloadInfo.getTotalBytes() > 0) {
                // The total-bytes guard avoids dividing by zero, whose NaN or infinite result
                // JSONObject.put rejects; e.g. 25 of 100 bytes gives 0.25.
                jSONObject.put(decode(886, 902, 4639), (double) downloadInfo.getCurBytes() / (double) downloadInfo.getTotalBytes());
            }
            jSONObject.put(decode(902, 934, 1446), adDownloadRecord.deepLinkOpened.get() ? 1 : 2);
            DownloadStatsBuilder.putAdRecordFlags(adDownloadRecord, jSONObject);
            jSONObject.put(decode(934, 952, 2582), adDownloadRecord.isFromOtherApp() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEventWithExtra(adDownloadRecord.getClickButtonTag(), decode(952, 967, 5057), jSONObject, adDownloadRecord);
        AdInfoStore.getInstance().save(adDownloadRecord);
    }

    /**
     * Reports the current state without changing or saving the record. A missing or completed
     * record returns silently. Source, description and click count are the values last stored, for
     * example by sendDownloadFinishEvent.
     */
    public void sendDownloadStatusEvent(DownloadInfo downloadInfo, BaseException baseException) {
        if (downloadInfo == null) {
            return;
        }
        AdDownloadRecord adDownloadRecord = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if (adDownloadRecord == null) {
            return;
        }
        if (adDownloadRecord.completed.get()) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            AdDownloadHelper.fillDownloadInfo(jSONObject, downloadInfo);
            jSONObject.putOpt(decode(515, 526, 3855), adDownloadRecord.getSource());
            jSONObject.putOpt(decode(526, 534, 4368), adDownloadRecord.getDesc());
            jSONObject.put(decode(534, 555, 1029), adDownloadRecord.getClickCount());
            if (downloadInfo.getTotalBytes() > 0) {
                jSONObject.put(decode(555, 571, 5615), (double) downloadInfo.getCurBytes() / (double) downloadInfo.getTotalBytes());
            }
            jSONObject.put(decode(571, 586, 7246), downloadInfo.getRealStatus());
            // One timestamp serves both durations. A time of 0 counts as unset and is skipped.
            // E.g. create 1000, start 4000 and now 10000 give 9000 and 6000.
            long currentTime = System.currentTimeMillis();
            if (adDownloadRecord.getCreateTime() > 0) {
                jSONObject.put(decode(586, 610, 6053), currentTime - adDownloadRecord.getCreateTime());
            }
            if (adDownloadRecord.getStartTime() > 0) {
                jSONObject.put(decode(610, 635, 6289), currentTime - adDownloadRecord.getStartTime());
            }
            jSONObject.put(decode(635, 653, 9127), adDownloadRecord.isFromOtherApp() ? 1 : 2);
            jSONObject.put(decode(653, 674, 7013), DownloadHelper.getInstance().isFeatureEnabled() ? 1 : 2);
            jSONObject.put(decode(674, 706, 2706), adDownloadRecord.deepLinkOpened.get() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEventWithExtra(adDownloadRecord.getClickButtonTag(), decode(706, 721, 3679), jSONObject, adDownloadRecord);
    }

    /**
     * Initialization-on-demand holder for getInstance.
     */
    private static class SingletonHolder {
        private static AdEventReporter INSTANCE = new AdEventReporter();
    }

    /**
     * Copies the table entries from index i up to i2 (exclusive) into a char array, XORing each
     * with key i3 and keeping the low 16 bits. Equal bounds yield an empty string. Bounds outside
     * the table or i2 below i throw, so every range must lie within encodedStrings.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
