/*
 * Fetches a strategy for one ad slot from a server and turns it into a list of ADStrategy objects
 * for a StrategyCallback. requestStrategy checks the config queue and the URL host, then queues a
 * StrategyRequest. Volley calls getBody, which rebuilds the builders through initBuilders and
 * encodes a BidRequest. parseNetworkResponse then decodes a StrategyResponseV4, and
 * deliverResponse joins its waterfall, elements, apps and channels into strategies. Request and
 * transport failures report 600100, unusable responses report 600103 or the server's own code, and
 * deliverLocalStrategy builds one fixed strategy with no network call.
 */
package com.sigmob.sdk.common.network;

import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.SdkInfo;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.ModelBuilderCreator;
import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.App;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.common.models.sigdsp.pb.Network;
import com.sigmob.sdk.common.models.ssp.pb.MediationChannel;
import com.sigmob.sdk.common.models.ssp.pb.MediationElement;
import com.sigmob.sdk.common.models.ssp.pb.StrategyResponseV4;
import com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall;
import com.sigmob.sdk.common.utils.Preconditions.ArgChecks;
import com.sigmob.volley.VolleyError;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance serves one ad slot and one callback; the final fields fix the slot id, type and
 * user id for both the request body and every error report.
 */
public class StrategyRequest extends BaseRequest<StrategyResponseV4> {


    private final String adslotId;

    private final StrategyCallback callback;
    private final int adslotType;
    /**
     * Sent inverted as disable_mediation in getBody and passed into every ADStrategy built from a
     * server response.
     */
    private boolean mediationEnabled;
    /**
     * These four builders are recreated by initBuilders on each getBody call, so a re-read body
     * starts from fresh builders.
     */
    private Network.Builder networkBuilder;
    private final String userId;
    private Device.Builder deviceBuilder;
    private App.Builder appBuilder;
    private AdSlot.Builder adSlotBuilder;

