/*
 * Builds a JSON bid request for an ad slot, sends it, and turns the reply into a Section card for
 * a RequestCallback. requestAds calls buildRequestBody, which gathers slot fields, bidding
 * parameters, per-origin capping results and waterfall ads into one object and passes it to
 * encodeRequest; the result becomes the text body of a request queued on the shared client. The
 * anonymous ResponseCallback reads an envelope code, unwraps the payload by one of three routes,
 * and fills Section, Settings2, Section.Info and OpaqueStateMachine objects from it. The caller
 * gets results and errors only through notifySuccess and notifyError, which post them onto the SDK
 * thread. JSON keys, header names and log texts are built at run time by XOR-ing slices of the two
 * short tables with per-call keys.
 */
package mediation.core.sdk.config.bidding;

import android.text.TextUtils;
import android.util.Pair;

import app.sdk.net.lib.core.http.NetworkRequest2;
import app.sdk.net.lib.core.http.callback.ResponseCallback;
import app.http.request.BaseRequest;
import app.http.request.RequestBuilder;
import ads.init.AdapterRegistry;
import ads.settings.DeviceIdProvider;
import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import app.ads.frequency.CountCappingManager;
import app.ads.frequency.FileEntry;
import app.ads.frequency.TimeCappingManager;
import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.AdnConfig;
import ads.sdk.core.settings.model.BidParams;
import ads.sdk.core.settings.model.OpaqueStateMachine;
import ads.sdk.core.settings.model.Section;
import ads.sdk.core.settings.model.Settings2;
import adapter.config.RequestFactory;
import mediation.sdk.core.util.AdListHelper;
import mediation.sdk.core.util.AppMetrics;
import mediation.sdk.core.util.CryptoKeys;
import mediation.sdk.core.util.CryptoUtils;
import mediation.sdk.core.util.GeoPoint;
import mediation.sdk.core.util.HexUtils;
import mediation.sdk.core.util.LocationHelper;
import mediation.sdk.core.util.ToolUtils;

import com.bytedance.msdk.adapter.config.DefaultAdapterClasses;
import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.adapter.config.TTBaseAdapterConfiguration;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.error.AdFreqError;
import com.bytedance.msdk.api.error.AdPacingError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.base.TTBaseAd;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton with no per-request state, so concurrent requestAds calls share nothing
 * but the static string tables. Each call's data lives in its own local JSON objects and callback
 * closure.
 */
public class BidManager {
    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference to a BidManager whose construction it has not yet seen.
     */
    private static volatile BidManager instance;

    /**
     * Receives the outcome of one requestAds call. Both methods are invoked from a Runnable posted
     * by notifySuccess or notifyError, never directly on the network callback thread.
     */
    public interface RequestCallback {
        void onSuccess(Section card);

