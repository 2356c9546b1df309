/*
 * Turns ad lifecycle moments such as requests, fills, errors, bids, shows, clicks, preloads and
 * summaries into analytics events. Most public methods create an EventBuilder and set its event
 * name and parameter keys from decode. They then usually call fillEventParams to copy shared
 * fields from whichever AdSlot, AdInfo and TTBaseAd they receive. Finally they hand the builder,
 * with an optional extra map, to EventLogger.report using the SDK's app context. No state is kept
 * between calls except the static encodedStrings table that decode reads. The event name is set
 * before fillEventParams runs, because that helper compares it against decoded names when deciding
 * on some ad-specific parameters.
 */
package app.ads.core.report;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ads.settings.SdkManager;
import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.BidParams;
import ads.sdk.core.settings.config.ConfigReporter;
import ads.sdk.core.settings.config.LocalStore;
import app.report.EventBuilder;
import app.report.EventLogger;

import mediation.sdk.core.util.AdListHelper;
import mediation.sdk.core.util.AdapterVersions;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.error.AdBreakError;
import com.bytedance.msdk.api.error.AdFreqError;
import com.bytedance.msdk.api.error.AdPacingError;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报事件工具类
 */
public class AdReporter {

    /**
     * Reports one request attempt. The builder's error-code field carries slotType and its
     * error-message field carries action, so here those fields hold request data, not an error.
     * position, the preload flag, adStyle and type are always sent, while requestId is sent only
     * when non-null.
     */
    public static void reportAdRequest(TTBaseAd baseAd, int slotType, String action, long duration, AdSlot slot, int position, int adStyle, int type, final String requestId, long timestamp) {
        // The flag is 1 only when an ad is given and it reports ADN preload. A null baseAd counts
        // as not preloaded and gives 0.
        int isAdnPreload = (baseAd != null && baseAd.isAdnPreload()) ? 1 : 0;
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1713, 1723, 377))
                .setDuration(duration)
                .setErrorCode(slotType)
                .setErrorMessage(action);
        eventBuilder.putParam(decode(1723, 1732, 5172), position)
                .putParam(decode(1732, 1743, 3815), isAdnPreload)
                .putParam(decode(1743, 1751, 210), adStyle)
                .putParam(decode(1751, 1760, 344), type);
        if (requestId != null) {
            eventBuilder.putParam(decode(1760, 1772, 8399), requestId);
        }
        // No AdInfo and no extra map are passed. fillEventParams therefore copies only slot and ad
        // fields, and drops the ad's extra string, which it would otherwise put into an extra map.
        fillEventParams(eventBuilder, slot, null, baseAd);
        Map<String, Object> extra = null;
        // -1 is the "no timestamp" value: extra stays null and no timestamp key is sent. Any other
        // value, including 0, is sent in a fresh extra map, e.g. timestamp 1200 yields a one-entry
        // map holding 1200.
        if (timestamp != -1) {
            extra = new HashMap<>();
            extra.put(decode(1772, 1780, 2089), timestamp);
        }
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Reports an AdInfo-level event with caller-chosen type and state codes. No extra map is given
     * to fillEventParams, so a bid parameter inside the AdInfo's bid info is not sent, though a
     * non-empty bid extra still is.
     */
    public static void reportAdInfoEvent(AdInfo adInfo, AdSlot slot, int type, int state) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2755, 2770, 1054))
                .putParam(decode(2770, 2791, 4085), type)
                .putParam(decode(2791, 2816, 6623), state);
        fillEventParams(eventBuilder, slot, adInfo, null);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports the final outcome of a slot request. It combines a success flag and an error code
     * into one status value and sends the slot's ad count alongside the request id and action.
     */
    public static void reportAdResult(AdSlot slot, String requestId, boolean success, String action, int errorCode) {
        String errIntroduction = "";
        // Only positive codes are looked up in AdError's message table. A zero or negative code is
        // normalised to 0 with an empty message, e.g. errorCode -5 is sent as 0 with "".
        if (errorCode > 0) {
            errIntroduction = AdError.getMessage(errorCode);
        } else {
            errorCode = 0;
        }
        // Status packs two flags into 0 to 3: 0 success without an error code, 1 failure without
        // one, 2 success with one, 3 failure with one. Example: success=false and errorCode=4 give
        // status 3; success=true and errorCode=-2 (normalised to 0) give status 0.
        int status = 0;
        if (errorCode != 0) {
            status = success ? 2 : 3;
        } else {
            status = success ? 0 : 1;
        }
        // The ad count falls back to 0 for a null slot. fillEventParams does nothing with a null
        // slot, so such an event carries no slot fields at all.
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1634, 1651, 6636))
                .putParam(decode(1651, 1667, 5479), requestId)
                .putParam(decode(1667, 1687, 7886), action)
                .putParam(decode(1687, 1705, 1662), status)
                .putParam(decode(1705, 1713, 9345), slot != null ? slot.getAdCount() : 0)
                .setErrorCode(errorCode)
                .setErrorMessage(errIntroduction);
        fillEventParams(eventBuilder, slot, null, null);

        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports a preload for an ad. The two ids are guarded differently: mediationRequestId is sent
     * whenever it is non-null, even if empty, whereas requestId is sent only when non-empty.
     */
    public static void reportAdPreload(TTBaseAd baseAd, AdSlot slot, int adStyle, String mediationRequestId, final String requestId) {
        EventBuilder eventBuilder = EventBuilder.create();
        int isAdnPreload = (baseAd != null && baseAd.isAdnPreload()) ? 1 : 0;
        eventBuilder.setEventName(decode(2936, 2953, 736))
                .putParam(decode(2953, 2964, 7164), isAdnPreload)
                .putParam(decode(2964, 2974, 9794), adStyle);
        if (mediationRequestId != null) {
            eventBuilder.putParam(decode(2974, 2986, 4451), mediationRequestId);
        }
        if (!TextUtils.isEmpty(requestId)) {
            eventBuilder.putParam(decode(2986, 3003, 2370), requestId);
        }
        // A fresh empty map is passed so fillEventParams can place the ad's extra string in it;
        // with no AdInfo here, no bid parameter can be added.
        Map<String, Object> extra = new HashMap<>();
        fillEventParams(eventBuilder, slot, null, baseAd, extra);

        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Reports ad metadata timing. level goes into the error-code field. requestId and action
     * become builder parameters, while limit and pk travel in the extra map.
     */
    public static void reportAdMeta(AdSlot slot, TTBaseAd baseAd, long duration, int limit, int pk, int level, String requestId, int action) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1418, 1439, 3541))
                .setDuration(duration)
                .putParam(decode(1439, 1455, 2276), requestId)
                .putParam(decode(1455, 1463, 9324), action)
                .setErrorCode(level);
        fillEventParams(eventBuilder, slot, null, baseAd);
        // The map is created after fillEventParams, which was called without it, so it holds
        // exactly the two keys put below.
        Map<String, Object> extra = new HashMap<>();
        extra.put(decode(1463, 1482, 7365), limit);
        extra.put(decode(1482, 1503, 3223), pk);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /*
     * 错误上报
     * */
    public static void reportAdError(final AdError adError, final AdSlot adSlot, final AdInfo adInfo, final int adCount, final int adLoadType, final int errMode, String subErrorMsg,
                                     final long duration, String requestId, String strategyId, String taskId) {
        // Classifies the error by runtime type. Pacing and frequency errors send their own code
        // and message plus their blocking detail and rule id. A break error sends its own code
        // plus the three fixed parameters. Anything else, including null, sends the third-party
        // code and message plus the fixed parameters.
        EventBuilder eventBuilder = EventBuilder.create();
        if (adError instanceof AdPacingError) {
            AdPacingError e = (AdPacingError) adError;
            eventBuilder.setErrorCode(adError.code).setErrorMessage(adError.message);
            String blockPacing = e.getBlockPacing();
            eventBuilder.putParam(decode(978, 990, 648), blockPacing);
            String ruleId = e.getRuleId();
            // This rule id key is the same decoded slice used by the frequency branch below, so
            // both error kinds report rule ids under one name.
            eventBuilder.putParam(decode(990, 1010, 1916), ruleId);
        } else if (adError instanceof AdFreqError) {
            AdFreqError e = (AdFreqError) adError;
            eventBuilder.setErrorCode(adError.code).setErrorMessage(adError.message);
            String blockShowCount = e.getBlockShowCount();
            // Frequency errors report their blocked show count where pacing errors report their
            // blocking pacing value; the two come from different key slices.
            eventBuilder.putParam(decode(1010, 1026, 8462), blockShowCount);
            String ruleId = e.getRuleId();
            eventBuilder.putParam(decode(990, 1010, 1916), ruleId);
        } else if (adError instanceof AdBreakError) {
            // Set again after the chain, so the builder carries the mediation-side code instead of
            // the third-party one.
            eventBuilder.setErrorCode(adError.code).setErrorMessage(adError.message);
            appendFixedParams(eventBuilder);
        } else {
            // instanceof is false for null, so a null adError lands in this branch. It is reported
            // with code -1 and a decoded fallback message instead of being dereferenced.
            eventBuilder.setErrorCode(adError != null ? adError.thirdSdkErrorCode : -1)
                    .setErrorMessage(adError != null ? adError.thirdSdkErrorMessage : decode(1026, 1039, 2766));
            appendFixedParams(eventBuilder);
        }
        // These fields are common to every branch and are set after it. One parameter is always
        // the constant 0, and errMode and adLoadType are sent as given.
        eventBuilder.setEventName(decode(1039, 1054, 9524))
                .setDuration(duration)
                .setExtraInfo(subErrorMsg)
                .putParam(decode(1054, 1063, 9866), adCount)
                .putParam(decode(1063, 1074, 9650), 0)
                .putParam(decode(1074, 1095, 7571), adLoadType)
                .putParam(decode(1095, 1120, 3747), errMode);
        // Runs before requestId is applied. The request id set here is therefore written last.
        fillEventParams(eventBuilder, adSlot, adInfo, null);
        if (!TextUtils.isEmpty(requestId)) {
            eventBuilder.setRequestId(requestId);
        }
        // strategyId is dropped when null or empty, but taskId is sent whenever it is non-null, so
        // an empty task id is still reported.
        if (!TextUtils.isEmpty(strategyId)) {
            eventBuilder.putParam(decode(1120, 1129, 6743), strategyId);
        }
        if (taskId != null) {
            eventBuilder.putParam(decode(1129, 1141, 6304), taskId);
        }

        // An empty, non-null extra map is passed. fillEventParams was called without it above, so
        // nothing ever fills it.
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, new HashMap<String, Object>());
    }

    /**
     * Reports an error together with how long the attempt took. The requestId is stored in the
     * extra-info field, not as a request-id parameter.
     */
    public static void reportAdErrorTimed(final AdError adError,
                                          final AdSlot adSlot,
                                          final AdInfo adInfo,
                                          final int adCount,
                                          final int adLoadType,
                                          final int type,
                                          final String requestId,
                                          final long duration
    ) {
        // Third-party code and message are set first, with a null error giving -1 and a decoded
        // fallback message. For an AdBreakError, the later call below replaces them with the
        // error's own code and message.
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(878, 899, 1252))
                .setDuration(duration)
                .setExtraInfo(requestId)
                .setErrorCode(adError != null ? adError.thirdSdkErrorCode : -1)
                .setErrorMessage(adError != null ? adError.thirdSdkErrorMessage : decode(899, 912, 6472))
                .putParam(decode(912, 921, 6483), adCount)
                .putParam(decode(921, 932, 8721), 0)
                .putParam(decode(932, 953, 2993), adLoadType)
                .putParam(decode(953, 978, 4082), type);

        if (adError instanceof AdBreakError) {
            eventBuilder.setErrorCode(adError.code).setErrorMessage(adError.message);
        }
        // With this map, fillEventParams can add the AdInfo's bid parameter when its bid info
        // carries a non-empty one. No ad is passed, so no ad extra string is added.
        HashMap<String, Object> extra = new HashMap<>();
        fillEventParams(eventBuilder, adSlot, adInfo, null, extra);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Short form of the seven-argument reportAdBidWin. Arguments map by position: success becomes
     * the event type, firstSuccess the win eCPM value and requestId the win callback, with no fail
     * callback.
     */
    public static void reportAdBidWin(final TTBaseAd baseAd, final AdSlot adSlot, AdError
            adError, final int success, final int firstSuccess, final String requestId) {
        reportAdBidWin(baseAd, adSlot, adError, success, firstSuccess, requestId, null);
    }


    /*
     * 上报广告展示信息
     * */
    public static void reportAdShow(
            final AdInfo adInfo,
            final AdSlot adSlot,
            final TTBaseAd baseAd,
            final int errMode,
            String requestId) {
        // Reports a show. The error-code field carries errMode and the error-message field carries
        // the request id. User info built by ConfigReporter from the local store is attached, and
        // one parameter is always 2. Both AdInfo and ad go to fillEventParams, whose ad block runs
        // last for fields both of them set.
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(189, 209, 3186))
                .setErrorCode(errMode)
                .setErrorMessage(requestId)
                .putParam(decode(209, 217, 1106), adSlot != null ? adSlot.getAdCount() : 0)
                .putParam(decode(217, 232, 7916),
                        ConfigReporter.getInstance(SdkManager.getLocalStore()).buildUserInfo())
                .putParam(decode(232, 242, 2373), 2);
        fillEventParams(eventBuilder, adSlot, adInfo, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }


    /*
     * 上报广告点击链接
     * */
    public static void reportAdClickUrl(final AdInfo adInfo, final AdSlot adSlot, final String url) {
        // The clicked URL goes into the extra-info field. fillEventParams is given no ad, the only
        // source that writes extra info there, so the URL is what gets sent.
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(242, 264, 5629))
                .setExtraInfo(url);
        Map<String, Object> extra = new HashMap<>();
        fillEventParams(eventBuilder, adSlot, adInfo, null, extra);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Sends no slot or ad fields; firstRequest is sent as 1 for true and 0 for false.
     */
    public static void reportToggle(boolean firstRequest) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2725, 2741, 3728))
                .putParam(decode(2741, 2747, 8671), firstRequest ? 1 : 0);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * A null or empty info string sends nothing. Otherwise the string and a constant 1 are
     * reported.
     */
    public static void reportUserInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            EventBuilder eventBuilder = EventBuilder.create()
                    .setEventName(decode(3003, 3020, 8292))
                    .putParam(decode(3020, 3037, 3087), info)
                    .putParam(decode(3037, 3058, 5271), 1);
            EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
        }
    }


    /**
     * 聚合错误结果返回
     *
     * @param adError      广告错误信息
     * @param adSlot       广告位
     * @param requestId    请求id
     * @param mediationRit 聚合广告位的id
     */
    public static void reportSlotError(@Nullable AdSlot adSlot, AdError adError, String requestId, String
            mediationRit) {
        // Reports a mediation-level slot error with the request id and mediation slot id. adError
        // is read before any check, so callers must pass a non-null error, although the slot may
        // be null.
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1246, 1261, 2892))
                .putParam(decode(1261, 1277, 2381), requestId)
                .putParam(decode(1277, 1297, 3631), mediationRit);
        // Code 10003 is not sent as is: it is reported as 10010 with a decoded message and the
        // static parameters, skipping the type checks below.
        if (adError.code == 10003) {
            eventBuilder.setErrorCode(10010).setErrorMessage(decode(1297, 1313, 2532));
            appendStaticParams(eventBuilder);
        } else {
            if (adError instanceof AdPacingError) {
                AdPacingError e = (AdPacingError) adError;
                eventBuilder.setErrorCode(adError.code).setErrorMessage(adError.message);
                String blockPacing = e.getBlockPacing();
                // Pacing errors keep their own code and message and add their blocking pacing
                // value and rule id; the rule id key is shared with the frequency branch.
                eventBuilder.putParam(decode(1313, 1325, 4007), blockPacing);
                String ruleId = e.getRuleId();
                eventBuilder.putParam(decode(1325, 1347, 703), ruleId);
            } else if (adError instanceof AdFreqError) {
                AdFreqError e = (AdFreqError) adError;
                eventBuilder.setErrorCode(adError.code).setErrorMessage(adError.message);
                String blockShowCount = e.getBlockShowCount();
                eventBuilder.putParam(decode(1347, 1363, 6920), blockShowCount);
                String ruleId = e.getRuleId();
                eventBuilder.putParam(decode(1325, 1347, 703), ruleId);
            } else if (adError instanceof AdBreakError) {
                eventBuilder.setErrorCode(adError.code).setErrorMessage(adError.message);
                appendStaticParams(eventBuilder);
            } else {
                // Any other error type loses its code and is sent as 10086 with a decoded message.
                // Example: a plain AdError with code 20001 is reported as 10086.
                eventBuilder.setErrorCode(10086).setErrorMessage(decode(1363, 1391, 3429));
                appendStaticParams(eventBuilder);
            }
        }
        // The ad count is added after the error branches and falls back to 0 for a null slot.
        eventBuilder.putParam(decode(1391, 1399, 4850), adSlot != null ? adSlot.getAdCount() : 0);
        fillEventParams(eventBuilder, adSlot, null, null);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, new HashMap<String, Object>());
    }


    /**
     * Reports a slot request with its task id and ad count. Slot type is fixed at 2, and
     * fillEventParams receives neither AdInfo nor ad, the only sources that call setSlotType, so 2
     * is what is sent.
     */
    public static void reportSlotRequest(AdSlot adSlot, String taskId) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2870, 2891, 2575))
                .setSlotType(2)
                .putParam(decode(2891, 2907, 5162), taskId)
                .putParam(decode(2907, 2915, 5698), adSlot != null ? adSlot.getAdCount() : 0);
        fillEventParams(eventBuilder, adSlot, null, null);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports a caller-supplied value string together with the slot's shared fields.
     */
    public static void reportSlotEvent(AdSlot slot, String value) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1600, 1616, 9686))
                .putParam(decode(1616, 1634, 4356), value);
        fillEventParams(eventBuilder, slot, null, null);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports a failure tied to a URL. The url is put in the ADN name field, with null or empty
     * becoming an empty string. A null adError gives code 0 and a null message.
     */
    public static void reportAdFailure(String url, TTBaseAd baseAd, AdSlot adSlot, AdInfo adInfo, AdError adError) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setErrorCode(adError != null ? adError.code : 0)
                .setErrorMessage(adError != null ? adError.message : null)
                .setAdnName(TextUtils.isEmpty(url) ? "" : url)
                .setEventName(decode(2487, 2507, 8621));
        // fillEventParams runs after the url was stored and calls setAdnName for a non-null AdInfo
        // or ad. The url therefore survives only when both are null.
        fillEventParams(eventBuilder, adSlot, adInfo, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * The caller's string is used unchanged as the event name, with error code 0 and a decoded
     * fixed message. All-null arguments mean fillEventParams adds nothing.
     */
    public static void reportRawEvent(String rawEvent) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setErrorCode(0)
                .setErrorMessage(decode(2483, 2487, 500))
                .setEventName(rawEvent);
        fillEventParams(eventBuilder, null, null, null);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Adds three decoded key/value pairs, each value a two-character decoded string.
     * reportAdError's break and default branches use this set, while reportSlotError uses
     * appendStaticParams, drawn from other table slices.
     */
    private static void appendFixedParams(EventBuilder eventBuilder) {
        eventBuilder.putParam(decode(2816, 2828, 5847), decode(2828, 2830, 1987));
        eventBuilder.putParam(decode(2830, 2850, 1860), decode(2850, 2852, 7775));
        eventBuilder.putParam(decode(2852, 2868, 4520), decode(2868, 2870, 1513));
    }

    /**
     * Reports ad initialisation with only the event name plus the slot and ad fields.
     */
    public static void reportAdInit(TTBaseAd baseAd, AdSlot slot) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setEventName(decode(1780, 1797, 9179));
        fillEventParams(eventBuilder, slot, null, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Delegates to reportAdExtra with count passed as the event value and no extra string, so that
     * method's extra parameter is never added.
     */
    public static void reportAdIdle(TTBaseAd baseAd, AdSlot slot, int count, final String requestId) {
        reportAdExtra(baseAd, slot, count, requestId, null);
    }

    /**
     * Delegates to reportAdPreload with count passed as adStyle, requestId passed as
     * mediationRequestId and a null requestId. The id is therefore sent whenever non-null, under
     * that method's mediation request id key.
     */
    public static void reportAdIdleNoFlag(TTBaseAd baseAd, AdSlot slot, int count, final String requestId) {
        reportAdPreload(baseAd, slot, count, requestId, null);
    }

    /**
     * A null or empty message sends nothing. Otherwise the message and the caller's type are
     * reported with slot and ad fields.
     */
    public static void reportAdNotice(TTBaseAd baseAd, AdSlot slot, String message, int type) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2162, 2178, 3600))
                .putParam(decode(2178, 2195, 2077), message)
                .putParam(decode(2195, 2216, 364), type);
        fillEventParams(eventBuilder, slot, null, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Builds one JSON array from two lists and stores it in extra. Loading ads come first and
     * carry a flag of 1, then loaded ads carry 0. Null items are skipped, and putOpt leaves out
     * any key whose value is null.
     */
    public static void reportAdSummary(TTBaseAd baseAd, AdSlot adSlot, List<TTBaseAd> loadingAds,
                                       List<TTBaseAd> loadedAdList) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2216, 2233, 6671));
        Map<String, Object> extra = new HashMap<>();
        // fillEventParams runs before the array is built, so the ad's extra string may already be
        // in the map when the array is added under its own key.
        fillEventParams(eventBuilder, adSlot, null, baseAd, extra);
        JSONArray loadingAdArray = new JSONArray();
        // AdListHelper.isEmpty guards the loop. An empty or null list adds no entries, but the
        // array is still stored, empty, in extra.
        if (!AdListHelper.isEmpty(loadingAds)) {
            for (TTBaseAd item : loadingAds) {
                if (item != null) {
                    try {
                        JSONObject body = new JSONObject();
                        body.putOpt(decode(2233, 2246, 8142), item.getAdNetworkSlotId());
                        body.putOpt(decode(2246, 2254, 6758), item.getAdNetWorkName());
                        body.putOpt(decode(2254, 2263, 4766), item.getLoadSort());
                        body.putOpt(decode(2263, 2272, 9797), item.getShowSort());
                        body.putOpt(decode(2272, 2285, 2912), item.getExchangeRate());
                        body.putOpt(decode(2285, 2292, 7331), item.getCpm());
                        body.putOpt(decode(2292, 2297, 2546), item.getAid());
                        body.putOpt(decode(2297, 2313, 1134), item.getAdNetworkSlotType());
                        // Marks entries taken from loadingAds. The loop below writes 0 for loaded
                        // ads, so this flag is the only thing telling the two sources apart.
                        body.putOpt(decode(2313, 2322, 8538), 1);
                        body.putOpt(decode(2322, 2330, 1604), item.getAdExtra());
                        body.putOpt(decode(2330, 2342, 7282), item.getWinCallback());
                        body.putOpt(decode(2342, 2355, 1595), item.getFailCallback());
                        loadingAdArray.put(body);
                    } catch (Exception e) {
                        // 单条出错时跳过
                    }
                }
            }
        }
        if (!AdListHelper.isEmpty(loadedAdList)) {
            for (TTBaseAd item : loadedAdList) {
                // Null entries are skipped here with continue, matching the null check in the
                // loading loop above.
                if (item == null) continue;
                try {
                    JSONObject body = new JSONObject();
                    body.putOpt(decode(2355, 2368, 7103), item.getAdNetworkSlotId());
                    body.putOpt(decode(2368, 2376, 7104), item.getAdNetWorkName());
                    body.putOpt(decode(2376, 2385, 7676), item.getLoadSort());
                    body.putOpt(decode(2385, 2394, 1978), item.getShowSort());
                    body.putOpt(decode(2394, 2407, 6465), item.getExchangeRate());
                    body.putOpt(decode(2407, 2414, 651), item.getCpm());
                    body.putOpt(decode(2414, 2419, 3637), item.getAid());
                    body.putOpt(decode(2419, 2435, 1445), item.getAdNetworkSlotType());
                    body.putOpt(decode(2435, 2444, 7266), 0);
                    body.putOpt(decode(2444, 2452, 3888), item.getAdExtra());
                    body.putOpt(decode(2452, 2464, 4488), item.getWinCallback());
                    body.putOpt(decode(2464, 2477, 5276), item.getFailCallback());
                    // Loaded ads are appended to the same array as loading ones, after all of
                    // them, so their order in the array follows list order within each group.
                    loadingAdArray.put(body);
                } catch (Exception e) {
                    // 单条出错时跳过
                }
            }
        }
        extra.put(decode(2477, 2483, 1261), loadingAdArray);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Reports a duration for an ad. The extra map receives the ad's extra string from
     * fillEventParams when that string is non-empty.
     */
    public static void reportAdTimed(final TTBaseAd baseAd, final AdSlot adSlot, final long duration) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2009, 2025, 1693))
                .setDuration(duration);
        HashMap<String, Object> extra = new HashMap<>();
        fillEventParams(eventBuilder, adSlot, null, baseAd, extra);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Reports a bidding result. The bid price is null when no BidParams are given. The failure
     * flag is inverted: 1 when the bidding ADN did not succeed and 0 when it did. Error code and
     * message are set to 0 and empty.
     */
    public static void reportBidResult(TTBaseAd baseAd, AdSlot slot, BidParams bidParams, long duration, String
            requestId, boolean isBiddingAdnSuccess, int type) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2025, 2039, 170))
                .setDuration(duration)
                .putParam(decode(2039, 2055, 4372), bidParams != null ? bidParams.getBidPrice() : null)
                .putParam(decode(2055, 2075, 2118), requestId)
                .putParam(decode(2075, 2093, 3846), !isBiddingAdnSuccess ? 1 : 0)
                .putParam(decode(2093, 2101, 9867), type)
                .setErrorCode(0)
                .setErrorMessage("");
        fillEventParams(eventBuilder, slot, null, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * A ready ad forces event type 2 whatever adLoadType is, e.g. adLoadType 1 with isReady true
     * sends 2 and with isReady false sends 1. No slot or ad fields are added.
     */
    public static void reportAdLoadFlag(int adLoadType, int adLoadCondition, long duration, boolean isReady) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setEventType(isReady ? 2 : adLoadType)
                .setDuration(duration)
                .setEventName(decode(12, 28, 3794))
                .setLoadCondition(adLoadCondition);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Sends a bare event with only a decoded name, without slot, ad or extra data.
     */
    public static void start() {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setEventName(decode(0, 12, 5871));
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports a fill with its duration and request id plus the slot and ad fields; no extra map is
     * used.
     */
    public static void reportAdFill(AdSlot slot, TTBaseAd baseAd, long duration, String requestId) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1503, 1525, 2073))
                .setDuration(duration)
                .putParam(decode(1525, 1541, 9321), requestId);
        fillEventParams(eventBuilder, slot, null, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * 上报适配器版本信息
     */
    public static void reportLongEvent(long duration, int adType, int mediaCount, long currentTimeStamp) {
        // currentTimeStamp replaces the builder's timestamp and adType is a parameter. mediaCount
        // and the JSON returned by AdapterVersions.getAdapterVersions go into extra rather than
        // onto the builder.
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setEventName(decode(41, 53, 1816))
                .setDuration(duration)
                .setTimestamp(currentTimeStamp)
                .putParam(decode(53, 62, 9953), adType);
        Map<String, Object> extra = new HashMap<>();
        extra.put(decode(62, 82, 7758), mediaCount);
        JSONObject jo = AdapterVersions.getAdapterVersions();
        extra.put(decode(82, 102, 4447), jo);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Reports a bid win or loss, with event as the event type and winEcpm as a parameter. A null
     * adError sends code 0 and a null message from the third-party fields.
     */
    public static void reportAdBidWin(TTBaseAd baseAd, AdSlot adSlot, AdError adError, int event, int winEcpm, String winCallback, String failcallback) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventType(event)
                .setErrorCode(adError != null ? adError.thirdSdkErrorCode : 0)
                .setErrorMessage(adError != null ? adError.thirdSdkErrorMessage : null)
                .setEventName(decode(2101, 2123, 5615))
                .putParam(decode(2123, 2133, 4747), winEcpm);
        // winCallback is sent whenever it is non-null, even if empty, whereas failcallback below
        // is sent only when non-empty.
        if (winCallback != null) {
            eventBuilder.putParam(decode(2133, 2145, 2669), winCallback);
        }
        if (!TextUtils.isEmpty(failcallback)) eventBuilder.putParam(decode(2145, 2162, 6343), failcallback);
        // The map lets fillEventParams add the ad's extra string; no AdInfo is passed, so no bid
        // parameter is added.
        Map<String, Object> extra = new HashMap<>();
        fillEventParams(eventBuilder, adSlot, null, baseAd, extra);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Merges the high-bid, low-bid and loaded lists in that order, skipping null or empty lists.
     * The first merged element, which may itself be null, supplies the ad fields for
     * fillEventParams.
     */
    public static void reportBidList(List<TTBaseAd> highBidList, List<TTBaseAd> lowBidList, List<TTBaseAd> loadedAdList, AdSlot
            adSlot) {
        List<TTBaseAd> listAll = new ArrayList<>();
        if (highBidList != null && highBidList.size() > 0) {
            listAll.addAll(highBidList);
        }
        if (lowBidList != null && lowBidList.size() > 0) {
            listAll.addAll(lowBidList);
        }
        if (loadedAdList != null && loadedAdList.size() > 0) {
            listAll.addAll(loadedAdList);
        }
        TTBaseAd baseAd = listAll.size() > 0 ? listAll.get(0) : null;
        boolean isReady = false;
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2591, 2610, 6768));
        try {
            JSONArray jsonArray = new JSONArray();
            // Each non-null item becomes one JSON object; null items are skipped and do not affect
            // readiness.
            for (TTBaseAd item : listAll) {
                if (item == null) continue;
                JSONObject object = new JSONObject();
                object.put(decode(2610, 2613, 6990), item.getAdNetWorkName());
                object.put(decode(2613, 2617, 4527), com.bytedance.msdk.base.a_2.a(item.getAdType(), item.getSubAdType()));
                object.put(decode(2617, 2626, 443), item.getAdNetworkSlotId());
                object.put(decode(2626, 2634, 2883), item.getLoadSort());
                object.put(decode(2634, 2642, 8740), item.getShowSort());
                // Readiness is checked per ad unit id, so this key is written only when a slot is
                // known.
                if (adSlot != null) {
                    object.put(decode(2642, 2649, 699), item.isReady(adSlot.getAdUnitId()) ? 1 : 0);
                }
                object.put(decode(2649, 2657, 7448), item.isHasShown() ? 1 : 0);
                // The cache status key appears only for ads whose ADN exposes a cached-video API,
                // so its absence is not the same as 0.
                if (item.adnHasAdVideoCachedApi()) {
                    int status = item.isCacheSuccess() ? 1 : 0;
                    object.put(decode(2657, 2679, 6786), status);
                }
                // The request type and its source are both looked up with the slot's linked id, or
                // with null when no slot is given.
                object.put(decode(2679, 2700, 9390),
                        item.getMediationRitReqType(adSlot != null ? adSlot.getLinkedId() : null));
                object.put(decode(2700, 2725, 1497),
                        item.getMediationRitReqTypeSrc(adSlot != null ? adSlot.getLinkedId() : null));
                jsonArray.put(object);
                // Once true, isReady stays true, so the result means at least one item qualified;
                // with a null slot it stays false.
                if (!isReady && adSlot != null) {
                    // 类型为5时只看是否就绪，其余类型还需未展示过
                    if (adSlot.getAdType() == 5) {
                        isReady = item.isReady(adSlot.getAdUnitId());
                    } else {
                        if (item.isReady(adSlot.getAdUnitId()) && !item.isHasShown()) {
                            isReady = true;
                        }
                    }
                }
            }
            // Error code 0 means some ad qualified and -1 that none did. For example, with slot ad
            // type 3 and two items where only the second is ready and unshown, the code is 0. The
            // full item list is sent as JSON text in the message field.
            eventBuilder.setErrorCode(isReady ? 0 : -1);
            eventBuilder.setErrorMessage(jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillEventParams(eventBuilder, adSlot, null, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports a tag event with the request id. errMode is fixed at 2 and added after
     * fillEventParams.
     */
    public static void reportAdTag(AdSlot slot, TTBaseAd baseAd, String requestId) {
        int errMode = 2;
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1541, 1561, 8235))
                .putParam(decode(1561, 1579, 5252), requestId);
        fillEventParams(eventBuilder, slot, null, baseAd);
        eventBuilder.putParam(decode(1579, 1600, 1133), errMode);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports only the event name and the slot's shared fields.
     */
    public static void reportSlot(AdSlot slot) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1141, 1156, 4779));
        fillEventParams(eventBuilder, slot, null, null);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * The count is sent in the error-code field, e.g. count 3 is reported as error code 3.
     */
    public static void reportSlotCount(AdSlot slot, int count) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1156, 1172, 5492))
                .setErrorCode(count);
        fillEventParams(eventBuilder, slot, null, null);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports a slot-level result. A null adError gives code 0 and an empty message. info, extra,
     * count and mode become parameters, and the caller's extra string is not an extra map.
     */
    public static void reportSlotResult(AdSlot slot, int eventType, long duration, String info, String extra, int count,
                                        AdError adError, int mode) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1172, 1193, 3326))
                .setDuration(duration)
                .setEventType(eventType)
                .setErrorCode(adError == null ? 0 : adError.code)
                .setErrorMessage(adError == null ? "" : adError.message)
                .setSlotType(2)
                .putParam(decode(1193, 1202, 289), count)
                .putParam(decode(1202, 1218, 8623), info)
                .putParam(decode(1218, 1238, 4207), extra)
                .putParam(decode(1238, 1246, 5701), mode);
        fillEventParams(eventBuilder, slot, null, null);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports bid status with the preload flag, the shown bid and the input bid. The request id is
     * added only when non-null.
     */
    public static void reportBidStatus(TTBaseAd baseAd, AdSlot adSlot, int inputBid, String requestId, int showBid, int errMode,
                                       final String errMsg) {
        EventBuilder eventBuilder = EventBuilder.create();

        int isAdnPreload = (baseAd != null && baseAd.isAdnPreload()) ? 1 : 0;

        eventBuilder.setEventName(decode(1846, 1865, 7297))
                .putParam(decode(1865, 1876, 1439), isAdnPreload)
                .putParam(decode(1876, 1882, 6661), showBid)
                .putParam(decode(1882, 1892, 6989), inputBid);
        // errMode 0 and 20000 both count as no error and leave code and message unset; any other
        // value, such as 40001, is sent together with errMsg.
        if (errMode != 0 && errMode != 20000) {
            eventBuilder.setErrorCode(errMode).setErrorMessage(errMsg);
        }
        // Bid count and rank go into extra only when the slot, the local store and a strategy for
        // the slot's ad unit id all exist. Otherwise extra stays null.
        Map<String, Object> extra = null;
        if (adSlot != null) {
            LocalStore localStore = SdkManager.getLocalStore();
            if (localStore != null) {
                BidParams bidParams = localStore.getStrategy(adSlot.getAdUnitId());
                if (bidParams != null) {
                    extra = new HashMap<>();
                    extra.put(decode(1892, 1912, 8421), bidParams.getBidCount());
                    extra.put(decode(1912, 1929, 4500), bidParams.getBidRank());
                }
            }
        }
        if (requestId != null) eventBuilder.putParam(decode(1929, 1941, 660), requestId);
        fillEventParams(eventBuilder, adSlot, null, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Reports mediation request type and status for an AdInfo. The code is fixed at -99999 with a
     * decoded message, duration is 0 and extra info is null.
     */
    public static void reportAdBidInfo(AdInfo adInfo, AdSlot slot, int mediationRitReqType, int mediationRitReqStatus) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setEventName(decode(102, 122, 7202))
                .setDuration(0L)
                .setExtraInfo(null)
                .setErrorCode(-99999)
                .setErrorMessage(decode(122, 143, 420))
                .putParam(decode(143, 164, 3790), mediationRitReqType)
                .putParam(decode(164, 189, 6639), mediationRitReqStatus);
        fillEventParams(eventBuilder, slot, adInfo, null);
        // An empty, non-null map is passed to the logger; fillEventParams was called without it,
        // so it stays empty.
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, new HashMap<String, Object>());
    }

    /**
     * Reports an event value for an ad with its preload flag. requestId is added when non-null,
     * and extra only when non-empty.
     */
    public static void reportAdExtra(TTBaseAd baseAd, AdSlot slot, int event, String requestId, String extra) {
        EventBuilder eventBuilder = EventBuilder.create();

        int isAdnPreload = (baseAd != null && baseAd.isAdnPreload()) ? 1 : 0;

        eventBuilder.setEventName(decode(1941, 1959, 5468))
                .putParam(decode(1959, 1970, 5104), isAdnPreload)
                .putParam(decode(1970, 1980, 7830), event);
        if (requestId != null) {
            eventBuilder.putParam(decode(1980, 1992, 6140), requestId);
        }
        if (!TextUtils.isEmpty(extra)) {
            eventBuilder.putParam(decode(1992, 2009, 5102), extra);
        }
        fillEventParams(eventBuilder, slot, null, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports an ad action. event becomes the event type, action and errState become parameters,
     * and requestId is added only when non-empty.
     */
    public static void reportAdAction(TTBaseAd baseAd, AdSlot slot, int errState, int event, int action, final String
            requestId) {
        EventBuilder eventBuilder = EventBuilder.create();

        eventBuilder.setEventType(event)
                .setEventName(decode(1797, 1813, 5540))
                .putParam(decode(1813, 1823, 388), action)
                .putParam(decode(1823, 1829, 3529), errState);
        if (!TextUtils.isEmpty(requestId)) {
            eventBuilder.putParam(decode(1829, 1846, 5820), requestId);
        }
        fillEventParams(eventBuilder, slot, null, baseAd);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Sends only a decoded name and the duration, with no slot or ad fields.
     */
    public static void reportLongStamp(final long duration) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(28, 41, 9423))
                .setDuration(duration);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * bbVsn is stored in the builder's timestamp field; nothing else is attached.
     */
    public static void reportLongUser(final long bbVsn) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2747, 2755, 3068))
                .setTimestamp(bbVsn);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Overload for callers without an extra map. The ad's extra string and the AdInfo's bid
     * parameter, which need a map, are dropped.
     */
    private static void fillEventParams(EventBuilder eventBuilder, AdSlot adSlot, AdInfo adInfo, TTBaseAd baseAd) {
        fillEventParams(eventBuilder, adSlot, adInfo, baseAd, null);
    }


    /**
     * Copies shared fields in a fixed order: slot, then AdInfo, then ad, then an id built from the
     * slot's linked id. Each null source is skipped, and a null builder returns at once. Two
     * ad-only checks read the builder's event name, so callers set the name first.
     */
    private static void fillEventParams(EventBuilder eventBuilder, AdSlot adSlot, AdInfo adInfo, TTBaseAd baseAd, Map<String, Object> extra) {
        if (null == eventBuilder) {
            return;
        }
        if (null != adSlot) {
            // The prime request type is sent as a string by concatenating it with an empty string;
            // the other slot values are put as returned.
            eventBuilder.setAdUnitId(adSlot.getAdUnitId())
                    .setLinkedId(adSlot.getLinkedId())
                    .setVersion(adSlot.getVersion())
                    .setWaterfallId(adSlot.getWaterfallId())
                    .setAdType(adSlot.getAdType())
                    .putParam(decode(453, 460, 3407), adSlot.getIfTest())
                    .putParam(decode(460, 470, 8543), adSlot.getSegmentId())
                    .putParam(decode(470, 485, 879), adSlot.getSegmentVersion())
                    .putParam(decode(485, 500, 220), adSlot.getmWaterfallExtra())
                    .putParam(decode(500, 518, 5720), adSlot.getTransparentParams())
                    .putParam(decode(518, 535, 3910), adSlot.getPrimeRitReqType() + "")
                    .putParam(decode(535, 543, 8397), adSlot.getReqType())
                    .putParam(decode(543, 556, 8078), adSlot.getParalleType())
                    .putParam(decode(556, 572, 6996), adSlot.getReqParallelNum());
            // The bid floor is sent only when it is positive; 0 or a negative floor adds no key.
            if (adSlot.getBidFloor() > 0) {
                eventBuilder.putParam(decode(572, 590, 5510), adSlot.getBidFloor());
            }
        }
        if (null != adInfo) {
            // The AdInfo's description becomes the ADN slot id and its state the slot type, and
            // eCPM is sent as the string form of its total price.
            eventBuilder.setAdnName(adInfo.getSlotKey())
                    .setAdnSlotId(adInfo.getDescription())
                    .setLoadSort(adInfo.getRank())
                    .setExchangeRate(adInfo.getWeight())
                    .setSlotType(adInfo.getState())
                    .setEcpm(String.valueOf(adInfo.getTotalPrice()))
                    .setShowSort(adInfo.getLabel())
                    .putParam(decode(590, 606, 6524), adInfo.getIconUrl())
                    .putParam(decode(606, 626, 6092), adInfo.getLandingUrl())
                    .putParam(decode(626, 637, 9375), adInfo.getDuration())
                    .putParam(decode(637, 647, 9631), adInfo.getSortOrder());
            // Bid extra is sent as a parameter when non-empty. The bid parameter is kept only when
            // the caller supplied an extra map.
            if (adInfo.getBidInfo() != null) {
                String bidExtraInviteInfo = adInfo.getBidInfo().getBidExtra();
                String bidParam = adInfo.getBidInfo().getBidParam();
                if (!TextUtils.isEmpty(bidExtraInviteInfo)) {
                    eventBuilder.putParam(decode(647, 652, 4474), bidExtraInviteInfo);
                }
                if (!TextUtils.isEmpty(bidParam) && extra != null) {
                    extra.put(decode(652, 660, 7836), bidParam);
                }
            }
        }
        if (null != baseAd) {
            // Runs after the AdInfo block, so for fields both blocks set, the ad's values are
            // written last. It also sets the request id from the ad and writes the ad's SDK
            // version as extra info.
            eventBuilder.setAdnName(baseAd.getAdNetWorkName())
                    .setAdnSlotId(baseAd.getAdNetworkSlotId())
                    .setAdType(baseAd.getAdType())
                    .setSlotType(baseAd.getAdNetworkSlotType())
                    .setExchangeRate(baseAd.getExchangeRate())
                    .setRequestId(baseAd.getReqId())
                    .setExtraInfo(baseAd.getSdkVersion())
                    .setLoadSort(baseAd.getLoadSort())
                    .setShowSort(baseAd.getShowSort())
                    .setEcpm(String.valueOf(baseAd.getCpm()))
                    .setEventMap(baseAd.getEventMap())
                    .putParam(decode(660, 681, 4922), baseAd.getMediationRitReqType(adSlot != null ? adSlot.getLinkedId() : null))
                    .putParam(decode(681, 706, 4006), baseAd.getMediationRitReqTypeSrc(adSlot != null ? adSlot.getLinkedId() : null))
                    .putParam(decode(706, 717, 8898), baseAd.getOriginType())
                    .putParam(decode(717, 727, 1107), baseAd.getSubAdType());
            // Ad types 7 and 8 get two cache flags: cache success as 1 or 0, and 1 when the ADN
            // has no cached-video API, 0 when it has one.
            if (baseAd.getAdType() == 8 || baseAd.getAdType() == 7) {
                int status = baseAd.isCacheSuccess() ? 1 : 0;
                eventBuilder.putParam(decode(727, 749, 3048), status);
                status = !baseAd.adnHasAdVideoCachedApi() ? 1 : 0;
                eventBuilder.putParam(decode(749, 772, 4721), status);
            }
            if (!TextUtils.isEmpty(baseAd.getLevelTag())) {
                eventBuilder.putParam(decode(772, 781, 479), baseAd.getLevelTag());
            }
            String aid = baseAd.getAid();
            String adExt = baseAd.getAdExtra();
            // The ad id is skipped when empty or when the event name equals one specific decoded
            // name.
            if (!TextUtils.isEmpty(aid) && !TextUtils.equals(eventBuilder.getEventName(), decode(781, 796, 5873))) {
                eventBuilder.putParam(decode(796, 801, 3738), aid);
            }
            // The ad's extra string is dropped when no extra map was supplied.
            if (!TextUtils.isEmpty(adExt) && extra != null) {
                extra.put(decode(801, 809, 5915), adExt);
            }
            // Win and fail callbacks are added only for one decoded event name, each only when
            // non-empty.
            if (TextUtils.equals(eventBuilder.getEventName(), decode(809, 826, 4336))) {
                if (!TextUtils.isEmpty(baseAd.getWinCallback())) eventBuilder.putParam(decode(826, 838, 5841), baseAd.getWinCallback());
                if (!TextUtils.isEmpty(baseAd.getFailCallback()))
                    eventBuilder.putParam(decode(838, 851, 8097), baseAd.getFailCallback());
            }
        }
        // Combines the slot's linked id, a one-character decoded string, and the AdInfo
        // description, or the ad's network slot id when there is no AdInfo. With neither, nothing
        // is sent. Example: linked id L1 and description D9 give L1, that character, then D9; a
        // null linked id is concatenated as the text null.
        if (null != adSlot) {
            String time = adSlot.getLinkedId() + decode(851, 852, 955);
            if (null != adInfo) {
                time += adInfo.getDescription();
                eventBuilder.putParam(decode(852, 865, 1123), time);
            } else if (null != baseAd) {
                time += baseAd.getAdNetworkSlotId();
                eventBuilder.putParam(decode(865, 878, 3273), time);
            }
        }
    }

    /**
     * Reports the low-bid list with a fixed error code of 40052. Item JSON is built only when the
     * list's first element is non-null, so a null first element means no message is set even if
     * later items exist.
     */
    public static void reportAdList(List<TTBaseAd> lowBidList, AdSlot adSlot) {
        TTBaseAd baseAd = null;
        if (lowBidList != null && lowBidList.size() > 0) {
            baseAd = lowBidList.get(0);
        }
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(2507, 2522, 2084));
        eventBuilder.setErrorCode(40052);
        if (baseAd != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                // Later null items are skipped; each other item contributes name, type, slot id,
                // load and show sort, shown flag and, with a slot, readiness.
                for (TTBaseAd item : lowBidList) {
                    if (item == null) continue;
                    JSONObject object = new JSONObject();
                    object.put(decode(2522, 2525, 5157), item.getAdNetWorkName());
                    object.put(decode(2525, 2529, 2810), com.bytedance.msdk.base.a_2.a(item.getAdType(), item.getSubAdType()));
                    object.put(decode(2529, 2538, 1059), item.getAdNetworkSlotId());
                    object.put(decode(2538, 2546, 895), item.getLoadSort());
                    object.put(decode(2546, 2554, 1505), item.getShowSort());
                    if (adSlot != null) {
                        boolean isReady = item.isReady(adSlot.getAdUnitId());
                        object.put(decode(2554, 2561, 653), isReady ? 1 : 0);
                    }
                    object.put(decode(2561, 2569, 2479), item.isHasShown() ? 1 : 0);
                    jsonArray.put(object);
                }
                eventBuilder.setErrorMessage(jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The first element is passed as the ad, and a constant 0 parameter is added after
        // fillEventParams.
        fillEventParams(eventBuilder, adSlot, null, baseAd);
        eventBuilder.putParam(decode(2569, 2591, 2463), 0);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, null);
    }

    /**
     * Reports a full request summary: ad count from the slot, bid, response and limit counts, user
     * info, status and adCount. status is 0 on success and 1 otherwise.
     */
    public static void reportAdFull(AdInfo adInfo, AdSlot
            adSlot, String requestId, boolean success, final int adCount, int bidCount, final int responseCount
            , final int requestLimit, final AdError adError, final long duration) {
        EventBuilder eventBuilder = EventBuilder.create();
        // Only pacing, frequency and break errors set code and message. Other errors and null
        // leave them unset, without falling back to third-party values.
        if (adError instanceof AdPacingError || adError instanceof AdFreqError || adError instanceof AdBreakError) {
            eventBuilder.setErrorCode(adError.code).setErrorMessage(adError.message);
        }
        int status = success ? 0 : 1;
        eventBuilder.setEventName(decode(264, 277, 8425))
                .setExtraInfo(requestId)
                .putParam(decode(277, 285, 9234), adSlot != null ? adSlot.getAdCount() : 0)
                .putParam(decode(285, 294, 8852), bidCount)
                .putParam(decode(294, 315, 1359), responseCount)
                .putParam(decode(315, 340, 10083), requestLimit)
                .putParam(decode(340, 355, 4647),
                        ConfigReporter.getInstance(SdkManager.getLocalStore()).buildUserInfo())
                .putParam(decode(355, 373, 6432), status)
                .putParam(decode(373, 387, 8787), adCount);

        Map<String, Object> extra = null;
        fillEventParams(eventBuilder, adSlot, adInfo, null);
        // duration is a start point on the elapsedRealtime clock, and the extra value is now minus
        // that point. For example, passing 5000 when the clock reads 5300 sends 300. -1 skips
        // this, leaving extra null.
        if (duration != -1) {
            extra = new HashMap<>();
            extra.put(decode(387, 397, 1911), SystemClock.elapsedRealtime() - duration);
        }
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Adds three decoded key/value pairs, each value a two-character decoded string.
     * reportSlotError uses this set, taken from table slices separate from those of
     * appendFixedParams.
     */
    private static void appendStaticParams(EventBuilder eventBuilder) {
        eventBuilder.putParam(decode(397, 409, 2942), decode(409, 411, 9781));
        eventBuilder.putParam(decode(411, 433, 8527), decode(433, 435, 1520));
        eventBuilder.putParam(decode(435, 451, 8229), decode(451, 453, 2771));
    }

    /**
     * Reports a no-fill with slot and ad fields. The extra map receives the ad's extra string when
     * present.
     */
    public static void reportAdNoFill(AdSlot slot, TTBaseAd ad) {
        EventBuilder eventBuilder = EventBuilder.create()
                .setEventName(decode(1399, 1418, 2219));
        HashMap<String, Object> extra = new HashMap<>();
        fillEventParams(eventBuilder, slot, null, ad, extra);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Reports preload state as the preload flag, which is 0 for a null ad, with slot and ad fields
     * and an extra map for the ad's extra string.
     */
    public static void reportAdPreloadState(TTBaseAd baseAd, AdSlot slot) {
        EventBuilder eventBuilder = EventBuilder.create();
        int isAdnPreload = (baseAd != null && baseAd.isAdnPreload()) ? 1 : 0;
        eventBuilder.setEventName(decode(2915, 2925, 1081))
                .putParam(decode(2925, 2936, 3619), isAdnPreload);
        HashMap<String, Object> extra = new HashMap<>();
        fillEventParams(eventBuilder, slot, null, baseAd, extra);
        EventLogger.report(SdkManager.getAppContext(), eventBuilder, extra);
    }

    /**
     * Returns the e minus s characters starting at index s of encodedStrings, each XOR-ed with k
     * and cast to char, e.g. decode(0, 12, k) yields a 12-character string. e below s makes the
     * array size negative and throws, and e past the table length throws while indexing. A new
     * String is built on every call and nothing is cached.
     */
    private static String decode(int s, int e, int k) {
        // 逐位异或还原字符串
        char[] chars = new char[e - s];
        for (int i = 0; i < e - s; i++) {
            chars[i] = (char) (encodedStrings[s + i] ^ k);
        }
        return new String(chars);
    }

    /**
     * Holds every event name, key and fixed value this class uses, back to back. Callers address
     * each one by start and end index plus its own XOR key, so inserting or removing entries
     * shifts every later slice and each decode call past that point must change to match.
     */
    private static short[] encodedStrings = {5774, 5791, 5762, 5808, 5788, 5771, 5764, 5808, 5766, 5761, 5766, 5787, 3765, 3767,
            3750, 3725, 3761, 3773, 3772, 3764, 3771, 3765, 3725, 3764, 3771, 3772, 3763, 3774, 9404, 9387, 9380, 9360,
            9389, 9390, 9388, 9380, 9404, 9403, 9390, 9384, 9386, 1899, 1916, 1907, 1863, 1905, 1910, 1905, 1900, 1863,
            1917, 1910, 1916, 9856, 9861, 9871, 9918, 9858, 9870, 9876, 9871, 9877, 7719, 7741, 7697, 7720, 7740, 7713,
            7715, 7697, 7714, 7713, 7725, 7727, 7714, 7697, 7725, 7713, 7712, 7720, 7719, 7721, 4414, 4411, 4414, 4399,
            4395, 4410, 4397, 4352, 4393, 4410, 4397, 4396, 4406, 4400, 4401, 4352, 4403, 4406, 4396, 4395, 7235, 7238,
            7235, 7250, 7254, 7239, 7248, 7293, 7248, 7239, 7251, 7255, 7239, 7249, 7254, 7293, 7236, 7235, 7243, 7246,
            453, 448, 453, 468, 464, 449, 470, 388, 455, 470, 449, 453, 464, 449, 388, 450, 453, 461, 456, 388, 389,
            3747, 3755, 3754, 3751, 3759, 3770, 3751, 3745, 3744, 3772, 3751, 3770, 3729, 3772, 3755, 3775, 3729, 3770,
            3767, 3774, 3755, 6530, 6538, 6539, 6534, 6542, 6555, 6534, 6528, 6529, 6557, 6534, 6555, 6576, 6557, 6538,
            6558, 6576, 6555, 6550, 6559, 6538, 6576, 6556, 6557, 6540, 3088, 3099, 3094, 3094, 3099, 3100, 3093, 3117,
            3099, 3100, 3092, 3101, 3117, 3099, 3100, 3076, 3091, 3102, 3099, 3094, 1075, 1078, 1037, 1073, 1085, 1063,
            1084, 1062, 7819, 7838, 7811, 7833, 7836, 7813, 7810, 7819, 7859, 7836, 7821, 7838, 7821, 7809, 7839, 2345,
            2346, 2338, 2330, 2358, 2346, 2352, 2359, 2342, 2336, 5530, 5528, 5513, 5538, 5535, 5524, 5529, 5529, 5524,
            5523, 5530, 5538, 5532, 5529, 5520, 5538, 5513, 5522, 5538, 5532, 5529, 5523, 8324, 8332, 8333, 8320, 8328,
            8374, 8347, 8332, 8344, 8348, 8332, 8346, 8349, 9331, 9334, 9293, 9329, 9341, 9319, 9340, 9318, 8949, 8944,
            8954, 8907, 8951, 8955, 8929, 8954, 8928, 1314, 1322, 1323, 1318, 1326, 1339, 1318, 1312, 1313, 1341, 1318,
            1339, 1296, 1341, 1322, 1342, 1296, 1339, 1334, 1343, 1322, 9998, 9990, 9991, 9994, 9986, 10007, 9994, 9996,
            9997, 10001, 9994, 10007, 10044, 10001, 9990, 10002, 10044, 10007, 10010, 10003, 9990, 10044, 10000, 10001,
            9984, 4672, 4693, 4680, 4690, 4695, 4686, 4681, 4672, 4728, 4695, 4678, 4693, 4678, 4682, 4692, 6477, 6469,
            6468, 6473, 6465, 6484, 6473, 6479, 6478, 6527, 6482, 6469, 6481, 6527, 6484, 6489, 6480, 6469, 8766, 8758,
            8759, 8762, 8754, 8716, 8737, 8758, 8738, 8716, 8743, 8746, 8739, 8758, 1796, 1795, 1814, 1797, 1795, 1832,
            1795, 1822, 1818, 1810, 2844, 2834, 2833, 2845, 2837, 2849, 2830, 2847, 2845, 2839, 2832, 2841, 9752, 9732,
            8504, 8494, 8507, 8490, 8509, 8489, 8494, 8483, 8483, 8464, 8508, 8487, 8480, 8504, 8464, 8509, 8506, 8483,
            8490, 8464, 8486, 8491, 1501, 1473, 8263, 8265, 8266, 8262, 8270, 8314, 8278, 8269, 8266, 8274, 8314, 8262,
            8266, 8272, 8267, 8273, 2814, 2786, 3366, 3369, 3344, 3387, 3370, 3388, 3387, 8492, 8506, 8504, 8498, 8506,
            8497, 8491, 8448, 8502, 8507, 796, 778, 776, 770, 778, 769, 795, 816, 793, 778, 797, 796, 774, 768, 769,
            171, 189, 168, 185, 174, 186, 189, 176, 176, 131, 185, 164, 168, 174, 189, 5676, 5674, 5689, 5686, 5675,
            5672, 5689, 5674, 5693, 5686, 5676, 5639, 5672, 5689, 5674, 5689, 5685, 5675, 3894, 3892, 3887, 3883, 3875,
            3892, 3887, 3890, 3865, 3892, 3875, 3895, 3865, 3890, 3903, 3894, 3875, 8383, 8360, 8380, 8338, 8377, 8372,
            8381, 8360, 8190, 8175, 8188, 8175, 8162, 8162, 8171, 8162, 8145, 8186, 8183, 8190, 8171, 6950, 6961, 6949,
            6923, 6948, 6965, 6950, 6965, 6968, 6968, 6961, 6968, 6923, 6970, 6945, 6969, 5617, 5607, 5618, 5603, 5620,
            5600, 5607, 5610, 5610, 5593, 5604, 5615, 5602, 5600, 5610, 5609, 5609, 5620, 6411, 6429, 6408, 6425, 6414,
            6426, 6429, 6416, 6416, 6435, 6429, 6430, 6408, 6425, 6415, 6408, 6079, 6057, 6078, 6074, 6057, 6078, 6035,
            6062, 6053, 6056, 6056, 6053, 6050, 6059, 6035, 6057, 6068, 6072, 6078, 6061, 9456, 9453, 9462, 9464, 9462,
            9457, 9408, 9451, 9446, 9455, 9466, 9708, 9706, 9725, 9664, 9726, 9723, 9707, 9702, 9711, 9722, 4375, 4389,
            4379, 4371, 4382, 7933, 7928, 7875, 7929, 7908, 7912, 7918, 7933, 4951, 4959, 4958, 4947, 4955, 4942, 4947,
            4949, 4948, 4936, 4947, 4942, 4965, 4936, 4959, 4939, 4965, 4942, 4931, 4938, 4959, 4043, 4035, 4034, 4047,
            4039, 4050, 4047, 4041, 4040, 4052, 4047, 4050, 4089, 4052, 4035, 4055, 4089, 4050, 4063, 4054, 4035, 4089,
            4053, 4052, 4037, 8877, 8880, 8875, 8869, 8875, 8876, 8861, 8886, 8891, 8882, 8871, 1056, 1062, 1073, 1036,
            1074, 1079, 1063, 1066, 1059, 1078, 2945, 2971, 2999, 2974, 2945, 2956, 2957, 2951, 2999, 2955, 2953, 2955,
            2944, 2957, 2999, 2971, 2973, 2955, 2955, 2957, 2971, 2971, 4632, 4610, 4654, 4636, 4638, 4626, 4634, 4654,
            4615, 4632, 4629, 4628, 4638, 4654, 4626, 4624, 4626, 4633, 4628, 4654, 4624, 4609, 4632, 435, 442, 425,
            442, 435, 384, 427, 446, 440, 5788, 5780, 5781, 5784, 5776, 5806, 5762, 5785, 5790, 5766, 5806, 5783, 5776,
            5784, 5789, 3831, 3781, 3835, 3827, 3838, 6010, 6015, 5956, 6014, 5987, 5999, 5993, 6010, 4242, 4249, 4244,
            4244, 4249, 4254, 4247, 4271, 4231, 4249, 4254, 4271, 4245, 4230, 4245, 4254, 4228, 5798, 5816, 5823, 5774,
            5810, 5808, 5821, 5821, 5811, 5808, 5810, 5818, 8135, 8128, 8136, 8141, 8190, 8130, 8128, 8141, 8141, 8131,
            8128, 8130, 8138, 996, 1024, 1039, 1034, 1030, 1037, 1047, 1084, 1041, 1030, 1042, 1084, 1034, 1031, 3242,
            3237, 3232, 3244, 3239, 3261, 3222, 3259, 3244, 3256, 3222, 3232, 3245, 1158, 1165, 1152, 1152, 1165, 1162,
            1155, 1211, 1157, 1152, 1161, 1211, 1160, 1163, 1157, 1152, 1211, 1154, 1157, 1165, 1160, 6461, 6438, 6435,
            6438, 6439, 6463, 6438, 6504, 6445, 6458, 6458, 6439, 6458, 6450, 6455, 6461, 6412, 6448, 6460, 6438, 6461,
            6439, 8816, 8821, 8831, 8782, 8801, 8803, 8820, 8829, 8830, 8816, 8821, 3036, 3028, 3029, 3032, 3024, 3013,
            3032, 3038, 3039, 3011, 3032, 3013, 3054, 3011, 3028, 3008, 3054, 3013, 3016, 3009, 3028, 3999, 3991, 3990,
            3995, 3987, 3974, 3995, 3997, 3996, 3968, 3995, 3974, 4013, 3968, 3991, 3971, 4013, 3974, 3979, 3970, 3991,
            4013, 3969, 3968, 3985, 746, 740, 743, 747, 739, 727, 760, 745, 747, 737, 742, 751, 1821, 1816, 1810, 1827,
            1806, 1813, 1800, 1827, 1807, 1812, 1811, 1803, 1827, 1806, 1801, 1808, 1817, 1827, 1813, 1816, 8556, 8546,
            8545, 8557, 8549, 8529, 8573, 8550, 8545, 8569, 8529, 8557, 8545, 8571, 8544, 8570, 2747, 2720, 2725, 2720,
            2721, 2745, 2720, 2798, 2731, 2748, 2748, 2721, 2748, 9561, 9553, 9552, 9565, 9557, 9579, 9554, 9565, 9560,
            9560, 9579, 9554, 9557, 9565, 9560, 9963, 9966, 9956, 9941, 9961, 9957, 9983, 9956, 9982, 9683, 9686, 9692,
            9709, 9666, 9664, 9687, 9694, 9693, 9683, 9686, 7678, 7670, 7671, 7674, 7666, 7655, 7674, 7676, 7677, 7649,
            7674, 7655, 7628, 7649, 7670, 7650, 7628, 7655, 7658, 7651, 7670, 3790, 3782, 3783, 3786, 3778, 3799, 3786,
            3788, 3789, 3793, 3786, 3799, 3836, 3793, 3782, 3794, 3836, 3799, 3802, 3795, 3782, 3836, 3792, 3793, 3776,
            6715, 6706, 6689, 6706, 6715, 6664, 6691, 6710, 6704, 6355, 6357, 6338, 6399, 6337, 6340, 6350, 6399, 6350,
            6337, 6349, 6341, 4806, 4814, 4815, 4802, 4810, 4852, 4828, 4802, 4807, 4807, 4852, 4824, 4803, 4804, 4828,
            5395, 5393, 5376, 5419, 5399, 5403, 5402, 5394, 5405, 5395, 5419, 5393, 5382, 5382, 5403, 5382, 3212, 3227,
            3210, 3211, 3212, 3216, 3233, 3228, 3223, 3226, 3226, 3223, 3216, 3225, 3233, 3212, 3227, 3213, 3211, 3218,
            3210, 327, 328, 333, 333, 382, 341, 344, 337, 324, 8664, 8654, 8667, 8650, 8669, 8649, 8654, 8643, 8643,
            8688, 8654, 8653, 8667, 8650, 8668, 8667, 4124, 4106, 4125, 4121, 4106, 4125, 4144, 4109, 4102, 4107, 4107,
            4102, 4097, 4104, 4144, 4106, 4119, 4123, 4125, 4110, 5668, 5665, 5658, 5670, 5674, 5680, 5675, 5681, 2872,
            2851, 2872, 2861, 2848, 2835, 2848, 2851, 2861, 2856, 2835, 2858, 2861, 2853, 2848, 2362, 2348, 2361, 2344,
            2367, 2347, 2348, 2337, 2337, 2322, 2348, 2351, 2361, 2344, 2366, 2361, 3676, 3658, 3677, 3673, 3658, 3677,
            3696, 3661, 3654, 3659, 3659, 3654, 3649, 3656, 3696, 3658, 3671, 3675, 3677, 3662, 2469, 2432, 2500, 2440,
            2443, 2437, 2432, 2500, 2448, 2445, 2441, 2433, 2443, 2449, 2448, 2501, 4037, 4043, 4040, 4036, 4044, 4088,
            4055, 4038, 4036, 4046, 4041, 4032, 712, 734, 715, 730, 717, 729, 734, 723, 723, 736, 716, 727, 720, 712,
            736, 717, 714, 723, 730, 736, 726, 731, 7018, 7012, 7015, 7019, 7011, 6999, 7035, 7008, 7015, 7039, 6999,
            7019, 7015, 7037, 7014, 7036, 3364, 3329, 3397, 3337, 3338, 3332, 3329, 3397, 3331, 3332, 3340, 3337, 3397,
            3332, 3337, 3337, 3397, 3337, 3338, 3332, 3329, 3350, 3338, 3351, 3345, 3350, 3396, 3397, 4755, 4758, 4781,
            4753, 4765, 4743, 4764, 4742, 2246, 2254, 2255, 2242, 2250, 2292, 2248, 2250, 2248, 2243, 2254, 2292, 2264,
            2270, 2248, 2248, 2254, 2264, 2264, 3512, 3504, 3505, 3516, 3508, 3489, 3516, 3514, 3515, 3466, 3495, 3504,
            3492, 3488, 3504, 3494, 3489, 3466, 3504, 3515, 3505, 2195, 2181, 2192, 2177, 2198, 2178, 2181, 2184, 2184,
            2235, 2181, 2182, 2192, 2177, 2199, 2192, 9229, 9224, 9267, 9231, 9219, 9241, 9218, 9240, 7351, 7328, 7348,
            7344, 7328, 7350, 7345, 7328, 7329, 7322, 7332, 7329, 7339, 7322, 7334, 7338, 7344, 7339, 7345, 3301, 3314,
            3302, 3298, 3314, 3300, 3299, 3314, 3315, 3272, 3323, 3314, 3297, 3314, 3323, 3272, 3316, 3320, 3298, 3321,
            3299, 2164, 2172, 2173, 2160, 2168, 2157, 2160, 2166, 2167, 2118, 2159, 2160, 2173, 2172, 2166, 2118, 2170,
            2168, 2170, 2161, 2172, 2173, 9246, 9224, 9245, 9228, 9243, 9231, 9224, 9221, 9221, 9270, 9224, 9227, 9245,
            9228, 9242, 9245, 8281, 8258, 8287, 8308, 8264, 8266, 8264, 8259, 8270, 8308, 8264, 8266, 8261, 8261, 8260,
            8287, 8308, 8286, 8280, 8270, 5351, 5349, 5351, 5356, 5345, 5339, 5357, 5354, 5362, 5349, 5352, 5357, 5344,
            5339, 5357, 5354, 5346, 5355, 1024, 1032, 1033, 1028, 1036, 1049, 1028, 1026, 1027, 1055, 1028, 1049, 1074,
            1055, 1032, 1052, 1074, 1049, 1044, 1053, 1032, 9653, 9655, 9653, 9662, 9651, 9609, 9653, 9655, 9656, 9656,
            9657, 9634, 9609, 9635, 9637, 9651, 4455, 4453, 4455, 4460, 4449, 4443, 4461, 4458, 4466, 4453, 4456, 4461,
            4448, 4443, 4461, 4458, 4450, 4459, 6529, 6537, 6536, 6533, 6541, 6552, 6533, 6531, 6530, 6579, 6558, 6537,
            6557, 6553, 6537, 6559, 6552, 5392, 5382, 5395, 5378, 5397, 5377, 5382, 5387, 5387, 5432, 5382, 5381, 5395,
            5378, 5396, 5395, 7869, 7851, 7868, 7864, 7851, 7868, 7825, 7852, 7847, 7850, 7850, 7847, 7840, 7849, 7825,
            7851, 7862, 7866, 7868, 7855, 1555, 1563, 1562, 1559, 1567, 1546, 1559, 1553, 1552, 1569, 1548, 1563, 1551,
            1569, 1546, 1543, 1550, 1563, 9440, 9445, 9438, 9442, 9454, 9460, 9455, 9461, 276, 284, 285, 272, 280, 294,
            287, 272, 277, 277, 5205, 5200, 5210, 5227, 5207, 5211, 5185, 5210, 5184, 3718, 3715, 3721, 3768, 3735,
            3733, 3714, 3723, 3720, 3718, 3715, 179, 182, 141, 177, 189, 167, 188, 166, 318, 305, 308, 308, 263, 300,
            289, 296, 317, 8380, 8378, 8365, 8336, 8366, 8363, 8353, 8336, 8353, 8366, 8354, 8362, 2124, 2119, 2125,
            2166, 2141, 2112, 2116, 2124, 9145, 9138, 9151, 9151, 9138, 9141, 9148, 9092, 9146, 9151, 9142, 9092, 9144,
            9146, 9144, 9139, 9150, 5577, 5569, 5568, 5581, 5573, 5627, 5591, 5580, 5579, 5587, 5627, 5573, 5570, 5584,
            5569, 5590, 500, 488, 485, 509, 475, 485, 483, 485, 493, 490, 3515, 3500, 3496, 3514, 3494, 3495, 5855,
            5853, 5840, 5840, 5839, 5832, 5853, 5855, 5847, 5859, 5841, 5849, 5839, 5839, 5853, 5851, 5849, 7404, 7396,
            7397, 7400, 7392, 7390, 7411, 7396, 7414, 7392, 7411, 7397, 7390, 7415, 7396, 7411, 7400, 7399, 7416, 1534,
            1531, 1521, 1472, 1519, 1517, 1530, 1523, 1520, 1534, 1531, 6775, 6752, 6756, 6774, 6762, 6763, 6973, 6945,
            6956, 6964, 6930, 6956, 6954, 6956, 6948, 6947, 8343, 8320, 8338, 8324, 8343, 8321, 8378, 8326, 8324, 8329,
            8329, 8327, 8324, 8326, 8334, 8378, 8337, 8348, 8341, 8320, 4582, 4593, 4579, 4597, 4582, 4592, 4555, 4583,
            4576, 4597, 4582, 4576, 4555, 4576, 4605, 4601, 4593, 743, 737, 758, 715, 757, 752, 762, 715, 762, 757, 761,
            753, 5425, 5433, 5432, 5429, 5437, 5379, 5439, 5424, 5429, 5439, 5431, 5379, 5424, 5429, 5423, 5416, 5433,
            5426, 5009, 5012, 5022, 5039, 4992, 4994, 5013, 5020, 5023, 5009, 5012, 7910, 7930, 7927, 7919, 7881, 7927,
            7921, 7927, 7935, 7928, 6031, 6025, 6046, 6051, 6045, 6040, 6034, 6051, 6034, 6045, 6033, 6041, 5005, 5007,
            4994, 4994, 5021, 5018, 5007, 5005, 4997, 5041, 4995, 5003, 5021, 5021, 5007, 5001, 5003, 1791, 1780, 1785,
            1785, 1780, 1779, 1786, 1730, 1788, 1785, 1776, 1730, 1777, 1778, 1788, 1785, 199, 207, 206, 195, 203, 222,
            195, 197, 196, 245, 204, 195, 198, 198, 4451, 4469, 4448, 4465, 4454, 4466, 4469, 4472, 4472, 4427, 4469,
            4470, 4448, 4465, 4455, 4448, 2101, 2083, 2100, 2096, 2083, 2100, 2073, 2084, 2095, 2082, 2082, 2095, 2088,
            2081, 2073, 2083, 2110, 2098, 2100, 2087, 3947, 3939, 3938, 3951, 3943, 3954, 3951, 3945, 3944, 3929, 3956,
            3939, 3959, 3929, 3954, 3967, 3958, 3939, 9962, 9967, 9940, 9960, 9956, 9982, 9957, 9983, 5506, 5514, 5515,
            5510, 5518, 5552, 5532, 5511, 5504, 5528, 5552, 5513, 5518, 5510, 5507, 5552, 5507, 5510, 5532, 5531, 5514,
            5505, 4859, 4839, 4842, 4850, 4820, 4842, 4844, 4842, 4834, 4837, 2590, 2584, 2575, 2610, 2572, 2569, 2563,
            2610, 2563, 2572, 2560, 2568, 6308, 6310, 6315, 6315, 6324, 6323, 6310, 6308, 6316, 6296, 6314, 6306, 6324,
            6324, 6310, 6304, 6306, 3699, 3697, 3708, 3708, 3683, 3684, 3697, 3699, 3707, 3663, 3683, 3684, 3697, 3684,
            3705, 3699, 2174, 2172, 2161, 2161, 2158, 2153, 2172, 2174, 2166, 2114, 2160, 2168, 2158, 2158, 2172, 2170,
            2168, 271, 269, 256, 256, 287, 280, 269, 271, 263, 307, 286, 265, 284, 259, 286, 280, 307, 280, 261, 257,
            265, 6765, 6758, 6763, 6763, 6758, 6753, 6760, 6736, 6776, 6758, 6753, 6736, 6762, 6777, 6762, 6753, 6779,
            8099, 8107, 8106, 8103, 8111, 8122, 8103, 8097, 8096, 8081, 8124, 8103, 8122, 6663, 6658, 6664, 6713, 6664,
            6663, 6667, 6659, 4850, 4849, 4863, 4858, 4801, 4845, 4849, 4844, 4842, 9782, 9773, 9770, 9778, 9754, 9782,
            9770, 9783, 9777, 2821, 2840, 2819, 2824, 2817, 2830, 2823, 2821, 2879, 2834, 2817, 2836, 2821, 7377, 7370,
            7383, 7420, 7360, 7379, 7374, 2463, 2477, 2451, 2459, 2454, 1052, 1035, 1055, 1073, 1036, 1031, 1034, 1034,
            1031, 1024, 1033, 1073, 1050, 1047, 1054, 1035, 8493, 8499, 8500, 8453, 8489, 8494, 8507, 8494, 8511, 1573,
            1568, 1563, 1569, 1596, 1584, 1590, 1573, 7173, 7195, 7196, 7213, 7185, 7187, 7198, 7198, 7184, 7187, 7185,
            7193, 1623, 1620, 1608, 1608, 1636, 1624, 1626, 1623, 1623, 1625, 1626, 1624, 1616, 7122, 7130, 7131, 7126,
            7134, 7115, 7126, 7120, 7121, 7136, 7117, 7126, 7115, 7073, 7076, 7086, 7071, 7086, 7073, 7085, 7077, 7568,
            7571, 7581, 7576, 7587, 7567, 7571, 7566, 7560, 1993, 2002, 2005, 1997, 2021, 1993, 2005, 1992, 1998, 6436,
            6457, 6434, 6441, 6432, 6447, 6438, 6436, 6430, 6451, 6432, 6453, 6436, 761, 738, 767, 724, 744, 763, 742,
            3672, 3690, 3668, 3676, 3665, 1495, 1472, 1492, 1530, 1479, 1484, 1473, 1473, 1484, 1483, 1474, 1530, 1489,
            1500, 1493, 1472, 7189, 7179, 7180, 7229, 7185, 7190, 7171, 7190, 7175, 3921, 3924, 3951, 3925, 3912, 3908,
            3906, 3921, 4607, 4577, 4582, 4567, 4587, 4585, 4580, 4580, 4586, 4585, 4587, 4579, 5360, 5363, 5359, 5359,
            5315, 5375, 5373, 5360, 5360, 5374, 5373, 5375, 5367, 1154, 1177, 1157, 1160, 1183, 1182, 24459, 21950,
            -30205, 28086, 8654, 8664, 8670, 8665, 8642, 8640, 8690, 8652, 8649, 8643, 8690, 8644, 8643, 8644, 8665,
            8690, 8651, 8652, 8644, 8641, 2121, 2113, 2112, 2125, 2117, 2171, 2135, 2124, 2123, 2131, 2171, 2114, 2117,
            2125, 2120, 5188, 5185, 5195, 2702, 2691, 2698, 2719, 1090, 1095, 1101, 1136, 1103, 1100, 1111, 1130, 1095,
            787, 784, 798, 795, 812, 784, 781, 779, 1426, 1417, 1422, 1430, 1458, 1422, 1427, 1429, 740, 766, 735, 744,
            748, 745, 756, 2503, 2510, 2524, 2556, 2503, 2496, 2520, 2497, 2550, 2540, 2496, 2537, 2550, 2555, 2554,
            2544, 2496, 2556, 2558, 2556, 2551, 2554, 2496, 2540, 2538, 2556, 2556, 2554, 2540, 2540, 6685, 6677, 6676,
            6681, 6673, 6703, 6659, 6680, 6687, 6663, 6703, 6681, 6659, 6703, 6658, 6677, 6673, 6676, 6665, 6959, 6954,
            6944, 4571, 4566, 4575, 4554, 474, 479, 469, 488, 471, 468, 463, 498, 479, 2863, 2860, 2850, 2855, 2832,
            2860, 2865, 2871, 8791, 8780, 8779, 8787, 8823, 8779, 8790, 8784, 722, 712, 745, 734, 730, 735, 706, 7536,
            7545, 7531, 7499, 7536, 7543, 7535, 7542, 6891, 6897, 6877, 6900, 6891, 6886, 6887, 6893, 6877, 6881, 6883,
            6881, 6890, 6887, 6877, 6897, 6903, 6881, 6881, 6887, 6897, 6897, 9411, 9419, 9418, 9415, 9423, 9434, 9415,
            9409, 9408, 9436, 9415, 9434, 9457, 9436, 9419, 9439, 9457, 9434, 9431, 9438, 9419, 1460, 1468, 1469, 1456,
            1464, 1453, 1456, 1462, 1463, 1451, 1456, 1453, 1414, 1451, 1468, 1448, 1414, 1453, 1440, 1449, 1468, 1414,
            1450, 1451, 1466, 3831, 3829, 3812, 3791, 3827, 3839, 3838, 3830, 3833, 3831, 3791, 3811, 3812, 3825, 3810,
            3812, 8621, 8634, 8638, 8620, 8624, 8625, 2959, 2968, 2967, 2979, 2965, 2962, 2965, 2952, 1151, 1146, 1151,
            1134, 1130, 1147, 1132, 1089, 1132, 1147, 1135, 1131, 1147, 1133, 1130, 3992, 3984, 3985, 3996, 3988, 3969,
            3996, 3994, 3995, 3975, 3996, 3969, 4010, 3975, 3984, 3972, 4010, 3969, 3980, 3973, 3984, 6578, 6586, 6587,
            6582, 6590, 6571, 6582, 6576, 6577, 6573, 6582, 6571, 6528, 6573, 6586, 6574, 6528, 6571, 6566, 6575, 6586,
            6528, 6572, 6573, 6588, 5813, 5819, 5816, 5812, 5820, 5768, 5799, 5814, 5812, 5822, 5817, 5808, 2030, 2034,
            1846, 1837, 1840, 1819, 1829, 1824, 1834, 1819, 1847, 1836, 1835, 1843, 1819, 1846, 1841, 1832, 1825, 1819,
            1837, 1824, 7794, 7790, 4554, 4548, 4551, 4555, 4547, 4599, 4571, 4544, 4551, 4575, 4599, 4555, 4551, 4573,
            4550, 4572, 1476, 1496, 2684, 2683, 2670, 2685, 2683, 2640, 2669, 2662, 2667, 2667, 2662, 2657, 2664, 2640,
            2685, 2666, 2686, 2682, 2666, 2684, 2683, 5213, 5195, 5214, 5199, 5208, 5196, 5195, 5190, 5190, 5237, 5195,
            5192, 5214, 5199, 5209, 5214, 5667, 5670, 5661, 5665, 5677, 5687, 5676, 5686, 1108, 1116, 1117, 1104, 1112,
            1126, 1098, 1105, 1110, 1102, 3650, 3655, 3661, 3708, 3667, 3665, 3654, 3663, 3660, 3650, 3655, 653, 645,
            644, 649, 641, 703, 659, 648, 655, 663, 703, 652, 649, 659, 660, 645, 654, 7069, 7064, 7058, 7075, 7052,
            7054, 7065, 7056, 7059, 7069, 7064, 9778, 9774, 9763, 9787, 9757, 9763, 9765, 9763, 9771, 9772, 4368, 4374,
            4353, 4412, 4354, 4359, 4365, 4412, 4365, 4354, 4366, 4358, 2337, 2339, 2350, 2350, 2353, 2358, 2339, 2337,
            2345, 2333, 2351, 2343, 2353, 2353, 2339, 2341, 2343, 8199, 8197, 8200, 8200, 8215, 8208, 8197, 8199, 8207,
            8251, 8192, 8221, 8202, 8197, 8201, 8205, 8199, 3180, 3182, 3171, 3171, 3196, 3195, 3182, 3180, 3172, 3152,
            3170, 3178, 3196, 3196, 3182, 3176, 3178, 5364, 5366, 5371, 5371, 5348, 5347, 5366, 5364, 5372, 5320, 5349,
            5362, 5351, 5368, 5349, 5347, 5320, 5347, 5374, 5370, 5362};

}