    /**
     * Joins the response's tables by id: each waterfall entry picks a MediationElement by
     * element_id, that element picks a MediationApp by mediation_app_id, and the app picks a
     * MediationChannel by mediation_channel_id. The result keeps the order of element_ids, and a
     * duplicated id yields a duplicate strategy.
     */
    @Override
    protected void deliverResponse(StrategyResponseV4 o) {
        SigmobLog.d(decode(166, 185, 4435) + o);
        try {
            if (o.strategy_waterfall != null && o.strategy_waterfall.element_ids.size() > 0) {
                StrategyWaterFall strategyWaterFall = o.strategy_waterfall;

                List<ADStrategy> strategies = new ArrayList<>();

                for (int i = 0; i < strategyWaterFall.element_ids.size(); i++) {
                    // A fresh strategy per waterfall slot; it stays unmarked, and is dropped
                    // below, unless the channel loop finds a match.
                    ADStrategy strategy = new ADStrategy(mediationEnabled, adslotType, adslotId, o.strategy_id, o.enable_ab_test, strategyWaterFall.ab_flag);

                    // Element options go in first and app options after, so an app key overrides
                    // an element key of the same name.
                    HashMap<String, String> options = new HashMap<String, String>();

                    int element_id = strategyWaterFall.element_ids.get(i);

                    if (o.elements != null && o.elements.size() > 0) {
                        for (int ii = 0; ii < o.elements.size(); ii++) {

                            MediationElement el = o.elements.get(ii);

                            // The scans do not stop at the first match; if two elements share an
                            // id, the later one overwrites the placement id and adds its options
                            // as well.
                            if (element_id == el.element_id) {
                                strategy.setElement_id(element_id);

                                int mediation_app_id = el.mediation_app_id;
                                Map<String, String> elementOptions = el.options;
                                options.putAll(elementOptions);
                                String placementId = elementOptions.get(decode(185, 196, 662));
                                strategy.setPlacement_id(placementId);
                                if (o.apps != null && o.apps.size() > 0) {
                                    for (int iii = 0; iii < o.apps.size(); iii++) {
                                        com.sigmob.sdk.common.models.ssp.pb.MediationApp app = o.apps.get(iii);
                                        if (mediation_app_id == app.app_id) {
                                            int mediation_channel_id = app.mediation_channel_id;
                                            Map<String, String> appOptions = app.options;
                                            options.putAll(appOptions);
                                            String appid = appOptions.get(decode(196, 201, 2487));
                                            String appKey = appOptions.get(decode(201, 207, 7211));
                                            strategy.setAppId(appid);
                                            strategy.setAppKey(appKey);
                                            // Options are attached as soon as the app matches, so
                                            // channel data adds nothing to them, and a missing
                                            // channel still leaves the strategy unmarked.
                                            strategy.addOptions(options);

                                            if (o.channels != null && o.channels.size() > 0) {
                                                for (int iiii = 0; iiii < o.channels.size(); iiii++) {
                                                    MediationChannel cha = o.channels.get(iiii);
                                                    if (mediation_channel_id == cha.channel_id) {
                                                        strategy.setName(cha.name);
                                                        strategy.setExpired_time(cha.ad_expire_time);
                                                        strategy.setExtraCloseCallBack(cha.enable_extra_close_callback);
                                                        strategy.setChannel_id(cha.channel_id);
                                                        // The only place a server strategy is marked valid;
                                                        // for example element 5 to app 2 to channel 9 gives
                                                        // a kept strategy, while no channel with id 9 leaves
                                                        // it out.
                                                        strategy.setRightObject(true);
                                                    }
                                                }
                                            } else {
                                                SigmobLog.e(decode(207, 258, 1553));
                                            }

                                        }
                                    }
                                } else {
                                    SigmobLog.e(decode(258, 306, 2884));
                                }

                            }
                        }
                    } else {
                        // An empty elements list only logs; the slot stays unmarked and is dropped
                        // at the check below.
                        SigmobLog.e(decode(306, 358, 3023));
                    }

                    if (strategy.isRightObject()) {
                        strategies.add(strategy);
                    } else {
                        SigmobLog.e(decode(358, 387, 3160) + strategy.toString());
                    }
                }

                // The config is built even when no strategy survived, but it only reaches the
                // callback on success.
                StrategyConfig strategyConfig = new StrategyConfig(o.strategy_waterfall.concurrent_count, o.single_channel_timeout,
                        o.strategy_id, o.strategy_waterfall.ab_flag, o.enable_ab_test);

                // A waterfall whose strategies were all dropped reports 600103 rather than an
                // empty success list.
                if (strategies.size() > 0) {
                    callback.onSuccess(strategies, strategyConfig, adslotId);
                } else
                    callback.onErrorResponse(adslotId, adslotType, 600103, decode(387, 416, 3259));
            } else {

                // With no usable waterfall, a nonzero server code and its message pass through
                // unchanged; a zero code is reported as 600103.
                if (o.code != 0) {
                    callback.onErrorResponse(adslotId, adslotType, o.code, o.error_message);
                    SigmobLog.e(adslotId + decode(439, 463, 1951) + o.code);

                } else {
                    callback.onErrorResponse(adslotId, adslotType, 600103, decode(416, 439, 8954));
                }


            }
        } catch (Throwable throwable) {
            // Any exception while joining, such as putAll on a null options map, ends the whole
            // delivery as one 600103 error carrying the exception message.
            SigmobLog.e(decode(463, 482, 2020), throwable);
            callback.onErrorResponse(adslotId, adslotType, 600103, throwable.getMessage());
        }

    }

    /**
     * Builds one fixed strategy: the slot id doubles as placement id, element id is 1, channel id
     * 9, expiry 3600, and the config allows one concurrent request with a timeout of 15. App id
     * and key come straight from the arguments, and the mediation flag and network info go into
     * the ADStrategy constructor.
     */
    public static void deliverLocalStrategy(boolean mediationEnabledExt, String networkInfo, String appidInfo, String adappKeyInfo, final String adslotId, final int adslotType, final StrategyCallback callback) {
        try {
            String name = decode(75, 81, 4246);
            List<ADStrategy> strategies = new ArrayList<>();
            ADStrategy strategy = new ADStrategy(mediationEnabledExt, networkInfo, adslotType, adslotId, decode(64, 75, 9762), true, 1);
            int element_id = 1;
            strategy.setElement_id(element_id);
            strategy.setPlacement_id(adslotId);
            strategy.setAppId(appidInfo);
            strategy.setAppKey(adappKeyInfo);
            // Attaches an empty map, where the server path attaches the merged element and app
            // options.
            strategy.addOptions(new HashMap<String, String>());

            strategy.setName(name);
            strategy.setExpired_time(3600);
            strategy.setExtraCloseCallBack(true);
            strategy.setChannel_id(9);
            // Marked valid directly, since there is no element, app or channel lookup to pass.
            strategy.setRightObject(true);
            strategies.add(strategy);

            StrategyConfig strategyConfig = new StrategyConfig(1, 15,
                    decode(81, 92, 1219), 1, true);

            if (strategies.size() > 0) {
                callback.onSuccess(strategies, strategyConfig, adslotId);
            } else
                callback.onErrorResponse(adslotId, adslotType, 600103, decode(92, 121, 3887));


        } catch (Throwable throwable) {
            // A null callback makes onSuccess throw and lands here, where the guard keeps the
            // error report from throwing again.
            SigmobLog.e(throwable.getMessage());
            if (callback != null)
                callback.onErrorResponse(adslotId, adslotType, 600100, decode(121, 142, 3933) + throwable.getMessage());
        }
    }