        void onError(AdError error);
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps the common path lock-free, and
     * the second check inside the class lock stops two threads that both saw null from creating
     * two instances.
     */
    public static BidManager getInstance() {
        if (instance == null) {
            synchronized (BidManager.class) {
                if (instance == null) {
                    instance = new BidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the body first, then configures and enqueues the request, so the body is fixed before
     * any network work starts. The method returns at once and the outcome arrives later through
     * callback. isReal is written into the encoded wrapper and also changes the capping status
     * values added for each origin.
     */
    public void requestAds(AdSlot adSlot, List<AdInfo> origins, List<TTBaseAd> waterfallAds, BidParams bidParams, int configVersion, boolean isReal, RequestCallback callback) {
        // bodyString can be null when encodeRequest gets no wrapper object back from
        // ToolUtils.wrapEncryptedJson.
        String bodyString = buildRequestBody(adSlot, origins, waterfallAds, bidParams, configVersion, isReal);
        Logger.i(decodeString(1145, 1165, 3930), decodeString(1112, 1145, 9783) + bodyString);
        RequestBuilder builder = RequestFactory.getInstance().getClient().newRequest();
        // The request URL is whatever DeviceIdProvider.getDeviceToken() returns at call time.
        builder.setUrl(DeviceIdProvider.getDeviceToken());
        String cached = SdkSettings.getInstance().getCachedId();
        // The cached-id header and its fixed one-character companion header are added together and
        // only when a cached id exists. With no cached id neither header is sent.
        if (!TextUtils.isEmpty(cached)) {
            builder.addHeader(decodeString(1165, 1173, 3050), cached);
            builder.addHeader(decodeString(1173, 1182, 3249), decodeString(1182, 1183, 2807));
        }
        // The SDK build version is sent as a header on every request, whether or not the cached id
        // is present.
        String appId = com.bytedance.msdk.base.BuildConstants.SDK_VERSION;
        builder.addHeader(decodeString(1183, 1193, 2004), appId);
        builder.setTextBody(bodyString);
        // A final copy is needed because the anonymous ResponseCallback captures it. A null
        // callback is allowed, since each notify helper checks for null before calling it.
        final RequestCallback finalCallback = callback;
        builder.enqueue(new ResponseCallback() {
            @Override
            public void onResponse(BaseRequest request, NetworkRequest2 response) {
                // A null response or a body with no text is reported as error code -1 before any
                // JSON parsing, so the code below can assume a non-empty body.
                if (response == null || TextUtils.isEmpty(response.getBody())) {
                    Logger.e(decodeResponseString(972, 991, 9246), decodeResponseString(991, 1046, 5500));
                    notifyError(finalCallback, new AdError(-1, decodeResponseString(1046, 1065, 7452)));
                    return;
                }
                try {
                    JSONObject envelope = new JSONObject(response.getBody());
                    // The envelope code defaults to -1 when missing or not numeric, and that value
                    // falls into the error branch below together with any negative code.
                    int envCode = envelope.optInt(decodeResponseString(0, 6, 9879), -1);
                    String blob = envelope.optString(decodeResponseString(6, 13, 9009));
                    // Rejects a negative code or an empty payload string. The AdError takes its
                    // code from one envelope field and its message from another, each defaulting
                    // to -2. When both are missing the caller gets AdError(-2, "-2").
                    if (envCode <= -1 || TextUtils.isEmpty(blob)) {
                        int errCode = envelope.optInt(decodeResponseString(848, 859, 9781), -2);
                        int errSub = envelope.optInt(decodeResponseString(859, 865, 5951), -2);
                        Logger.e(decodeResponseString(865, 884, 920), decodeResponseString(884, 916, 9232));
                        notifyError(finalCallback, new AdError(errCode, String.valueOf(errSub)));
                        return;
                    }
                    // Stays null unless one of the three known codes produces a parsed object. A
                    // code such as 3 skips every branch and ends in the null-config error below.
                    JSONObject configJson = null;
                    // Code 2 passes the payload through ToolUtils.decryptString. An empty result
                    // or text that is not valid JSON leaves configJson null, and the inner catch
                    // turns the parse failure into a debug log rather than a thrown error.
                    if (envCode == 2) {
                        String decrypted = ToolUtils.decryptString(blob);
                        if (!TextUtils.isEmpty(decrypted)) {
                            try {
                                configJson = new JSONObject(decrypted);
                            } catch (Throwable t) {
                                Logger.d(decodeResponseString(13, 32, 9103), decodeResponseString(32, 65, 3604) + t.toString());
                                configJson = null;
                            }
                        }
                    } else if (envCode == 1) {
                        String decrypted2 = CryptoUtils.decrypt(blob, CryptoKeys.decodeValue());
                        if (!TextUtils.isEmpty(decrypted2)) {
                            try {
                                configJson = new JSONObject(decrypted2);
                            } catch (Throwable t2) {
                                configJson = null;
                                Logger.d(decodeResponseString(65, 84, 1131), decodeResponseString(84, 111, 2486), t2);
                            }
                        }
                    } else if (envCode == 0) {
                        configJson = new JSONObject(blob);
                    }
                    // Every failed unwrapping route ends here as error -1, so callers cannot tell
                    // which route failed from the error alone.
                    if (configJson == null) {
                        Logger.e(decodeResponseString(769, 788, 4016), decodeResponseString(788, 836, 2859));
                        notifyError(finalCallback, new AdError(-1, decodeResponseString(836, 848, 6579)));
                        return;
                    } else if (TextUtils.isEmpty(configJson.toString())) {
                        Logger.e(decodeResponseString(676, 695, 8624), decodeResponseString(695, 750, 6690));
                        notifyError(finalCallback, new AdError(-1, decodeResponseString(750, 769, 627)));
                        return;
                    } else {
                        // Section.apply, setTitle and run receive optString values, which are
                        // empty strings rather than null when a key is absent.
                        Section card = new Section();
                        card.apply(configJson.optString(decodeResponseString(111, 121, 9002)));
                        card.setTitle(configJson.optString(decodeResponseString(121, 141, 5088)));
                        card.run(configJson.optString(decodeResponseString(141, 158, 2885)));
                        Settings2 primary = new Settings2();
                        // The primary Settings2 entry is added to the card only when its object is
                        // present. A missing object adds nothing, and the backups below then
                        // become the first items.
                        JSONObject primaryObj = configJson.optJSONObject(decodeResponseString(158, 164, 7278));
                        if (primaryObj != null) {
                            // optInt yields 0 for a missing or non-numeric value, so tick always
                            // receives a number.
                            primary.tick(primaryObj.optInt(decodeResponseString(164, 180, 3969)));
                            primary.setLabel(primaryObj.optString(decodeResponseString(180, 185, 4670)));
                            primary.setSummary(primaryObj.optString(decodeResponseString(185, 195, 4116)));
                            primary.setPath(primaryObj.optString(decodeResponseString(195, 198, 741)));
                            primary.ensure(primaryObj.optString(decodeResponseString(198, 202, 4598)));
                            primary.verify(primaryObj.optString(decodeResponseString(202, 208, 2308)));
                            primary.setTitle(primaryObj.optString(decodeResponseString(208, 215, 9624)));
                            // The last two fields use optString with a null fallback, so an absent
                            // key arrives as null rather than as an empty string like the earlier
                            // fields.
                            primary.setUrl(primaryObj.optString(decodeResponseString(215, 227, 7604), null));
                            primary.setAuthor(primaryObj.optString(decodeResponseString(227, 240, 7548), null));
                            card.addItem(primary);
                        }
                        // Each backup entry is read inside its own try. A null or malformed
                        // element throws inside the loop, is logged at debug level and skipped,
                        // and the remaining entries are still collected in array order.
                        JSONArray backups = configJson.optJSONArray(decodeResponseString(240, 247, 5055));
                        if (backups != null && backups.length() > 0) {
                            List<Settings2> backupList = new ArrayList<>();
                            for (int i = 0; i < backups.length(); i++) {
                                try {
                                    Settings2 copy = new Settings2();
                                    // optJSONObject returns null for a non-object element, and the
                                    // following call then throws into the per-entry catch.
                                    JSONObject o = backups.optJSONObject(i);
                                    copy.tick(o.optInt(decodeResponseString(247, 263, 4197)));
                                    copy.setLabel(o.optString(decodeResponseString(263, 268, 8536)));
                                    copy.setSummary(o.optString(decodeResponseString(268, 278, 6815)));
                                    copy.setPath(o.optString(decodeResponseString(278, 281, 4206)));
                                    copy.ensure(o.optString(decodeResponseString(281, 285, 396)));
                                    copy.verify(o.optString(decodeResponseString(285, 291, 6482)));
                                    copy.setTitle(o.optString(decodeResponseString(291, 298, 8880)));
                                    copy.setUrl(o.optString(decodeResponseString(298, 310, 5310), null));
                                    copy.setAuthor(o.optString(decodeResponseString(310, 323, 336), null));
                                    // Backup entries carry two more optional fields than the
                                    // primary entry, both defaulting to null when absent.
                                    copy.setContent(o.optString(decodeResponseString(323, 328, 8389), null));
                                    copy.setTag(o.optString(decodeResponseString(328, 336, 6941), null));
                                    backupList.add(copy);
                                } catch (Throwable t3) {
                                    Logger.d(decodeResponseString(336, 355, 2910), decodeResponseString(355, 415, 3889) + t3.toString());
                                }
                            }
                            // Backups are appended after the primary only for a non-empty array;
                            // a missing or empty array leaves the card's items as they are.
                            for (Settings2 backup : backupList) {
                                card.addItem(backup);
                            }
                        }
                        // The tracking block is optional. When present, its member list is always
                        // set on the info object, even if it is empty because the array was
                        // missing or every element failed.
                        JSONObject trackObj = configJson.optJSONObject(decodeResponseString(415, 424, 9373));
                        if (trackObj != null) {
                            Section.Info info = new Section.Info();
                            info.setLabel(trackObj.optString(decodeResponseString(424, 431, 8555)));
                            JSONArray memberArr = trackObj.optJSONArray(decodeResponseString(431, 443, 9154));
                            List<AdInfo> members = new ArrayList<>();
                            if (memberArr != null && memberArr.length() > 0) {
                                for (int i2 = 0; i2 < memberArr.length(); i2++) {
                                    try {
                                        JSONObject memberObj = memberArr.optJSONObject(i2);
                                        AdInfo adInfo = new AdInfo();
                                        // Only two fields are copied into each AdInfo. A broken
                                        // member is skipped through the per-member catch without
                                        // dropping the whole tracking block.
                                        adInfo.setSlotKey(memberObj.optString(decodeResponseString(443, 451, 894)));
                                        adInfo.setDescription(memberObj.optString(decodeResponseString(451, 462, 8752)));
                                        members.add(adInfo);
                                    } catch (Throwable t4) {
                                        Logger.d(decodeResponseString(462, 481, 7704), decodeResponseString(481, 516, 1493) + t4.toString());
                                    }
                                }
                            }
                            info.setMembers(members);
                            card.setInfo(info);
                        }
                        // The list is created up front but attached to the card only when the
                        // array has at least one element. With no array or an empty one,
                        // setEntries is never called, so the card keeps whatever its constructor
                        // set.
                        JSONArray statesArr = configJson.optJSONArray(decodeResponseString(516, 550, 3087));
                        List<OpaqueStateMachine> machines = new ArrayList<>();
                        if (statesArr != null && statesArr.length() > 0) {
                            for (int i3 = 0; i3 < statesArr.length(); i3++) {
                                try {
                                    JSONObject sObj = statesArr.optJSONObject(i3);
                                    OpaqueStateMachine machine = new OpaqueStateMachine();
                                    // Four string fields and two int fields are copied into each
                                    // OpaqueStateMachine in this fixed order, with "" and 0 as
                                    // defaults for absent keys.
                                    machine.checkString(sObj.optString(decodeResponseString(550, 554, 2536)));
                                    machine.scanText(sObj.optString(decodeResponseString(554, 561, 9859)));
                                    machine.skipString(sObj.optInt(decodeResponseString(561, 577, 8727)));
                                    machine.spinOnInt(sObj.optInt(decodeResponseString(577, 587, 827)));
                                    machine.scanString(sObj.optString(decodeResponseString(587, 596, 2108)));
                                    machine.checkInt(sObj.optString(decodeResponseString(596, 605, 9196)));
                                    machines.add(machine);
                                } catch (Throwable t5) {
                                    Logger.d(decodeResponseString(605, 624, 2052), decodeResponseString(624, 676, 4204) + t5.toString());
                                }
                            }
                            card.setEntries(machines);
                        }
                        // Success is reported only after every optional block has been read, so
                        // the card the caller sees is complete.
                        notifySuccess(finalCallback, card);
                    }
                } catch (Throwable t6) {
                    String msg = t6.toString();
                    Logger.e(decodeResponseString(953, 972, 2512), decodeResponseString(916, 953, 7200) + msg);
                    // Falls back to the standard message for -1 when the throwable produces no
                    // text, so the AdError always carries some message.
                    if (TextUtils.isEmpty(msg)) {
                        msg = AdError.getMessage(-1);
                    }
                    notifyError(finalCallback, new AdError(-1, msg));
                }
            }

            @Override
            public void onFailure(BaseRequest request, IOException e) {
                // Separates timeouts from other I/O failures: a SocketTimeoutException gives code
                // 44405, anything else gives 44404. The decoded default message stays only when e
                // is null.
                int errCode;
                String msg = decodeResponseString(1065, 1069, 1476);
                if (e instanceof SocketTimeoutException) {
                    errCode = 44405;
                    msg = e.toString();
                } else {
                    errCode = 44404;
                    if (e != null) {
                        msg = e.toString();
                    }
                }
                Logger.e(decodeResponseString(1112, 1131, 2445), decodeResponseString(1069, 1112, 7447) + errCode);
                // The local copy is null-checked here even though notifyError checks again inside
                // its Runnable. A null callback means the failure is only logged.
                RequestCallback requestCallback = finalCallback;
                if (requestCallback != null) {
                    notifyError(requestCallback, new AdError(errCode, msg));
                }
            }
        });
    }

    /**
     * Fills requestJson in a fixed order: top-level fields, optional config objects, one slot
     * object per eligible origin, a fallback slot request, a user object and waterfall ads.
     * Everything sits in one outer try, so an exception stops building at that point, and the
     * fields already added are still encoded and sent.
     */
    private String buildRequestBody(AdSlot adSlot, List<AdInfo> origins, List<TTBaseAd> waterfallAds, BidParams bidParams, int configVersion, boolean isReal) {
        JSONObject requestJson = new JSONObject();
        boolean hasPrimary = false;
        try {
            // putOpt does nothing when the value is null, so a missing linked id, tag or
            // transparent parameter simply leaves its key out instead of writing a JSON null.
            requestJson.putOpt(decodeString(1, 11, 8006), adSlot.getLinkedId());
            requestJson.putOpt(decodeString(11, 22, 4405), GMMediationAdSdk.getSdkVersion());
            requestJson.putOpt(decodeString(22, 34, 3591), bidParams.getRequestTag());
            requestJson.putOpt(decodeString(34, 51, 9441), bidParams.getEnabled());
            // One top-level field is always the constant 2, unlike the neighbouring fields, which
            // come from bidParams or adSlot.
            requestJson.putOpt(decodeString(51, 67, 1019), 2);
            requestJson.putOpt(decodeString(67, 77, 3807), bidParams.getRepeat());
            requestJson.putOpt(decodeString(77, 92, 3019), bidParams.getOffset());
            requestJson.putOpt(decodeString(92, 110, 8797), adSlot.getTransparentParams());
            // The cached network configuration is embedded as an object only when it is non-empty
            // and parses. Otherwise the key is left out.
            JSONObject pluginConfig = getNetworkConfigJson();
            if (pluginConfig != null) {
                requestJson.putOpt(decodeString(110, 120, 1607), pluginConfig);
            }
            // The same bidParams key string is used twice: parsed into an object for the body
            // here, and passed raw to adapters through localExtra below. Malformed text only drops
            // the body field.
            JSONObject ab = parseJson(bidParams.getKey());
            if (ab != null) {
                requestJson.putOpt(decodeString(120, 136, 5431), ab);
            }
            JSONArray slotsArr = new JSONArray();
            // One map is shared by every loop iteration. The per-origin entries are overwritten on
            // each pass before AdapterRegistry.lookupConfig reads them, while the slot and key
            // entries stay fixed.
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put(TTBaseAdapterConfiguration.TT_MSDK_ADSLOT_INFO, adSlot);
            localExtra.put(TTBaseAdapterConfiguration.TT_MSDK_WATER_FALL_AB_TEST, bidParams.getKey());
            // origins must be non-null here. A null list throws from size() into the outer catch
            // and ends building with only the top-level fields added so far.
            for (int i = 0; i < origins.size(); i++) {
                // Declared outside the try so that both the error log in the catch and the
                // primary-key check after it can see the key of the current origin.
                String key = null;
                try {
                    AdInfo reqAdInfo = origins.get(i);
                    // Origins not in state two are skipped, and the continue also bypasses the
                    // primary-key check below, so a skipped origin can never set hasPrimary.
                    if (!reqAdInfo.isStateTwo()) {
                        continue;
                    }
                    JSONObject o = new JSONObject();
                    key = reqAdInfo.getSlotKey();
                    localExtra.put(TTBaseAdapterConfiguration.TT_MSDK_WATER_ORIGIN_TYPE, reqAdInfo == null ? 0 : reqAdInfo.getDuration());
                    localExtra.put(TTBaseAdapterConfiguration.TT_MSDK_WATER_SUB_AD_TYPE, reqAdInfo == null ? 0 : reqAdInfo.getSortOrder());
                    // The client request id is the linked id and the origin's description joined
                    // by a one-character separator, as built by buildWaterfallKey.
                    localExtra.put(TTBaseAdapterConfiguration.TT_MSDK_CLIENT_REQ_ID, buildWaterfallKey(adSlot, reqAdInfo));
                    AdnConfig adnConfig = SdkManager.getLocalStore().getSlotConfig(key);
                    // The mode string comes from the adapter registry using the map filled above,
                    // so the three per-origin entries must be written before this call.
                    String mode = AdapterRegistry.lookupConfig(localExtra, key);
                    Logger.i(decodeString(136, 153, 9114), decodeString(153, 161, 4275) + key + decodeString(161, 167, 3006) + mode);
                    // Null when the adapter for this key cannot be found, in which case putOpt
                    // below leaves the version field out of the slot object.
                    String sdkVersion = getNetworkSdkVersion(key);
                    o.putOpt(decodeString(178, 182, 7619), key);
                    o.putOpt(decodeString(182, 187, 2390), mode);
                    o.putOpt(decodeString(187, 196, 9414), reqAdInfo.getWeight());
                    o.putOpt(decodeString(196, 205, 1386), reqAdInfo.getRank());
                    o.putOpt(decodeString(205, 218, 5857), reqAdInfo.getLabel());
                    o.putOpt(decodeString(218, 225, 7419), reqAdInfo.getDescription());
                    o.putOpt(decodeString(225, 235, 139), reqAdInfo.getSortOrder());
                    o.putOpt(decodeString(167, 178, 6227), sdkVersion);
                    // The network name is added only when a local slot configuration exists for
                    // this key.
                    if (adnConfig != null) {
                        o.putOpt(decodeString(235, 241, 2775), adnConfig.getAdnName());
                    }
                    // Count capping is checked first; pacing only when count capping passes
                    JSONObject errObj = null;
                    // tryAcquire returning false means the count cap rejects this origin. Its rule
                    // details are then fetched, and the status, type, code and error object are
                    // written only when a rule pair is found, so a rejection with no pair adds
                    // nothing.
                    if (!CountCappingManager.getInstance().tryAcquire(adSlot.getAdUnitId(), reqAdInfo.getDescription())) {
                        Pair errPair = CountCappingManager.getInstance().getPair(adSlot.getAdUnitId(), reqAdInfo.getDescription());
                        if (errPair != null) {
                            // The status is 2 for a real request and 3 otherwise, and the type is
                            // always 2. With isReal true and a rule pair present, the slot gets
                            // status 2, type 2 and code 41041.
                            o.putOpt(decodeString(241, 259, 4229), isReal ? 2 : 3);
                            o.putOpt(decodeString(259, 273, 4945), 2);
                            // The pair's second element is passed before its first to the
                            // AdFreqError constructor. The error object copies the code, message,
                            // blocked show count and rule id.
                            AdFreqError freqError = new AdFreqError(41041, AdError.getMessage(41041), (String) errPair.second, (String) errPair.first);
                            o.putOpt(decodeString(273, 283, 223), freqError.code);
                            errObj = new JSONObject();
                            errObj.putOpt(decodeString(283, 293, 1899), freqError.code);
                            errObj.putOpt(decodeString(293, 302, 9168), freqError.message);
                            errObj.putOpt(decodeString(302, 318, 423), freqError.getBlockShowCount());
                            errObj.putOpt(decodeString(318, 338, 634), freqError.getRuleId());
                        }
                    } else if (!TimeCappingManager.getInstance().tryAcquire(adSlot.getAdUnitId(), reqAdInfo.getDescription())) {
                        FileEntry record = TimeCappingManager.getInstance().findRecord(adSlot.getAdUnitId(), reqAdInfo.getDescription());
                        if (record != null) {
                            o.putOpt(decodeString(338, 356, 5137), isReal ? 2 : 3);
                            o.putOpt(decodeString(356, 370, 4658), 2);
                            // The elapsed time for this unit and description is turned into a
                            // string by concatenation, and the record's hash is passed as the last
                            // argument.
                            AdPacingError error = new AdPacingError(41042, AdError.getMessage(41042), TimeCappingManager.getInstance().getElapsed(adSlot.getAdUnitId(), reqAdInfo.getDescription()) + "", record.getHash());
                            o.putOpt(decodeString(370, 380, 8907), error.code);
                            errObj = new JSONObject();
                            errObj.putOpt(decodeString(380, 390, 5505), error.code);
                            errObj.putOpt(decodeString(390, 399, 9351), error.message);
                            errObj.putOpt(decodeString(399, 411, 4489), error.getBlockPacing());
                            errObj.putOpt(decodeString(411, 431, 7071), error.getRuleId());
                        }
                    }
                    // The nested error object is attached only when one of the capping branches
                    // found a rule, so an origin that passes both checks has no error key.
                    if (errObj != null) {
                        o.putOpt(decodeString(431, 440, 3396), errObj);
                    }
                    // The slot object is appended only after all of its fields are written. An
                    // exception anywhere above logs the key and drops this origin while the loop
                    // goes on.
                    slotsArr.put(o);
                } catch (Throwable t) {
                    Logger.e(decodeString(502, 516, 9314), decodeString(440, 494, 8959) + key + decodeString(494, 502, 2898) + t.toString());
                }
                // Runs after the try, so an origin whose key was read before a later failure can
                // still set hasPrimary. hasPrimary turns true when the key equals one fixed
                // decoded value.
                if (decodeString(516, 522, 4106).equals(key)) {
                    hasPrimary = true;
                }
            }
            requestJson.putOpt(decodeString(522, 529, 8649), slotsArr);
            // When no eligible origin carries that fixed key, a complete standalone slot request
            // from buildSlotRequest is embedded so the server still receives one for this slot.
            if (!hasPrimary) {
                requestJson.putOpt(decodeString(529, 540, 593), buildSlotRequest(adSlot));
            }
            JSONObject userObj = new JSONObject();
            userObj.put(decodeString(540, 557, 5224), configVersion);
            userObj.put(decodeString(557, 565, 6240), adSlot.getReqType());
            userObj.put(decodeString(565, 572, 3371), adSlot.getAdType());
            userObj.putOpt(decodeString(572, 587, 5200), adSlot.getmWaterfallExtra());
            // Test information is added only when the test flag is exactly 2 and at least one
            // origin exists. It includes the slot key of the first origin, even if that origin was
            // skipped in the loop.
            if (adSlot.getIfTest() == 2 && origins != null && origins.size() > 0) {
                userObj.put(decodeString(587, 594, 1763), adSlot.getIfTest());
                userObj.put(decodeString(594, 607, 9343), origins.get(0).getSlotKey());
            }
            requestJson.putOpt(decodeString(607, 622, 7269), userObj);
            // The log is written before waterfall ads are added, so it does not show the ads array
            // or the wrapping done by encodeRequest.
            Logger.i(decodeString(622, 642, 758), decodeString(642, 675, 4088) + requestJson.toString());
            JSONArray remoteArr = new JSONArray();
            // The ads array is added only for a non-empty waterfall list. Null entries are skipped
            // without leaving a gap in the array.
            if (!AdListHelper.isEmpty(waterfallAds)) {
                Iterator it = waterfallAds.iterator();
                while (it.hasNext()) {
                    TTBaseAd lists = (TTBaseAd) it.next();
                    if (lists != null) {
                        JSONObject adObj = new JSONObject();
                        String netName = lists.getAdNetWorkName();
                        adObj.put(decodeString(675, 679, 6766), netName);
                        // Custom ads look up their configuration with getExtraSlotConfig and other
                        // ads with getSlotConfig, both by network name. The display name is added
                        // only when a configuration is found.
                        AdnConfig adnConfig2 = lists.isCustomAd() ? SdkManager.getLocalStore().getExtraSlotConfig(netName) : SdkManager.getLocalStore().getSlotConfig(netName);
                        if (adnConfig2 != null) {
                            adObj.putOpt(decodeString(679, 685, 2031), adnConfig2.getAdnName());
                        }
                        adObj.put(decodeString(685, 692, 1668), lists.getAdNetworkSlotId());
                        adObj.put(decodeString(692, 708, 5872), lists.getAdNetworkSlotType());
                        adObj.put(decodeString(708, 717, 4661), lists.getLevelTag());
                        adObj.put(decodeString(717, 726, 2544), lists.getLoadSort());
                        adObj.put(decodeString(726, 735, 7783), lists.getShowSort());
                        adObj.put(decodeString(735, 748, 3158), lists.getExchangeRate());
                        // The request id is written only when it has text, so ads that were never
                        // requested lack the field.
                        if (!TextUtils.isEmpty(lists.getReqId())) {
                            adObj.put(decodeString(748, 754, 4775), lists.getReqId());
                        }
                        // The CPM is sent as a string, so whatever number getCpm returns is
                        // written in its String.valueOf form.
                        adObj.put(decodeString(754, 757, 8682), String.valueOf(lists.getCpm()));
                        remoteArr.put(adObj);
                    }
                }
                requestJson.putOpt(decodeString(757, 783, 9185), remoteArr);
            }
        } catch (Exception e) {
            Logger.i(decodeString(841, 858, 9915), decodeString(783, 841, 5718) + e.toString());
        }
        return encodeRequest(requestJson, isReal);
    }

    /**
     * Passes data to ToolUtils.wrapEncryptedJson and adds the real-request flag (1 or 0) to the
     * returned wrapper, not to data. Returns null when no wrapper is produced, and a failure to
     * add the flag is ignored.
     */
    private String encodeRequest(JSONObject data, boolean isReal) {
        JSONObject encrypted = ToolUtils.wrapEncryptedJson(data);
        if (encrypted == null) {
            return null;
        }
        String adNetworkKey = decodeString(899, 909, 6883);
        try {
            encrypted.putOpt(adNetworkKey, isReal ? 1 : 0);
        } catch (Exception e) {
        }
        return encrypted.toString();
    }

    /**
     * Returns the end - start characters taken from encodedStrings[start] up to encodedStrings[end
     * - 1], each XOR-ed with key and cut to a 16-bit char. For example, decodeString(11, 22, k)
     * yields 11 characters. A range past the table throws ArrayIndexOutOfBoundsException, and end
     * < start throws NegativeArraySizeException.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Same slicing and XOR as decodeString, but over responseStrings, which supplies the keys and
     * texts used while handling the response and failures.
     */
    private static String decodeResponseString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (responseStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Source table for decodeString. Callers address it by index ranges, and the ranges used by
     * the request-building methods lie next to each other, so changing one entry changes every
     * string whose range covers it.
     */
    private static short[] encodedStrings = {624, 7988, 7971, 7991, 7987, 7971, 7989, 7986, 7961, 7983, 7970, 4422, 4433, 4446, 4458,
            4419, 4432, 4423, 4422, 4444, 4442, 4443, 3696, 3686, 3699, 3682, 3701, 3681, 3686, 3691, 3691, 3672, 3694,
            3683, 9366, 9344, 9365, 9348, 9363, 9351, 9344, 9357, 9357, 9406, 9367, 9348, 9363, 9362, 9352, 9358, 9359,
            905, 926, 906, 932, 921, 914, 927, 927, 914, 917, 924, 932, 911, 898, 907, 926, 3756, 3770, 3768, 3762,
            3770, 3761, 3755, 3712, 3766, 3771, 3000, 2990, 2988, 2982, 2990, 2981, 3007, 2964, 3005, 2990, 3001, 3000,
            2978, 2980, 2981, 8745, 8751, 8764, 8755, 8750, 8749, 8764, 8751, 8760, 8755, 8745, 8706, 8749, 8764, 8751,
            8764, 8752, 8750, 1574, 1591, 1591, 1560, 1574, 1573, 1587, 1570, 1588, 1587, 5440, 5462, 5443, 5458, 5445,
            5457, 5462, 5467, 5467, 5480, 5462, 5461, 5443, 5458, 5444, 5443, 9198, 9198, 9157, 9193, 9215, 9192, 9196,
            9215, 9192, 9157, 9208, 9203, 9214, 9214, 9203, 9204, 9213, 4306, 4311, 4317, 4349, 4306, 4318, 4310, 4233,
            3018, 3025, 3029, 3035, 3024, 2947, 6176, 6199, 6200, 6156, 6181, 6198, 6177, 6176, 6202, 6204, 6205, 7597,
            7586, 7598, 7590, 2338, 2361, 2365, 2355, 2360, 9397, 9390, 9385, 9393, 9369, 9397, 9385, 9396, 9394, 1286,
            1285, 1291, 1294, 1333, 1305, 1285, 1304, 1310, 5764, 5785, 5762, 5769, 5760, 5775, 5766, 5764, 5822, 5779,
            5760, 5781, 5764, 7304, 7319, 7316, 7311, 7332, 7314, 7327, 248, 254, 233, 212, 234, 239, 223, 242, 251,
            238, 2742, 2727, 2727, 2696, 2750, 2739, 4328, 4320, 4321, 4332, 4324, 4337, 4332, 4330, 4331, 4314, 4343,
            4320, 4340, 4314, 4337, 4348, 4341, 4320, 4924, 4916, 4917, 4920, 4912, 4878, 4899, 4916, 4896, 4878, 4901,
            4904, 4897, 4916, 186, 173, 173, 176, 173, 128, 188, 176, 187, 186, 1806, 1817, 1817, 1796, 1817, 1844,
            1800, 1796, 1807, 1806, 9141, 9122, 9122, 9151, 9122, 9103, 9149, 9123, 9143, 453, 459, 456, 452, 460, 504,
            468, 463, 456, 464, 504, 452, 456, 466, 457, 467, 539, 542, 532, 549, 520, 531, 526, 549, 521, 530, 533,
            525, 549, 520, 527, 534, 543, 549, 531, 542, 5244, 5236, 5237, 5240, 5232, 5221, 5240, 5246, 5247, 5198,
            5219, 5236, 5216, 5198, 5221, 5224, 5217, 5236, 4703, 4695, 4694, 4699, 4691, 4717, 4672, 4695, 4675, 4717,
            4678, 4683, 4674, 4695, 8878, 8889, 8889, 8868, 8889, 8852, 8872, 8868, 8879, 8878, 5604, 5619, 5619, 5614,
            5619, 5598, 5602, 5614, 5605, 5604, 9442, 9461, 9461, 9448, 9461, 9432, 9450, 9460, 9440, 4587, 4581, 4582,
            4586, 4578, 4566, 4601, 4584, 4586, 4576, 4583, 4590, 7166, 7163, 7153, 7104, 7149, 7158, 7147, 7104, 7148,
            7159, 7152, 7144, 7104, 7149, 7146, 7155, 7162, 7104, 7158, 7163, 3368, 3371, 3363, 3355, 3361, 3388, 3376,
            3382, 3365, 8844, 8858, 8845, 8841, 8858, 8845, 8893, 8854, 8859, 8859, 8854, 8849, 8856, 8877, 8858, 8846,
            8842, 8858, 8844, 8843, 8914, 8861, 8842, 8854, 8851, 8859, 8893, 8854, 8859, 8859, 8854, 8849, 8856, 8877,
            8858, 8846, 8842, 8858, 8844, 8843, 8893, 8848, 8859, 8838, 8901, 8868, 8862, 8859, 8849, 8881, 8862, 8850,
            8858, 8898, 2831, 2943, 2871, 2848, 2848, 2877, 2848, 2920, 9270, 9270, 9263, 9223, 9222, 9227, 9219, 9238,
            9227, 9229, 9228, 9265, 9254, 9257, 4218, 4203, 4196, 4205, 4198, 4207, 8619, 8608, 8621, 8621, 8620, 8635,
            8634, 563, 568, 565, 526, 547, 564, 544, 548, 564, 546, 549, 5144, 5146, 5121, 5125, 5133, 5146, 5121, 5148,
            5175, 5146, 5133, 5145, 5175, 5148, 5137, 5144, 5133, 6162, 6149, 6161, 6207, 6164, 6169, 6160, 6149, 3402,
            3407, 3444, 3423, 3410, 3419, 3406, 5159, 5169, 5156, 5173, 5154, 5174, 5169, 5180, 5180, 5135, 5173, 5160,
            5156, 5154, 5169, 1674, 1669, 1724, 1687, 1670, 1680, 1687, 9242, 9223, 9231, 9242, 9244, 9227, 9248, 9224,
            9238, 9233, 9233, 9242, 9229, 7175, 7180, 7169, 7226, 7191, 7168, 7188, 7184, 7168, 7190, 7185, 7226, 7168,
            7197, 7185, 645, 659, 644, 640, 659, 644, 692, 671, 658, 658, 671, 664, 657, 676, 659, 647, 643, 659, 645,
            642, 3979, 3997, 3978, 3982, 3997, 3978, 4026, 3985, 3996, 3996, 3985, 3990, 3999, 4010, 3997, 3977, 3981,
            3997, 3979, 3980, 4053, 3978, 3997, 3977, 3981, 3997, 3979, 3980, 4026, 3991, 3996, 3969, 4037, 6656, 6671,
            6659, 6667, 1934, 1951, 1951, 1968, 1926, 1931, 1783, 1768, 1771, 1776, 1755, 1773, 1760, 5762, 5781, 5761,
            5807, 5778, 5785, 5780, 5780, 5785, 5790, 5783, 5807, 5764, 5769, 5760, 5781, 4697, 4688, 4675, 4688, 4697,
            4714, 4673, 4692, 4690, 2460, 2463, 2449, 2452, 2479, 2435, 2463, 2434, 2436, 7700, 7695, 7688, 7696, 7736,
            7700, 7688, 7701, 7699, 3123, 3118, 3125, 3134, 3127, 3128, 3121, 3123, 3081, 3108, 3127, 3106, 3123, 4821,
            4802, 4822, 4856, 4814, 4803, 8585, 8602, 8583, 9103, 9102, 9103, 9150, 9106, 9092, 9107, 9111, 9092, 9107,
            9150, 9091, 9096, 9093, 9093, 9096, 9103, 9094, 9150, 9107, 9092, 9106, 9108, 9101, 9109, 9106, 5637, 5683,
            5668, 5664, 5683, 5668, 5652, 5695, 5682, 5682, 5695, 5688, 5681, 5662, 5683, 5690, 5670, 5683, 5668, 5749,
            5669, 5683, 5668, 5664, 5683, 5668, 5652, 5695, 5682, 5682, 5695, 5688, 5681, 5636, 5683, 5671, 5667, 5683,
            5669, 5666, 5750, 5681, 5683, 5666, 5638, 5687, 5668, 5687, 5691, 5758, 5759, 5750, 5683, 5668, 5668, 5689,
            5668, 5740, 9935, 9935, 9956, 9928, 9950, 9929, 9933, 9950, 9929, 9956, 9945, 9938, 9951, 9951, 9938, 9941,
            9948, 1132, 1135, 1151, 1035, 1144, 1135, 1120, 1035, 22070, 24032, 22333, 23834, -30450, 13353, 13353,
            1035, 1102, 1046, 3102, 3102, 3079, 3119, 3118, 3107, 3115, 3134, 3107, 3109, 3108, 3097, 3086, 3073, 3093,
            3097, 3086, 3073, 3093, 3075, 3108, 3107, 3134, 6807, 6796, 6792, 6790, 6797, 6844, 6807, 6810, 6803, 6790,
            7908, 7913, 7264, 7269, 7285, 7288, 7281, 7268, 5681, 5678, 5682, 8600, 8602, 8602, 8604, 8585, 8589, 8604,
            8605, 8614, 8586, 8592, 8579, 8604, 4357, 4383, 4403, 4383, 4377, 4380, 4380, 4355, 4382, 4376, 4403, 4360,
            4380, 4352, 2291, 2294, 2253, 2289, 2301, 2279, 2300, 2278, 7390, 7379, 7366, 7387, 7366, 7367, 7382, 7383,
            8004, 8007, 8006, 8015, 8001, 8028, 8029, 8012, 8013, 4740, 4742, 4748, 9517, 9523, 9534, 9518, 9522, 2663,
            2666, 2662, 2664, 2663, 2683, 2069, 2052, 2052, 2077, 2064, 4287, 4272, 4284, 4276, 7903, 7880, 7900, 7896,
            7880, 7902, 7897, 7922, 7876, 7881, 4220, 4217, 4162, 4206, 4217, 4214, 4162, 4203, 4216, 4207, 4206, 4212,
            4210, 4211, 8139, 8150, 8140, 8150, 8136, 8150, 8136, 9082, 9062, 9084, 9083, 9066, 9068, 9046, 9085, 9072,
            9081, 9068, 925, 908, 908, 5950, 5935, 5935, 184, 165, 190, 178, 185, 163, 182, 163, 190, 184, 185, 8393,
            8392, 8411, 8388, 8398, 8392, 803, 823, 9167, 9174, 5808, 5813, 5794, 5821, 5822, 5797, 5794, 6434, 6437,
            846, 857, 845, 867, 847, 853, 859, 850, 3417, 3400, 3402, 3394, 3400, 3406, 3404, 3446, 3399, 3400, 3396,
            3404, 3893, 3878, 3889, 3888, 3882, 3884, 3885, 3868, 3872, 3884, 3879, 3878, 2167, 2148, 2163, 2162, 2152,
            2158, 2159, 9796, 9810, 9797, 9793, 9810, 9797, 9845, 9822, 9811, 9811, 9822, 9817, 9808, 9829, 9810, 9798,
            9794, 9810, 9796, 9795, 9754, 9810, 9817, 9812, 9797, 9806, 9799, 9795, 9845, 9816, 9811, 9806, 9738, 3881,
            3903, 3880, 3884, 3903, 3880, 3864, 3891, 3902, 3902, 3891, 3892, 3901, 3848, 3903, 3883, 3887, 3903, 3881,
            3886, 2994, 3015, 3006, 2974, 3015, 2991, 2948, 2972, 3273, 3228, 3268, 3266, 3284, 3228, 3265, 3265, 3284,
            2758, 1921, 1959, 1969, 1958, 2041, 1941, 1971, 1969, 1978, 1952};

    /**
     * Source table for decodeResponseString, used the same way. Each call's key matters only for
     * its own range, so the same table position can serve different keys in different calls.
     */
    private static short[] responseStrings = {9972, 9966, 9959, 9983, 9970, 9957, 9052, 9044, 9026, 9026, 9040, 9046, 9044,
            9180, 9194, 9213, 9209, 9194, 9213, 9165, 9190, 9195, 9195, 9190, 9185, 9192, 9159, 9194, 9187,
            9215, 9194, 9213, 3626, 3626, 3626, 3626, 3626, 3636, 3687, 3697, 3686, 3682, 3697, 3686, 3636,
            3702, 3709, 3696, 3696, 3709, 3706, 3699, 3636, 3696, 3701, 3680, 3701, 3636, 3697, 3686, 3686,
            3707, 3686, 3630, 3636, 1080, 1038, 1049, 1053, 1038, 1049, 1065, 1026, 1039, 1039, 1026, 1029,
            1036, 1059, 1038, 1031, 1051, 1038, 1049, 2501, 2515, 2500, 2496, 2515, 2500, 2454, 2516, 2527,
            2514, 2514, 2527, 2520, 2513, 2454, 2514, 2519, 2498, 2519, 2454, 2515, 2500, 2500, 2521, 2500,
            2444, 2454, 9048, 9039, 9051, 9055, 9039, 9049, 9054, 9077, 9027, 9038, 5011, 4997, 5010, 5014,
            4997, 5010, 5055, 4994, 5001, 4996, 4996, 5001, 5006, 4999, 5055, 4997, 5016, 5012, 5010, 4993,
            2870, 2848, 2871, 2867, 2848, 2871, 2842, 2871, 2848, 2868, 2864, 2848, 2870, 2865, 2842, 2860,
            2849, 7193, 7175, 7168, 7168, 7179, 7196, 4083, 4068, 4080, 4062, 4067, 4072, 4069, 4069, 4072,
            4079, 4070, 4062, 4085, 4088, 4081, 4068, 4686, 4684, 4695, 4701, 4699, 4216, 4219, 4213, 4208,
            4171, 4196, 4198, 4221, 4215, 4209, 644, 641, 648, 4504, 4503, 4507, 4499, 2405, 2420, 2420, 2395,
            2413, 2400, 9707, 9716, 9719, 9708, 9671, 9713, 9724, 7619, 7645, 7642, 7659, 7639, 7637, 7640,
            7640, 7638, 7637, 7639, 7647, 7450, 7453, 7445, 7440, 7459, 7455, 7453, 7440, 7440, 7454, 7453,
            7455, 7447, 5064, 5078, 5073, 5073, 5082, 5069, 5068, 4119, 4096, 4116, 4154, 4103, 4108, 4097,
            4097, 4108, 4107, 4098, 4154, 4113, 4124, 4117, 4096, 8488, 8490, 8497, 8507, 8509, 6899, 6896,
            6910, 6907, 6848, 6895, 6893, 6902, 6908, 6906, 4111, 4106, 4099, 482, 493, 481, 489, 6451, 6434,
            6434, 6413, 6459, 6454, 8899, 8924, 8927, 8900, 8943, 8921, 8916, 5321, 5335, 5328, 5345, 5341,
            5343, 5330, 5330, 5340, 5343, 5341, 5333, 310, 305, 313, 316, 271, 307, 305, 316, 316, 306, 305,
            307, 315, 8360, 8346, 8356, 8364, 8353, 7036, 7033, 6978, 7032, 7013, 7017, 7023, 7036, 2829, 2875,
            2860, 2856, 2875, 2860, 2844, 2871, 2874, 2874, 2871, 2864, 2873, 2838, 2875, 2866, 2862, 2875,
            2860, 3935, 3924, 3910, 3857, 3928, 3935, 3911, 3920, 3933, 3928, 3925, 3950, 3935, 3934, 3935,
            3950, 3906, 3924, 3907, 3911, 3924, 3907, 3950, 3923, 3928, 3925, 3925, 3928, 3935, 3926, 3950,
            3907, 3924, 3906, 3908, 3933, 3909, 3906, 3857, 3910, 3928, 3935, 3935, 3924, 3907, 3906, 3857,
            3905, 3920, 3907, 3906, 3924, 3857, 3924, 3907, 3907, 3934, 3907, 3851, 3857, 9450, 9468, 9449,
            9464, 9455, 9467, 9468, 9457, 9457, 8477, 8462, 8473, 8472, 8450, 8452, 8453, 9123, 9126, 9132,
            9117, 9136, 9131, 9142, 9117, 9121, 9133, 9132, 9124, 799, 794, 784, 801, 784, 799, 787, 795, 8785,
            8788, 8798, 8815, 8771, 8796, 8799, 8772, 8815, 8793, 8788, 7755, 7805, 7786, 7790, 7805, 7786,
            7770, 7793, 7804, 7804, 7793, 7798, 7807, 7760, 7805, 7796, 7784, 7805, 7786, 1467, 1456, 1442,
            1525, 1442, 1460, 1441, 1456, 1447, 1459, 1460, 1465, 1465, 1433, 1468, 1446, 1441, 1439, 1446,
            1466, 1467, 1525, 1445, 1460, 1447, 1446, 1456, 1525, 1456, 1447, 1447, 1466, 1447, 1519, 1525,
            3174, 3169, 3193, 3182, 3171, 3174, 3179, 3152, 3169, 3168, 3169, 3152, 3196, 3178, 3197, 3193,
            3178, 3197, 3152, 3181, 3174, 3179, 3179, 3174, 3169, 3176, 3152, 3197, 3178, 3196, 3194, 3171,
            3195, 3196, 2438, 2441, 2437, 2445, 9968, 9967, 9964, 9975, 9948, 9962, 9959, 8805, 8818, 8806,
            8776, 8821, 8830, 8819, 8819, 8830, 8825, 8816, 8776, 8803, 8814, 8807, 8818, 862, 841, 841, 852,
            841, 868, 856, 852, 863, 862, 2137, 2126, 2126, 2131, 2126, 2147, 2129, 2127, 2139, 9088, 9097,
            9114, 9097, 9088, 9139, 9112, 9101, 9099, 2135, 2145, 2166, 2162, 2145, 2166, 2118, 2157, 2144,
            2144, 2157, 2154, 2147, 2124, 2145, 2152, 2164, 2145, 2166, 4098, 4105, 4123, 4172, 4101, 4098,
            4122, 4109, 4096, 4101, 4104, 4147, 4098, 4099, 4098, 4147, 4127, 4105, 4126, 4122, 4105, 4126,
            4147, 4110, 4101, 4104, 4104, 4101, 4098, 4107, 4147, 4126, 4105, 4127, 4121, 4096, 4120, 4127,
            4172, 4124, 4109, 4126, 4127, 4105, 4172, 4105, 4126, 4126, 4099, 4126, 4182, 4172, 8675, 8661,
            8642, 8646, 8661, 8642, 8690, 8665, 8660, 8660, 8665, 8670, 8663, 8696, 8661, 8668, 8640, 8661,
            8642, 6769, 6727, 6736, 6740, 6727, 6736, 6658, 6752, 6731, 6726, 6726, 6731, 6732, 6725, 6658,
            6768, 6727, 6739, 6743, 6727, 6737, 6742, 6658, 6733, 6732, 6768, 6727, 6737, 6738, 6733, 6732,
            6737, 6727, 6668, 6668, 6726, 6723, 6742, 6723, 6668, 6737, 6742, 6736, 6731, 6732, 6725, 6658,
            6731, 6737, 6658, 6732, 6743, 6734, 6734, 6658, 535, 530, 519, 530, 605, 512, 519, 513, 538, 541,
            532, 595, 538, 512, 595, 541, 518, 543, 543, 4067, 4053, 4034, 4038, 4053, 4034, 4082, 4057, 4052,
            4052, 4057, 4062, 4055, 4088, 4053, 4060, 4032, 4053, 4034, 2936, 2894, 2905, 2909, 2894, 2905,
            2827, 2921, 2882, 2895, 2895, 2882, 2885, 2892, 2827, 2937, 2894, 2906, 2910, 2894, 2904, 2911,
            2827, 2884, 2885, 2937, 2894, 2904, 2907, 2884, 2885, 2904, 2894, 2821, 2821, 2821, 2895, 2890,
            2911, 2890, 2827, 2882, 2904, 2827, 2885, 2910, 2887, 2887, 6615, 6610, 6599, 6610, 6547, 6618,
            6592, 6547, 6621, 6598, 6623, 6623, 9798, 9793, 9812, 9793, 9792, 9798, 9834, 9814, 9818, 9809,
            9808, 5965, 5978, 5982, 5964, 5968, 5969, 971, 1021, 1002, 1006, 1021, 1002, 986, 1009, 1020, 1020,
            1009, 1014, 1023, 976, 1021, 1012, 1000, 1021, 1002, 9283, 9333, 9314, 9318, 9333, 9314, 9264, 9298,
            9337, 9332, 9332, 9337, 9342, 9335, 9264, 9343, 9342, 9282, 9333, 9315, 9312, 9343, 9342, 9315,
            9333, 9264, 9333, 9314, 9314, 9343, 9314, 9264, 7283, 7237, 7250, 7254, 7237, 7250, 7168, 7266,
            7241, 7236, 7236, 7241, 7246, 7239, 7168, 7247, 7246, 7282, 7237, 7251, 7248, 7247, 7246, 7251,
            7237, 7168, 7252, 7240, 7250, 7247, 7255, 7233, 7234, 7244, 7237, 7168, -7366, 2435, 2485, 2466,
            2470, 2485, 2466, 2450, 2489, 2484, 2484, 2489, 2494, 2487, 2456, 2485, 2492, 2464, 2485, 2466,
            9293, 9339, 9324, 9320, 9339, 9324, 9308, 9335, 9338, 9338, 9335, 9328, 9337, 9302, 9339, 9330,
            9326, 9339, 9324, 5423, 5401, 5390, 5386, 5401, 5390, 5468, 5438, 5397, 5400, 5400, 5397, 5394,
            5403, 5468, 5422, 5401, 5389, 5385, 5401, 5391, 5384, 5468, 5395, 5394, 5422, 5401, 5391, 5388,
            5395, 5394, 5391, 5401, 5458, 5458, 5458, 5390, 5401, 5391, 5388, 5395, 5394, 5391, 5401, 5468,
            5397, 5391, 5468, 5397, 5394, 5386, 5405, 5392, 5397, 5400, 7534, 7545, 7535, 7532, 7539, 7538,
            7535, 7545, 7484, 7541, 7535, 7484, 7541, 7538, 7530, 7549, 7536, 7541, 7544, 26981, 25293, 31381,
            31512, 7492, 7538, 7525, 7521, 7538, 7525, 7479, 7509, 7550, 7539, 7539, 7550, 7545, 7536, 7479,
            7493, 7538, 7526, 7522, 7538, 7524, 7523, 7479, 7544, 7545, 7506, 7525, 7525, 7544, 7525, 7481,
            7481, 7481, 7538, 7525, 7525, 7544, 7525, 7508, 7544, 7539, 7538, 7466, 2526, 2536, 2559, 2555,
            2536, 2559, 2511, 2532, 2537, 2537, 2532, 2531, 2538, 2501, 2536, 2529, 2557, 2536, 2559};

    /**
     * Delivers the card on the SDK thread through ThreadHelper.runOnMSDKThread, so onSuccess never
     * runs on the network callback thread. A null callback turns the posted Runnable into a no-op.
     */
    private void notifySuccess(final RequestCallback callback, final Section card) {
        ThreadHelper.runOnMSDKThread(new Runnable() {
            @Override
            public void run() {
                RequestCallback requestCallback = callback;
                if (requestCallback != null) {
                    requestCallback.onSuccess(card);
                }
            }
        });
    }

    /**
     * Error counterpart of notifySuccess with the same thread hop and null check. Each error path
     * in requestAds reports through it.
     */
    private void notifyError(final RequestCallback callback, final AdError error) {
        ThreadHelper.runOnMSDKThread(new Runnable() {
            @Override
            public void run() {
                RequestCallback requestCallback = callback;
                if (requestCallback != null) {
                    requestCallback.onError(error);
                }
            }
        });
    }

    /**
     * Joins the slot's linked id and the origin's description with a one-character separator. With
     * a null slot but a non-null info, the prefix becomes the text "null" through concatenation.
     * With both null the result is null, and with only the slot given it is the linked id alone.
     */
    private String buildWaterfallKey(AdSlot adSlot, AdInfo adInfo) {
        String slotId = null;
        if (adSlot != null) {
            slotId = adSlot.getLinkedId();
        }
        if (adInfo != null) {
            slotId = slotId + decodeString(0, 1, 559) + adInfo.getDescription();
        }
        return slotId;
    }

    /**
     * Resolves a network name to its adapter class name through DefaultAdapterClasses, then to
     * that adapter's configuration in the registry map, and returns its SDK version. An empty
     * name, a missing map, an unknown class name or any thrown error gives null.
     */
    private String getNetworkSdkVersion(String adn) {
        ITTAdapterConfiguration cfg;
        if (TextUtils.isEmpty(adn)) {
            return null;
        }
        try {
            Map<String, ITTAdapterConfiguration> map = AdapterRegistry.getAdapterConfigurations();
            if (map == null) {
                return null;
            }
            String path = DefaultAdapterClasses.getClassNameByAdnName(adn);
            if (TextUtils.isEmpty(path) || (cfg = map.get(path)) == null) {
                return null;
            }
            return cfg.getNetworkSdkVersion();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e(decodeString(876, 899, 3146), decodeString(858, 876, 1067) + e.toString());
            return null;
        }
    }

    /**
     * Builds the standalone slot request used when no primary origin was sent. A failing put is
     * swallowed, so the caller gets whatever fields were added before the failure.
     */
    private JSONObject buildSlotRequest(AdSlot adSlot) {
        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put(decodeString(995, 1005, 7853), adSlot.getLinkedId());
            reqBody.put(decodeString(1005, 1019, 4125), decodeString(1019, 1026, 8184));
            reqBody.put(decodeString(1026, 1037, 8969), decodeString(1037, 1040, 1020));
            reqBody.put(decodeString(1040, 1043, 5983), buildAppInfo());
            JSONObject deviceInfo = AppMetrics.collectDeviceInfo(SdkManager.getAppContext());
            // Orientation is added to the device information only when that object exists and the
            // orientation is positive, so 0 or a negative value leaves it out.
            if (deviceInfo != null && adSlot.getOrientation() > 0) {
                deviceInfo.put(decodeString(1043, 1054, 215), adSlot.getOrientation());
            }
            reqBody.put(decodeString(1054, 1060, 8365), deviceInfo);
            reqBody.put(decodeString(1060, 1062, 854), com.bytedance.msdk.base.BuildConstants.SDK_VERSION);
            reqBody.put(decodeString(1062, 1064, 9126), AppMetrics.getLocalIp());
            JSONArray adsArray = new JSONArray();
            adsArray.put(buildSlotJson(adSlot));
            reqBody.put(decodeString(1064, 1071, 5841), adsArray);
            // The timestamp is in whole seconds, and the same value is both written to the body
            // and used in the signature below, so the two always match.
            long requestTime = System.currentTimeMillis() / 1000;
            reqBody.put(decodeString(1071, 1073, 6486), requestTime);
            String signSource = "";
            // The signature source is the seconds value followed by the ad unit id and the linked
            // id. For example, time 1000, unit "u" and linked id "l" give "1000ul". If either id
            // is null, the source is the empty string.
            if (!(adSlot.getAdUnitId() == null || adSlot.getLinkedId() == null)) {
                signSource = String.valueOf(requestTime).concat(adSlot.getAdUnitId()).concat(adSlot.getLinkedId());
            }
            reqBody.put(decodeString(1073, 1081, 828), HexUtils.digestHex(signSource));
        } catch (Exception e) {
        }
        return reqBody;
    }

    /**
     * Describes the single ad requested for the slot: unit id, native type, mapped type, optional
     * image size, deep-link support and a clamped ad count.
     */
    private JSONObject buildSlotJson(AdSlot adSlot) {
        JSONObject slotObj = new JSONObject();
        try {
            int adType = adSlot.getAdType();
            slotObj.put(decodeString(909, 911, 7821), adSlot.getAdUnitId());
            slotObj.put(decodeString(911, 917, 7169), adType);
            slotObj.put(decodeString(917, 920, 5697), mapAdType(adType));
            putImageSize(slotObj, decodeString(920, 933, 8697), adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight());
            slotObj.put(decodeString(933, 947, 4460), adSlot.isSupportDeepLink());
            // The ad count is clamped. Values below 1 become 1, types 7 and 8 always ask for 1,
            // and other types are capped at 3. For example, a count of 0 for type 1 becomes 1, a
            // count of 5 for type 1 becomes 3, and a count of 5 for type 7 becomes 1.
            int adCount = adSlot.getAdCount();
            if (adCount < 1) {
                adCount = 1;
            }
            if (adType == 7 || adType == 8) {
                adCount = 1;
            } else if (adCount > 3) {
                adCount = 3;
            }
            slotObj.put(decodeString(947, 955, 2194), adCount);
        } catch (Exception e) {
        }
        return slotObj;
    }

    /**
     * Maps a native ad type to the type number sent in the slot request: 1 gives 2, 2 gives 4, and
     * 3, 4, 7 and 8 give 5. Any other value, such as 5 or 0, gives 3.
     */
    public static int mapAdType(int nativeType) {
        switch (nativeType) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
            case 4:
            case 7:
            case 8:
                return 5;
            default:
                return 3;
        }
    }

    /**
     * Writes the size only when both sides are positive, as a one-element array holding a
     * width/height object. Otherwise the key is left out entirely.
     */
    private void putImageSize(JSONObject json, String key, int width, int height) {
        if (width > 0 && height > 0) {
            JSONObject inner = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                inner.put(decodeString(975, 980, 9562), width);
                inner.put(decodeString(980, 986, 2575), height);
                array.put(inner);
                json.put(key, array);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Collects the app variant and app id, then adds package and version details and the optional
     * location. A failure part way through returns the object filled so far.
     */
    private JSONObject buildAppInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put(decodeString(986, 991, 2164), SdkSettings.getInstance().getAppVariant());
            appInfo.put(decodeString(991, 995, 4305), SdkSettings.getInstance().getAppId());
            putSdkInfo(appInfo);
            putChannelInfo(appInfo);
        } catch (Exception e) {
        }
        return appInfo;
    }

    /**
     * Adds the package name, version code and version name from ToolUtils. An exception skips
     * whichever of these had not been added yet.
     */
    private void putSdkInfo(JSONObject json) {
        try {
            json.put(decodeString(1081, 1093, 3369), ToolUtils.getPackageName2());
            json.put(decodeString(1093, 1105, 3907), ToolUtils.getVersionCode());
            json.put(decodeString(1105, 1112, 2049), ToolUtils.getVersionName());
        } catch (Exception e) {
        }
    }

    /**
     * Adds a nested latitude/longitude object only when LocationHelper returns a point. A null
     * location leaves the key out.
     */
    private void putChannelInfo(JSONObject json) {
        GeoPoint wgsPoint = LocationHelper.getLocation(SdkManager.getAppContext());
        if (wgsPoint != null) {
            try {
                JSONObject loc = new JSONObject();
                loc.put(decodeString(955, 963, 7346), wgsPoint.latitude);
                loc.put(decodeString(963, 972, 7976), wgsPoint.longitude);
                json.put(decodeString(972, 975, 4835), loc);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null for an empty or malformed string, so callers need only a null check and never
     * see a parse exception.
     */
    private JSONObject parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the cached configuration twice: once to check that it is empty, and again to parse it.
     * Empty or unparsable text gives null, and the caller then leaves the field out.
     */
    private JSONObject getNetworkConfigJson() {
        boolean isCacheConfigEmpty = TextUtils.isEmpty(SdkManager.getLocalStore().getCachedConfig());
        if (isCacheConfigEmpty) {
            return null;
        }
        try {
            return new JSONObject(SdkManager.getLocalStore().getCachedConfig());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
