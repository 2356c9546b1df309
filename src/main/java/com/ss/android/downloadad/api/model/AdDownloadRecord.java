/*
 * Keeps a mutable snapshot of one ad download. Identity and app fields are copied from a
 * DownloadModel, event settings from a DownloadEventConfig and flow switches from a
 * DownloadController; counters, timestamps and status flags are updated later through setters. The
 * build methods rebuild fresh model, event-config and controller objects from the stored fields,
 * and the AdModel conversion methods delegate to them. toJson and fromJson turn the record into a
 * JSONObject and back, with every key name produced by decode from the static table. Counters
 * change under the record's own monitor, and two AtomicBoolean flags are public shared state.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.util.JsonUtils;
import com.ss.android.downloadad.api.constant.AdBaseConstants;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdDownloadRecord implements AdModel {

    // XOR-encoded string table, read through decode()
    private static short[] STRING_DATA = {8463, 8491, 8454, 3603, 3643, 3590, 3594, 3624, 3615, 3602, 3595, 3611, 735, 766, 733,
            725, 759, 714, 710, 704, 723, 7998, 7959, 7996, 7972, 7997, 7999, 7996, 7986, 7991, 7936, 7975, 7986, 7975,
            7974, 7968, 5456, 5485, 5468, 5470, 5462, 5468, 5466, 5464, 5491, 5468, 5456, 5464, 9339, 9311, 9317, 9303,
            9330, 6398, 6343, 6394, 6398, 6390, 6336, 6375, 6386, 6398, 6371, 4390, 4381, 4398, 4409, 4408, 4386, 4388,
            4389, 4360, 4388, 4399, 4398, 9259, 9232, 9251, 9268, 9269, 9263, 9257, 9256, 9224, 9255, 9259, 9251, 3021,
            3044, 3023, 3031, 3022, 3020, 3023, 3009, 3012, 3049, 3012, 7031, 6995, 7017, 6988, 6953, 7007, 7020, 7039,
            7028, 7022, 1989, 2043, 1995, 1997, 1990, 1997, 7053, 7077, 7062, 7045, 7054, 7060, 7092, 7041, 7047, 9312,
            9288, 9339, 9320, 9315, 9337, 9311, 9320, 9323, 9320, 9343, 6274, 6315, 6272, 6296, 6273, 6275, 6272, 6286,
            6283, 6330, 6301, 6275, 3610, 3634, 3609, 3606, 3605, 3611, 3602, 3637, 3606, 3604, 3612, 3635, 3614, 3606,
            3611, 3608, 3600, 8532, 8541, 8527, 8559, 8537, 8530, 8536, 8565, 8530, 8527, 8520, 8541, 8528, 8528, 8570,
            8533, 8530, 8533, 8527, 8532, 8303, 8294, 8308, 8276, 8290, 8297, 8291, 8259, 8296, 8304, 8297, 8299, 8296,
            8294, 8291, 8257, 8294, 8302, 8299, 8290, 8291, 8257, 8302, 8297, 8294, 8299, 8299, 8318, 8431, 8398, 8419,
            8433, 8438, 8388, 8419, 8427, 8430, 8423, 8422, 8391, 8432, 8432, 8385, 8429, 8422, 8423, 493, 460, 481,
            499, 500, 454, 481, 489, 492, 485, 484, 453, 498, 498, 461, 499, 487, 9102, 9132, 9107, 9094, 9101, 9142,
            9105, 9103, 2896, 2929, 2900, 2899, 2902, 2928, 2898, 2905, 2904, 9482, 9507, 9480, 9488, 9481, 9483, 9480,
            9478, 9475, 9514, 9480, 9475, 9474, 3204, 3236, 3206, 3213, 3212, 3205, 3261, 3216, 3225, 3212, 8509, 8465,
            8480, 8480, 8478, 8497, 8509, 8501, 2823, 2859, 2842, 2842, 2851, 2825, 2821, 2820, 4024, 3985, 4026, 4002,
            4027, 4025, 4026, 4020, 4017, 3987, 4020, 4028, 4025, 4016, 4017, 3969, 4028, 4024, 4016, 4006, 5948, 5891,
            5940, 5938, 5940, 5951, 5925, 5909, 5950, 5926, 5951, 5949, 5950, 5936, 5941, 5891, 5940, 5922, 5924, 5948,
            5940, 5893, 5944, 5948, 5940, 9654, 9624, 9655, 9650, 9656, 9648, 9611, 9658, 9646, 9640, 9662, 9615, 9650,
            9654, 9662, 9640, 3170, 3141, 3194, 3170, 3199, 3142, 3169, 3196, 3195, 3182, 3171, 3171, 3163, 3174, 3170,
            3178, 2780, 2802, 2768, 2783, 2770, 2772, 2781, 2808, 2783, 2754, 2757, 2768, 2781, 2781, 2789, 2776, 2780,
            2772, 8781, 8812, 8769, 8787, 8788, 8806, 8769, 8777, 8780, 8773, 8772, 8818, 8773, 8787, 8789, 8781, 8773,
            8803, 8783, 8789, 8782, 8788, 2221, 2214, 2238, 2215, 2213, 2214, 2216, 2221, 2191, 2208, 2215, 2208, 2234,
            2209, 2203, 2220, 2216, 2234, 2214, 2215, 7475, 7484, 7481, 7475, 7483, 7444, 7487, 7463, 7486, 7484, 7487,
            7473, 7476, 7427, 7481, 7466, 7477, 1725, 1714, 1719, 1725, 1717, 1690, 1713, 1705, 1712, 1714, 1713, 1727,
            1722, 1674, 1719, 1715, 1723, 7467, 7439, 7477, 7443, 7478, 7458, 7463, 7474, 7459, 7426, 7465, 7473, 7464,
            7466, 7465, 7463, 7458, 4292, 4326, 4315, 4288, 4302, 4288, 4295, 4324, 4288, 4292, 4300, 4349, 4304, 4313,
            4300, 3293, 3321, 3267, 3296, 3281, 3268, 3283, 3288, 3313, 3264, 3264, 3292, 3273, 3320, 3281, 3294, 3284,
            3292, 3285, 3284, 1990, 1985, 2012, 2011, 1998, 1987, 1987, 2030, 1993, 2011, 1994, 2013, 2028, 1987, 1994,
            1998, 1985, 2044, 2015, 1998, 1996, 1994, 4130, 4145, 4138, 4138, 4129, 4136, 4112, 4157, 4148, 4129, 4213,
            4199, 4192, 4183, 4208, 4206, 2223, 2212, 2219, 2216, 2214, 2223, 2201, 2210, 2213, 2237, 2185, 2213, 2215,
            2234, 2214, 2211, 2219, 2212, 2217, 2223, 2190, 2211, 2219, 2214, 2213, 2221, 4466, 4456, 4442, 4462, 4463,
            4468, 4447, 4468, 4460, 4469, 4471, 4468, 4474, 4479, 4436, 4469, 4440, 4474, 4457, 4479, 4424, 4467, 4468,
            4460, 4329, 4322, 4333, 4334, 4320, 4329, 4307, 4322, 4329, 4347, 4307, 4333, 4335, 4344, 4325, 4346, 4325,
            4344, 4341, 6878, 6869, 6874, 6873, 6871, 6878, 6884, 6859, 6874, 6862, 6856, 6878, 8353, 8362, 8357, 8358,
            8360, 8353, 8347, 8357, 8364, 8720, 8731, 8724, 8727, 8729, 8720, 8746, 8724, 8728, 5963, 5987, 5982, 5970,
            5972, 5959, 5973, 3065, 3030, 3011, 3038, 3009, 3026, 3059, 3032, 3008, 3033, 3035, 3032, 3030, 3027, 3066,
            3032, 3027, 3026, 3035, 2967, 3025, 3013, 3032, 3034, 3069, 3012, 3032, 3033, 3314, 3286, 3323, 11796,
            11836, 11777, 11789, 11823, 11800, 11797, 11788, 11804, 1276, 1245, 1278, 1270, 1236, 1257, 1253, 1251,
            1264, 10781, 10804, 10783, 10759, 10782, 10780, 10783, 10769, 10772, 10787, 10756, 10769, 10756, 10757,
            10755, 6396, 6337, 6384, 6386, 6394, 6384, 6390, 6388, 6367, 6384, 6396, 6388, 1827, 1799, 1853, 1807, 1834,
            5097, 5072, 5101, 5097, 5089, 5079, 5104, 5093, 5097, 5108, 1712, 1688, 1701, 1705, 1711, 1724, 1710, 4710,
            4701, 4718, 4729, 4728, 4706, 4708, 4709, 4680, 4708, 4719, 4718, 807, 796, 815, 824, 825, 803, 805, 804,
            772, 811, 807, 815, 590, 615, 588, 596, 589, 591, 588, 578, 583, 618, 583, 2903, 2931, 2889, 2924, 2825,
            2943, 2892, 2911, 2900, 2894, 10895, 10929, 10881, 10887, 10892, 10887, 6857, 6881, 6866, 6849, 6858, 6864,
            6896, 6853, 6851, 2873, 2833, 2850, 2865, 2874, 2848, 2822, 2865, 2866, 2865, 2854, 1975, 1950, 1973, 1965,
            1972, 1974, 1973, 1979, 1982, 1935, 1960, 1974, 6083, 6123, 6080, 6095, 6092, 6082, 6091, 6124, 6095, 6093,
            6085, 6122, 6087, 6095, 6082, 6081, 6089, 7008, 7017, 7035, 7003, 7021, 7014, 7020, 6977, 7014, 7035, 7036,
            7017, 7012, 7012, 6990, 7009, 7014, 7009, 7035, 7008, 5063, 5070, 5084, 5116, 5066, 5057, 5067, 5099, 5056,
            5080, 5057, 5059, 5056, 5070, 5067, 5097, 5070, 5062, 5059, 5066, 5067, 5097, 5062, 5057, 5070, 5059, 5059,
            5078, 2620, 2589, 2608, 2594, 2597, 2583, 2608, 2616, 2621, 2612, 2613, 2580, 2595, 2595, 2578, 2622, 2613,
            2612, 5705, 5736, 5701, 5719, 5712, 5730, 5701, 5709, 5704, 5697, 5696, 5729, 5718, 5718, 5737, 5719, 5699,
            3571, 3537, 3566, 3579, 3568, 3531, 3564, 3570, 4501, 4532, 4497, 4502, 4499, 4533, 4503, 4508, 4509, 1311,
            1334, 1309, 1285, 1308, 1310, 1309, 1299, 1302, 1343, 1309, 1302, 1303, 5768, 5800, 5770, 5761, 5760, 5769,
            5809, 5788, 5781, 5760, 2033, 2013, 2028, 2028, 2002, 2045, 2033, 2041, 10962, 11006, 10959, 10959, 10998,
            10972, 10960, 10961, 7445, 7484, 7447, 7439, 7446, 7444, 7447, 7449, 7452, 7486, 7449, 7441, 7444, 7453,
            7452, 7468, 7441, 7445, 7453, 7435, 3285, 3306, 3293, 3291, 3293, 3286, 3276, 3324, 3287, 3279, 3286, 3284,
            3287, 3289, 3292, 3306, 3293, 3275, 3277, 3285, 3293, 3308, 3281, 3285, 3293, 11397, 11435, 11396, 11393,
            11403, 11395, 11448, 11401, 11421, 11419, 11405, 11452, 11393, 11397, 11405, 11419, 11554, 11525, 11578,
            11554, 11583, 11526, 11553, 11580, 11579, 11566, 11555, 11555, 11547, 11558, 11554, 11562, 6607, 6625, 6595,
            6604, 6593, 6599, 6606, 6635, 6604, 6609, 6614, 6595, 6606, 6606, 6646, 6603, 6607, 6599, 1228, 1261, 1216,
            1234, 1237, 1255, 1216, 1224, 1229, 1220, 1221, 1267, 1220, 1234, 1236, 1228, 1220, 1250, 1230, 1236, 1231,
            1237, 7405, 7369, 7411, 7381, 7408, 7396, 7393, 7412, 7397, 7364, 7407, 7415, 7406, 7404, 7407, 7393, 7396,
            5385, 5419, 5398, 5389, 5379, 5389, 5386, 5417, 5389, 5385, 5377, 5424, 5405, 5396, 5377, 6707, 6679, 6701,
            6670, 6719, 6698, 6717, 6710, 6687, 6702, 6702, 6706, 6695, 6678, 6719, 6704, 6714, 6706, 6715, 6714, 1730,
            1737, 1745, 1736, 1738, 1737, 1735, 1730, 1760, 1743, 1736, 1743, 1749, 1742, 1780, 1731, 1735, 1749, 1737,
            1736, 5889, 5902, 5899, 5889, 5897, 5926, 5901, 5909, 5900, 5902, 5901, 5891, 5894, 5942, 5899, 5903, 5895,
            5340, 5331, 5334, 5340, 5332, 5371, 5328, 5320, 5329, 5331, 5328, 5342, 5339, 5356, 5334, 5317, 5338, 10285,
            10282, 10295, 10288, 10277, 10280, 10280, 10245, 10274, 10288, 10273, 10294, 10247, 10280, 10273, 10277,
            10282, 10263, 10292, 10277, 10279, 10273, 3191, 3172, 3199, 3199, 3188, 3197, 3141, 3176, 3169, 3188, 11361,
            11379, 11380, 11331, 11364, 11386, 3242, 3233, 3246, 3245, 3235, 3242, 3228, 3239, 3232, 3256, 3212, 3232,
            3234, 3263, 3235, 3238, 3246, 3233, 3244, 3242, 3211, 3238, 3246, 3235, 3232, 3240, 4054, 4044, 4094, 4042,
            4043, 4048, 4091, 4048, 4040, 4049, 4051, 4048, 4062, 4059, 4080, 4049, 4092, 4062, 4045, 4059, 4076, 4055,
            4048, 4040, 1722, 1713, 1726, 1725, 1715, 1722, 1664, 1713, 1722, 1704, 1664, 1726, 1724, 1707, 1718, 1705,
            1718, 1707, 1702, 1165, 1158, 1161, 1162, 1156, 1165, 1207, 1176, 1161, 1181, 1179, 1165, 2571, 2560, 2575,
            2572, 2562, 2571, 2609, 2575, 2566, 3692, 3687, 3688, 3691, 3685, 3692, 3670, 3688, 3684, 11998, 12017,
            12004, 12025, 12006, 12021, 11988, 12031, 12007, 12030, 12028, 12031, 12017, 12020, 11997, 12031, 12020,
            12021, 12028, 11952, 12004, 12031, 11994, 12003, 12031, 12030};

    /**
     * Not set by either public constructor, so a new record reports 1 until fromJson or
     * setModelVersion overwrites it.
     */
    private int modelVersion = 1;
    private long adId;
    private long extraValue;
    private String logExtra;
    private String packageName;
    private JSONObject extra;
    /**
     * The public constructor always replaces this initializer with model.isAd(). The true default
     * therefore matters only on the fromJson path, which also passes true as its fallback.
     */
    private boolean adFlag = true;
    private int versionCode;
    private String versionName;
    private int downloadType;
    private boolean enableV3Event;
    private int notifyId;
    private String clickButtonTag;
    private String refer;
    private String downloadUrl;
    /**
     * The public constructor overwrites this with the controller's value. The false initializer
     * survives only in records built by fromJson when the key is absent, because optBoolean then
     * yields false anyway.
     */
    private boolean enableBackDialog = false;

    /**
     * Both counters start at zero and only grow through the synchronized increment methods. The
     * setters replace them outright without taking the lock.
     */
    private int clickCount = 0;
    private int showCount = 0;

    /**
     * createTime and startTime hold System.currentTimeMillis() values. startTime is read through
     * getStartTime, which falls back to createTime while startTime is zero.
     */
    private long createTime;
    private long startTime;
    private long clickTime;
    private long showTime;
    private int source;
    private String desc;
    private String openUrl;
    private int linkMode;
    private int downloadMode;
    private int modelType;
    private String appName;
    private String appIcon;
    private boolean fromOtherApp = false;
    private String mimeType;
    private boolean shouldDownloadWithPatch = false;
    private boolean autoDownloadOnCardShow;
    private String installerPath;
    private int scene;
    private long downloadStartTime;
    private long downloadEndTime;
    private boolean installed;
    /**
     * These four switches default to on. fromJson restores them from integer keys with a fallback
     * of 1, so a missing key keeps them true.
     */
    private boolean newActivity = true;
    private boolean enableLandingPage = true;
    protected boolean enableAH = true;
    protected boolean enableAM = true;
    /**
     * transient keeps this flag out of Java serialization. toJson does not write it either, so it
     * never survives either kind of round trip.
     */
    private transient boolean patchUsed;
    private boolean installDialogShown;
    private boolean networkLimited;
    private boolean silent;
    private boolean enableNotify;
    private boolean retrying;
    private boolean paused;
    /**
     * The references are final, so every holder of the record shares the same two flags and
     * changes them in place. toJson writes a get() snapshot of each, and fromJson restores them
     * with set().
     */
    public final AtomicBoolean completed = new AtomicBoolean(false);
    public final AtomicBoolean deepLinkOpened = new AtomicBoolean(false);
    /**
     * The annotation limits the values to the FunnelType constants. The initializer 1 matches the
     * fallback that fromJson passes to optInt when the key is missing.
     */
    @AdBaseConstants.FunnelType
    private int funnelType = 1;
    private String webUrl;
    private boolean enableComplianceDialog = true;
    private boolean appInstalled;
    private boolean preloaded;
    /**
     * -1 marks a record that has never been paused. Neither constructor nor fromJson changes it,
     * so only setLastPauseTime moves it off -1.
     */
    private long lastPauseTime = -1;
    /**
     * This field and the clean, dialog and flag fields below it are set only through their
     * setters. toJson never writes them, so they exist only in memory.
     */
    private int status;
    private int sourceType;
    private int reportType;
    private int eventCount;
    private String cleanResult;
    private boolean cleanTriggered;
    private boolean cleanSucceeded;
    private boolean restartPending;
    private boolean spaceCheckDone;
    private boolean percentDialogShown;
    private boolean sizeLimitDialogShown;
    private boolean customOpen;
    private boolean failHandled;
    private boolean flagSet;
    private String flagExtra;
    private String downloadStartInfo;
    private String extraTag;
    private String extraLabel;

    /**
     * Delegates with a download type of 0.
     */
    public AdDownloadRecord(DownloadModel model, DownloadEventConfig eventConfig, DownloadController downloadController) {
        this(model, eventConfig, downloadController, 0);
    }

    /**
     * Copies fields out of all three sources. The record keeps no reference to them, so later
     * changes to those objects do not reach it. Each argument is dereferenced directly, so a null
     * argument throws NullPointerException before the record is complete.
     */
    public AdDownloadRecord(DownloadModel model, DownloadEventConfig eventConfig,
                            DownloadController downloadController, int downloadType) {
        adId = model.getId();
        extraValue = model.getExtraValue();
        logExtra = model.getLogExtra();
        packageName = model.getPackageName();
        extra = model.getExtra();
        adFlag = model.isAd();
        versionCode = model.getVersionCode();
        versionName = model.getVersionName();
        downloadUrl = model.getDownloadUrl();
        // The deep link is the only optional source checked here. When it is null, openUrl and
        // webUrl stay null, and buildDownloadModel then wraps two nulls in a new DeepLink.
        if (model.getDeepLink() != null) {
            openUrl = model.getDeepLink().getOpenUrl();
            webUrl = model.getDeepLink().getWebUrl();
        }
        modelType = model.getModelType();
        appName = model.getName();
        appIcon = model.getAppIcon();
        mimeType = model.getMimeType();

        clickButtonTag = eventConfig.getClickButtonTag();
        refer = eventConfig.getRefer();
        enableV3Event = eventConfig.isEnableV3Event();

        enableBackDialog = downloadController.isEnableBackDialog();
        linkMode = downloadController.getLinkMode();
        downloadMode = downloadController.getDownloadMode();
        enableComplianceDialog = downloadController.enableShowComplianceDialog();
        autoDownloadOnCardShow = downloadController.isAutoDownloadOnCardShow();
        newActivity = downloadController.enableNewActivity();
        enableAH = downloadController.enableAH();
        enableAM = downloadController.enableAM();
        // The creation timestamp is taken once and copied into startTime, so a fresh record
        // reports the same value from getCreateTime and getStartTime until setStartTime is called.
        this.downloadType = downloadType;
        createTime = System.currentTimeMillis();
        startTime = createTime;
        shouldDownloadWithPatch = model.shouldDownloadWithPatchApply();
    }

    /**
     * Builds a new config on every call from the three stored event fields, so callers never share
     * one instance. toEventConfig returns this result.
     */
    public AdDownloadEventConfig buildEventConfig() {
        return new AdDownloadEventConfig.Builder()
                .setClickButtonTag(clickButtonTag)
                .setRefer(refer)
                .setIsEnableV3Event(enableV3Event).build();
    }

    /**
     * Builds a new controller on every call. It passes the back-dialog flag, link and download
     * modes, the compliance flag and the two enable flags. autoDownloadOnCardShow and newActivity
     * are kept only on this record and are not handed to the builder.
     */
    public AdDownloadController buildDownloadController() {
        return new AdDownloadController.Builder()
                .setIsEnableBackDialog(enableBackDialog)
                .setLinkMode(linkMode)
                .setDownloadMode(downloadMode)
                .setEnableShowComplianceDialog(enableComplianceDialog)
                .setEnableAH(enableAH)
                .setEnableAM(enableAM)
                .build();
    }

    /**
     * Rebuilds a download model from the stored identity, version, URL, type and app fields. The
     * deep link is recreated from openUrl and webUrl with null as its third argument, so its value
     * is not read back from any earlier DeepLink object.
     */
    public AdDownloadModel buildDownloadModel() {
        return new AdDownloadModel.Builder()
                .setAdId(adId)
                .setExtraValue(extraValue)
                .setLogExtra(logExtra)
                .setPackageName(packageName)
                .setExtra(extra)
                .setIsAd(adFlag)
                .setVersionCode(versionCode)
                .setVersionName(versionName)
                .setDownloadUrl(downloadUrl)
                .setModelType(modelType)
                .setMimeType(mimeType)
                .setAppName(appName)
                .setAppIcon(appIcon)
                .setDeepLink(new DeepLink(openUrl, webUrl, null))
                .build();
    }

    public boolean isNotifyEnabled() {
        return enableNotify;
    }

    public void setNotifyEnabled(boolean enableNotify) {
        this.enableNotify = enableNotify;
    }

    public boolean isRetrying() {
        return retrying;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setRetrying(boolean retrying) {
        this.retrying = retrying;
    }

    public String getInstallerPath() {
        return installerPath;
    }

    public long getDownloadEndTime() {
        return downloadEndTime;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    @Override
    public long getAdId() {
        return adId;
    }

    @Override
    public long getExtraValue() {
        return extraValue;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    @Override
    public boolean enableNewActivity() {
        return newActivity;
    }

    @Override
    public boolean isAd() {
        return adFlag;
    }

    /**
     * Returns the constant -1 whatever setSource stored. getSource is the accessor that returns
     * that field.
     */
    public int getDownloadSource() {
        return -1;
    }

    /**
     * These three AdModel conversions delegate to the build methods, so each call returns a new
     * object built from the current field values.
     */
    @Override
    public DownloadEventConfig toEventConfig() {
        return buildEventConfig();
    }

    @Override
    public DownloadController toDownloadController() {
        return buildDownloadController();
    }

    @Override
    public DownloadModel toDownloadModel() {
        return buildDownloadModel();
    }

    @Override
    public String getRefer() {
        return refer;
    }

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    @Override
    public boolean isEnableV3Event() {
        return enableV3Event;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    /**
     * This and the JSON and event-object getters below always return null, so callers must handle
     * null.
     */
    @Override
    public List<String> getClickTrackUrl() {
        return null;
    }

    public JSONObject getReserved() {
        return null;
    }

    @Override
    public JSONObject getExtraJson() {
        return null;
    }

    @Override
    public Object getExtraEventObject() {
        return null;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    public int getModelVersion() {
        return modelVersion;
    }

    public int getSource() {
        return source;
    }

    public String getDesc() {
        return desc;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public int getScene() {
        return scene;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns the stored openUrl. The value comes from the deep link, setOpenUrl or fromJson.
     */
    public String getOpenUrl2() {
        return openUrl;
    }

    public int getClickCount() {
        return clickCount;
    }

    /**
     * The increment runs under the record's monitor, so two threads incrementing at once both
     * count. For example, two concurrent calls on a count of 3 leave 5. getClickCount reads the
     * field without the lock.
     */
    public void incrementClickCount() {
        synchronized (this) {
            clickCount += 1;
        }
    }

    public long getClickTime() {
        return clickTime;
    }

    public boolean isAppInstalled() {
        return appInstalled;
    }

    public int getShowCount() {
        return showCount;
    }

    /**
     * Same locking as the click counter: concurrent calls are serialized on this record, while
     * setShowCount and getShowCount do not take the lock.
     */
    public void incrementShowCount() {
        synchronized (this) {
            showCount += 1;
        }
    }

    @Override
    public int getFunnelType() {
        return funnelType;
    }

    public boolean isFromOtherApp() {
        return fromOtherApp;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean shouldDownloadWithPatch() {
        return shouldDownloadWithPatch;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isEnableBackDialog() {
        return enableBackDialog;
    }

    public boolean isPatchUsed() {
        return patchUsed;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isNetworkLimited() {
        return networkLimited;
    }

    public boolean isInstallDialogShown() {
        return installDialogShown;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPackageName2(String packageName) {
        this.packageName = packageName;
    }

    public void setAdId2(long adId) {
        this.adId = adId;
    }

    public void setAd(boolean ad) {
        this.adFlag = ad;
    }

    public void setVersionCode2(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName2(String versionName) {
        this.versionName = versionName;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setEnableV3Event(boolean enableV3Event) {
        this.enableV3Event = enableV3Event;
    }

    public void setEnableComplianceDialog(boolean enableComplianceDialog) {
        this.enableComplianceDialog = enableComplianceDialog;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setLinkMode2(int linkMode) {
        this.linkMode = linkMode;
    }

    public void setNewActivity(boolean newActivity) {
        this.newActivity = newActivity;
    }

    public void setClickButtonTag2(String tag) {
        this.clickButtonTag = tag;
    }

    public void setRefer2(String refer) {
        this.refer = refer;
    }

    public void setDownloadUrl2(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEnableBackDialog(boolean enableBackDialog) {
        this.enableBackDialog = enableBackDialog;
    }

    /**
     * Only positive times are accepted. A call with 0 or a negative value leaves the current
     * createTime in place, which for a fromJson record is the field default of 0.
     */
    public void setCreateTime(long createTime) {
        if (createTime > 0) {
            this.createTime = createTime;
        }
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setDownloadMode2(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setModelType2(int modelType) {
        this.modelType = modelType;
    }

    public void setAppName2(String appName) {
        this.appName = appName;
    }

    public void setAppIcon2(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Falls back to createTime while startTime is unset. With startTime 0 and createTime 1000, it
     * returns 1000. Once setStartTime(1500) is called, it returns 1500. toJson writes the same
     * fallback value.
     */
    public long getStartTime() {
        return startTime == 0 ? createTime : startTime;
    }

    public void setPatchUsed(boolean patchUsed) {
        this.patchUsed = patchUsed;
    }

    public void setExtraValue2(long extraValue) {
        this.extraValue = extraValue;
    }

    public void setLogExtra2(String logExtra) {
        this.logExtra = logExtra;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setFromOtherApp(boolean fromOtherApp) {
        this.fromOtherApp = fromOtherApp;
    }

    public void setMimeType2(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setShouldDownloadWithPatch(boolean shouldDownloadWithPatch) {
        this.shouldDownloadWithPatch = shouldDownloadWithPatch;
    }

    public void setInstallerPath(String installerPath) {
        this.installerPath = installerPath;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setEnableAH2(boolean enableAH) {
        this.enableAH = enableAH;
    }

    public void setEnableAM2(boolean enableAM) {
        this.enableAM = enableAM;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    public void setAutoDownloadOnCardShow(boolean autoDownloadOnCardShow) {
        this.autoDownloadOnCardShow = autoDownloadOnCardShow;
    }

    public void setExtra2(JSONObject extra) {
        this.extra = extra;
    }

    public void setModelVersion(int modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setDownloadEndTime(long downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setNetworkLimited(boolean networkLimited) {
        this.networkLimited = networkLimited;
    }

    public void setAppInstalled(boolean appInstalled) {
        this.appInstalled = appInstalled;
    }

    public void setEnableLandingPage(boolean enableLandingPage) {
        this.enableLandingPage = enableLandingPage;
    }

    public void setInstallDialogShown(boolean installDialogShown) {
        this.installDialogShown = installDialogShown;
    }

    public void setLastPauseTime(long lastPauseTime) {
        this.lastPauseTime = lastPauseTime;
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    /**
     * A record keeps no per-ad downloader settings.
     */
    @Override
    public JSONObject getDownloadSettings() {
        return null;
    }

    /**
     * Returns whatever setStatus last stored; the field starts at 0. The status is not part of
     * toJson, so it is lost when a record is rebuilt from JSON.
     */
    public int getLastStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getEventCount() {
        return eventCount;
    }

    /**
     * Same monitor-based increment as the click and show counters. There is no setter for
     * eventCount, so only this method changes it.
     */
    public void increaseEventCount() {
        synchronized (this) {
            eventCount += 1;
        }
    }

    public void setCleanResult(String cleanResult) {
        this.cleanResult = cleanResult;
    }

    public void setCleanTriggered(boolean cleanTriggered) {
        this.cleanTriggered = cleanTriggered;
    }

    public void setCleanSucceeded(boolean cleanSucceeded) {
        this.cleanSucceeded = cleanSucceeded;
    }

    public void setRestartPending(boolean restartPending) {
        this.restartPending = restartPending;
    }

    public boolean isSpaceCheckDone() {
        return spaceCheckDone;
    }

    public void setSpaceCheckDone(boolean spaceCheckDone) {
        this.spaceCheckDone = spaceCheckDone;
    }

    public boolean isPercentDialogShown() {
        return percentDialogShown;
    }

    public void setPercentDialogShown(boolean percentDialogShown) {
        this.percentDialogShown = percentDialogShown;
    }

    public boolean isSizeLimitDialogShown() {
        return sizeLimitDialogShown;
    }

    public void setSizeLimitDialogShown(boolean sizeLimitDialogShown) {
        this.sizeLimitDialogShown = sizeLimitDialogShown;
    }

    public boolean isCustomOpen() {
        return customOpen;
    }

    public boolean isFailHandled() {
        return failHandled;
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    public String getFlagExtra() {
        return flagExtra;
    }

    public String getDownloadStartInfo() {
        return downloadStartInfo;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public String getExtraLabel() {
        return extraLabel;
    }

    /**
     * Writes each persisted field under a key made by decode from a fixed slice of the table. If
     * any put throws, the exception goes to the configured handler and the partly filled object is
     * still returned, so callers get whatever keys were written before the failure.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // The first put uses the table entries from 697 onward. fromJson reads its keys from
            // the slices below 697, so the two methods use separate table ranges.
            object.put(decode(697, 700, 3231), adId);
            object.put(decode(700, 709, 11897), extraValue);
            object.put(decode(709, 718, 1169), logExtra);
            object.put(decode(718, 733, 10864), modelVersion);
            object.put(decode(733, 745, 6289), packageName);
            object.put(decode(745, 750, 1870), adFlag);
            object.put(decode(750, 760, 4996), createTime);
            object.put(decode(760, 767, 1757), extra);
            object.put(decode(767, 779, 4619), versionCode);
            object.put(decode(779, 791, 842), versionName);
            object.put(decode(791, 802, 547), downloadType);
            object.put(decode(802, 812, 2874), enableV3Event);
            object.put(decode(812, 818, 10978), notifyId);
            object.put(decode(818, 827, 6820), clickButtonTag);
            object.put(decode(827, 838, 2900), refer);
            object.put(decode(838, 850, 2010), downloadUrl);
            object.put(decode(850, 867, 6062), enableBackDialog);
            // These two keys carry get() snapshots of the shared atomic flags. A change made after
            // this line runs is not reflected in the returned object.
            object.put(decode(867, 887, 6920), completed.get());
            object.put(decode(887, 915, 5039), deepLinkOpened.get());
            object.put(decode(915, 933, 2641), source);
            object.put(decode(933, 950, 5668), desc);
            object.put(decode(950, 958, 3486), openUrl);
            object.put(decode(958, 967, 4600), linkMode);
            object.put(decode(967, 980, 1394), downloadMode);
            object.put(decode(980, 990, 5861), modelType);
            object.put(decode(990, 998, 1948), appName);
            object.put(decode(998, 1006, 10943), appIcon);
            object.put(decode(1006, 1026, 7544), clickCount);
            // Writes the same fallback that getStartTime computes. An unset startTime is therefore
            // stored as the createTime value, and fromJson later reads it back as a real start
            // time.
            object.put(decode(1026, 1051, 3256), (startTime == 0 ? createTime : startTime));
            object.put(decode(1051, 1067, 11496), showCount);
            object.put(decode(1067, 1083, 11599), clickTime);
            object.put(decode(1083, 1101, 6562), showTime);
            object.put(decode(1101, 1123, 1185), scene);
            object.put(decode(1123, 1140, 7296), fromOtherApp);
            object.put(decode(1140, 1155, 5476), mimeType);
            object.put(decode(1155, 1175, 6750), shouldDownloadWithPatch);
            object.put(decode(1175, 1195, 1702), installerPath);
            object.put(decode(1195, 1212, 5986), downloadStartTime);
            object.put(decode(1212, 1229, 5311), downloadEndTime);
            object.put(decode(1229, 1251, 10308), installed);
            object.put(decode(1251, 1261, 3089), funnelType);
            object.put(decode(1261, 1267, 11286), webUrl);
            object.put(decode(1267, 1293, 3279), enableComplianceDialog);
            object.put(decode(1293, 1317, 4031), autoDownloadOnCardShow);
            // These four booleans are stored as 1 or 0 instead of JSON booleans. fromJson reads
            // them with optInt and a default of 1, so any stored value other than 1 comes back
            // false.
            object.put(decode(1317, 1336, 1759), newActivity ? 1 : 0);
            object.put(decode(1336, 1348, 1256), enableLandingPage ? 1 : 0);
            object.put(decode(1348, 1357, 2670), enableAH ? 1 : 0);
            object.put(decode(1357, 1366, 3593), enableAM ? 1 : 0);
        } catch (Exception e) {
            // The message string passed to the handler also comes from decode, from its own slice
            // of the table.
            DownloadConfigHolder.getExceptionHandler().handleException(e, decode(1366, 1392, 11920));
        }
        return object;
    }

    /**
     * Rebuilds a record from JSON written by toJson. Fields whose keys are absent keep either the
     * private constructor's field initializers or the fallback passed to the opt call.
     */
    public static AdDownloadRecord fromJson(JSONObject object) {
        // A null input returns null instead of an empty record, so callers must handle both a null
        // result and a partly filled one.
        if (object == null) {
            return null;
        }
        // Starts from the private constructor, so no timestamps are taken here. createTime stays 0
        // unless a positive stored value is present.
        AdDownloadRecord record = new AdDownloadRecord();
        try {
            // Long values go through JsonUtils.optLong, while the download start and end times
            // further down use the JSONObject optLong method directly.
            record.setAdId2(JsonUtils.optLong(object, decode(0, 3, 8546)));
            record.setExtraValue2(JsonUtils.optLong(object, decode(3, 12, 3710)));
            // org.json optString returns an empty string for a missing key. String fields restored
            // this way become empty rather than null, unlike setExtra2 below.
            record.setLogExtra2(object.optString(decode(12, 21, 690)));
            record.setModelVersion(object.optInt(decode(21, 36, 8019)));
            record.setPackageName2(object.optString(decode(36, 48, 5437)));
            // An explicit true fallback: a record without this key is treated as an ad, matching
            // the field initializer.
            record.setAd(object.optBoolean(decode(48, 53, 9238), true));
            // Because setCreateTime ignores values that are not positive, a missing or zero stored
            // time leaves createTime at 0.
            record.setCreateTime(JsonUtils.optLong(object, decode(53, 63, 6291)));
            record.setVersionCode2(object.optInt(decode(63, 75, 4427)));
            record.setVersionName2(object.optString(decode(75, 87, 9286)));
            record.setDownloadType(object.optInt(decode(87, 98, 2976)));
            record.setEnableV3Event(object.optBoolean(decode(98, 108, 6938)));
            record.setNotifyId(object.optInt(decode(108, 114, 1960)));
            record.setClickButtonTag2(object.optString(decode(114, 123, 7136)));
            record.setRefer2(object.optString(decode(123, 134, 9229)));
            record.setDownloadUrl2(object.optString(decode(134, 146, 6383)));
            record.setEnableBackDialog(object.optBoolean(decode(146, 163, 3703)));
            // Restores the two shared flags in place on their existing AtomicBoolean objects. A
            // missing key sets them false through optBoolean's default.
            record.completed.set(object.optBoolean(decode(163, 183, 8508)));
            record.deepLinkOpened.set(object.optBoolean(decode(183, 211, 8199)));
            record.setSource(object.optInt(decode(211, 229, 8322)));
            record.setDesc(object.optString(decode(229, 246, 384)));
            record.setOpenUrl(object.optString(decode(246, 254, 9187)));
            record.setLinkMode2(object.optInt(decode(254, 263, 2877)));
            record.setDownloadMode2(object.optInt(decode(263, 276, 9575)));
            record.setModelType2(object.optInt(decode(276, 286, 3305)));
            record.setAppName2(object.optString(decode(286, 294, 8528)));
            record.setAppIcon2(object.optString(decode(294, 302, 2922)));
            // Counters are restored as plain values through the setters. The lock used by the
            // increment methods is not taken here, since the record is not yet visible to other
            // threads.
            record.setClickCount(object.optInt(decode(302, 322, 4053), 0));
            // The stored start time is taken as is. Since toJson wrote the fallback value, a
            // record created and saved without a start time returns with startTime equal to its
            // original createTime.
            record.setStartTime(JsonUtils.optLong(object, decode(322, 347, 5969)));
            record.setShowCount(object.optInt(decode(347, 363, 9691)));
            record.setClickTime(JsonUtils.optLong(object, decode(363, 379, 3087)));
            record.setShowTime(JsonUtils.optLong(object, decode(379, 397, 2737)));
            record.setScene(object.optInt(decode(397, 419, 8736)));
            record.setInstallerPath(object.optString(decode(419, 439, 2249)));
            record.setDownloadEndTime(object.optLong(decode(439, 456, 7504)));
            record.setDownloadStartTime(object.optLong(decode(456, 473, 1758)));
            record.setFromOtherApp(object.optBoolean(decode(473, 490, 7494)));
            record.setMimeType2(object.optString(decode(490, 505, 4265)));
            record.setShouldDownloadWithPatch(object.optBoolean(decode(505, 525, 3248)));
            record.setInstalled(object.optBoolean(decode(525, 547, 1967)));
            // Falls back to funnel type 1 when the key is missing, matching the field initializer.
            record.setFunnelType(object.optInt(decode(547, 557, 4164), 1));
            record.setWebUrl(object.optString(decode(557, 563, 4098)));
            // The compliance dialog defaults to enabled when the key is absent, matching the field
            // initializer.
            record.setEnableComplianceDialog(object.optBoolean(decode(563, 589, 2250), true));
            record.setAutoDownloadOnCardShow(object.optBoolean(decode(589, 613, 4379)));
            // The integer flag is mapped back to a boolean. For example, a stored 1 gives true, a
            // stored 0 gives false, and a missing key uses the default 1 and gives true.
            record.setNewActivity(object.optInt(decode(613, 632, 4236), 1) == 1);
            record.setEnableLandingPage(object.optInt(decode(632, 644, 6843), 1) == 1);
            record.setEnableAH2(object.optInt(decode(644, 653, 8388), 1) == 1);
            record.setEnableAM2(object.optInt(decode(653, 662, 8821), 1) == 1);
            // org.json optJSONObject returns null when the key is missing or the value is not an
            // object, so extra may end up null after a round trip.
            record.setExtra2(object.optJSONObject(decode(662, 669, 5926)));
        } catch (Exception e) {
            // On any exception the handler is notified and the partly filled record is still
            // returned below. Fields read after the failure keep their defaults.
            DownloadConfigHolder.getExceptionHandler().handleException(e, decode(669, 697, 2999));
        }
        return record;
    }

    /**
     * Private, so only code in this class can call it, and fromJson does. All fields keep their
     * declared initializers.
     */
    private AdDownloadRecord() {
    }

    /**
     * Builds a string of end minus start characters. Each character is the table entry at start
     * plus its index, XORed with key and narrowed to char. The end index is exclusive: decode(0,
     * 3, k) reads entries 0, 1 and 2. A start beyond end throws NegativeArraySizeException, and an
     * end past the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