    /**
     * Encodes a BidRequest for this slot as the request body, calling initBuilders first so each
     * call reflects the current field values.
     */
    @Override
    public byte[] getBody() {

        initBuilders();

        BidRequest request = null;
        try {
            BidRequest.Builder bidReqBuilder = ModelBuilderCreator.createBidRequest();
            bidReqBuilder.app(appBuilder.build());
            bidReqBuilder.slots.add(adSlotBuilder.build());
            bidReqBuilder.device(deviceBuilder.build());
            bidReqBuilder.network(networkBuilder.build());
            // The value actually sent is the later assignment below, the inverse of
            // mediationEnabled.
            bidReqBuilder.disable_mediation= true;

            // The builder's options map may be null, so it is created before the SDK option value
            // is stored under its key.
            if (bidReqBuilder.options == null) {
                bidReqBuilder.options = new HashMap<>();
            }

            bidReqBuilder.options.put(decode(482, 501, 4140), SdkInfo.getInstance().getOptionValue());


            bidReqBuilder.disable_mediation = !mediationEnabled;
            request = bidReqBuilder.build();
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
        }

        // A failed build is logged and gives a null body instead of an exception.
        if (request == null) {
            SigmobLog.e(decode(501, 529, 9234));
            return null;
        }

        SigmobLog.d(getUrl() + decode(529, 553, 6526) + request.toString());
        // Encodes the finished message to protobuf bytes.
        return request.encode();
    }

    /**
     * onSuccess always receives a non-empty list; errors carry the slot id, its type, a numeric
     * code and a message.
     */
    public interface StrategyCallback {
        void onSuccess(List<ADStrategy> strategies, StrategyConfig config, String adslotid);

        void onErrorResponse(String adslotid, int adslotType, int code, String msg);
    }


    /**
     * The callback is required because the delivery methods call it without a null
     * check.
     */
    public StrategyRequest(boolean forceMediation, String url, final int adslotType, final String adslotId, String userId, StrategyCallback callback) {
        super(url, 1, null);
        // A null callback fails here, which requestStrategy catches and only logs.
        ArgChecks.checkNotNull(callback);
        this.mediationEnabled = forceMediation;
        this.adslotId = adslotId;
        this.callback = callback;
        this.adslotType = adslotType;
        this.userId = userId;
        // 10 second timeout, no retries and no backoff, so one failed attempt goes straight to
        // deliverError.
        this.setRetryPolicy(new com.sigmob.volley.DefaultRetryPolicy(10000, 0, 0.0f));
        // Responses are not cached, so each request reaches the server.
        this.setShouldCache(false);
    }

    /**
     * Empty or null user and slot ids are left unset rather than sent as empty strings, while the
     * slot type is always added to the single ad slot.
     */
    private void initBuilders() {
        this.appBuilder = ModelBuilderCreator.createApp();
        this.deviceBuilder = ModelBuilderCreator.createDevice();

        DeviceId.Builder did_builder = ModelBuilderCreator.createDeviceId();
        if (!TextUtils.isEmpty(userId)) {
            did_builder.user_id(userId);
        }
        this.deviceBuilder.did(did_builder.build());
        this.networkBuilder = ModelBuilderCreator.createNetwork();
        this.adSlotBuilder = ModelBuilderCreator.createAdSlot();
        this.adSlotBuilder.adslot_type.add(adslotType);
        if (!TextUtils.isEmpty(adslotId)) {
            this.adSlotBuilder.adslot_id(adslotId);
        }


    }

    /**
     * Checks the shared config queue and the URL host before queueing; each refusal reports 600100
     * and queues nothing. A malformed URL, or a null callback failing the constructor check, ends
     * in the catch, which with a null callback only logs.
     */
    public static void requestStrategy(final boolean forceMediation, final String url, final int adslotType, final String adslotId, final String userId, final StrategyCallback callback) {
        if (RequestManager.getConfigQueue() == null) {
            if (callback != null)
                callback.onErrorResponse(adslotId, adslotType, 600100, decode(0, 20, 6532));
            return;
        }


        try {
            // Only hosts accepted by RequestUtils.isAllowed get a request queued.
            if (RequestUtils.isAllowed(new URL(url).getHost())) {
                final StrategyRequest request = new StrategyRequest(forceMediation, url, adslotType, adslotId, userId, callback);
                RequestManager.getConfigQueue().add(request);
            } else {
                if (callback != null)
                    callback.onErrorResponse(adslotId, adslotType, 600100, decode(20, 43, 7489));
            }

        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            if (callback != null)
                callback.onErrorResponse(adslotId, adslotType, 600100, decode(43, 64, 4043) + e.getMessage());
        }
    }

    /**
     * Volley transport and parse failures, once the retry policy gives up, all map to 600100 with
     * the error's own message.
     */
    @Override
    public void deliverError(VolleyError message) {
        callback.onErrorResponse(adslotId, adslotType, 600100, message.getMessage());
    }


    @Override
    protected com.sigmob.volley.Response<StrategyResponseV4> parseNetworkResponse(com.sigmob.volley.NetworkResponse response) {
        try {
            // The uid is stored in SdkInfo during parsing, so it is updated even when the response
            // later yields no strategy.
            StrategyResponseV4 strategyResponse = StrategyResponseV4.ADAPTER.decode(response.data);
            SdkInfo.getInstance().setUid(strategyResponse.uid);
            return com.sigmob.volley.Response.success(strategyResponse, com.sigmob.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable e) {
            // A decode failure becomes a ParseError, which reaches deliverError as 600100 instead
            // of deliverResponse.
            return com.sigmob.volley.Response.error(new com.sigmob.volley.ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {

        // The body content type, a fixed value.
        return decode(142, 166, 1221);
    }

    /**
     * @param begin start index (inclusive)
     * @param end   end index of (exclusive)
     * @param obf   obfuscate key
     */
    private static String decode(int begin, int end, int obf) {
        // The result length is end minus begin; equal indexes give an empty string, and a range
        // past the table throws ArrayIndexOutOfBoundsException. For example decode(185, 196, key)
        // reads the 11 shorts at indexes 185 to 195.
        char[] result = new char[end - begin];
        for (int i = 0; i < end - begin; i++) {
            // Each char is the stored short XORed with the key; the cast keeps the low 16 bits.
            result[i] = (char) (encodedStrings[begin + i] ^ obf);
        }

        return new String(result);
    }

    /**
     * One table shared by every decode call; each caller names a begin and end index with its own
     * key, and the ranges used above sit back to back from 0 to 553.
     */
    private static short[] encodedStrings = {6614, 6625, 6645, 6641, 6625, 6647, 6640, 6613, 6641, 6625, 6641, 6625, 6564, 6637, 6647, 6564, 6634, 6641, 6632, 6632, 7458, 7456, 7471, 7526, 7477, 7521, 7458, 7470, 7471, 7471, 7460, 7458, 7477, 7464, 7470, 7471, 7521, 7474, 7460, 7475, 7479, 7460, 7475, 3975, 4004, 4010, 4015, 3992, 4031, 4025, 4010, 4031, 4014, 4012, 4002, 4014, 4024, 4075, 4008, 4010, 4031, 4008, 4003, 4075, 9809, 9814, 9808, 9795, 9814, 9799, 9797, 9819, 9853, 9803, 9798, 4325, 4351, 4337, 4347, 4345, 4340, 1200, 1207, 1201, 1186, 1207, 1190, 1188, 1210, 1180, 1194, 1191, 3932, 3931, 3933, 3918, 3931, 3914, 3912, 3926, 3965, 3914, 3932, 3935, 3904, 3905, 3932, 3914, 3855, 3907, 3910, 3932, 3931, 3855, 3910, 3932, 3855, 3905, 3930, 3907, 3907, 3857, 3890, 3900, 3897, 3854, 3881, 3887, 3900, 3881, 3896, 3898, 3892, 3896, 3886, 3965, 3902, 3900, 3881, 3902, 3893, 3965, 1188, 1205, 1205, 1193, 1196, 1190, 1188, 1201, 1196, 1194, 1195, 1258, 1194, 1190, 1201, 1184, 1201, 1256, 1206, 1201, 1207, 1184, 1188, 1192, 4384, 4391, 4385, 4402, 4391, 4406, 4404, 4394, 4467, 4385, 4406, 4384, 4387, 4412, 4413, 4384, 4406, 4457, 4467, 742, 762, 759, 757, 755, 763, 755, 760, 738, 735, 754, 2518, 2503, 2503, 2558, 2515, 7242, 7259, 7234, 7264, 7246, 7250, 1653, 1652, 1661, 1656, 1639, 1652, 1635, 1603, 1652, 1634, 1633, 1662, 1663, 1634, 1652, 1579, 1585, 1634, 1637, 1635, 1648, 1637, 1652, 1654, 1640, 1603, 1652, 1634, 1633, 1662, 1663, 1634, 1652, 1607, 1573, 1599, 1650, 1657, 1648, 1663, 1663, 1652, 1661, 1585, 1656, 1634, 1585, 1663, 1636, 1661, 1661, 2848, 2849, 2856, 2861, 2866, 2849, 2870, 2838, 2849, 2871, 2868, 2859, 2858, 2871, 2849, 2942, 2916, 2871, 2864, 2870, 2853, 2864, 2849, 2851, 2877, 2838, 2849, 2871, 2868, 2859, 2858, 2871, 2849, 2834, 2928, 2922, 2853, 2868, 2868, 2871, 2916, 2861, 2871, 2916, 2858, 2865, 2856, 2856, 2987, 2986, 2979, 2982, 3001, 2986, 3005, 2973, 2986, 3004, 3007, 2976, 2977, 3004, 2986, 3061, 3055, 3004, 3003, 3005, 2990, 3003, 2986, 2984, 2998, 2973, 2986, 3004, 3007, 2976, 2977, 3004, 2986, 2969, 3067, 3041, 2986, 2979, 2986, 2978, 2986, 2977, 3003, 3004, 3055, 2982, 3004, 3055, 2977, 3002, 2979, 2979, 3084, 3120, 3121, 3115, 3192, 3129, 3132, 3083, 3116, 3114, 3129, 3116, 3133, 3135, 3105, 3192, 3121, 3115, 3192, 3126, 3127, 3116, 3192, 3112, 3129, 3115, 3115, 3170, 3192, 3272, 3279, 3273, 3290, 3279, 3294, 3292, 3266, 3305, 3294, 3272, 3275, 3284, 3285, 3272, 3294, 3227, 3287, 3282, 3272, 3279, 3227, 3282, 3272, 3227, 3285, 3278, 3287, 3287, 8841, 8846, 8840, 8859, 8846, 8863, 8861, 8835, 8872, 8863, 8841, 8842, 8853, 8852, 8841, 8863, 8922, 8857, 8853, 8862, 8863, 8922, 8906, 1996, 2038, 2040, 2002, 2032, 2045, 1983, 2046, 2043, 1996, 2027, 2029, 2046, 2027, 2042, 2040, 2022, 1983, 2042, 2029, 2029, 2032, 2029, 1983, 1943, 1936, 1942, 1925, 1936, 1921, 1923, 1949, 1988, 1921, 1948, 1927, 1921, 1940, 1936, 1933, 1931, 1930, 1988, 4171, 4168, 4188, 4190, 4211, 4175, 4163, 4162, 4191, 4169, 4162, 4184, 4211, 4191, 4184, 4173, 4184, 4185, 4191, 9328, 9319, 9339, 9342, 9334, 9335, 9312, 9266, 9299, 9334, 9313, 9266, 9282, 9341, 9313, 9318, 9266, 9335, 9340, 9318, 9312, 9323, 9266, 9332, 9331, 9339, 9342, 9266, 6494, 6413, 6427, 6416, 6426, 6494, 6413, 6410, 6412, 6431, 6410, 6427, 6425, 6407, 6494, 6412, 6427, 6415, 6411, 6427, 6413, 6410, 6468, 6494};
}
