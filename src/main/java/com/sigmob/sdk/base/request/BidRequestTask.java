/*
 * Sends one protobuf bid request through the volley-based BaseRequest and turns the reply into ad
 * units for an AdLoader callback. When the body is needed, getBody runs initBuilders to fill the
 * app, device, slot and network builders from the LoadAdRequest, then assembles and encodes a
 * BidRequest. parseNetworkResponse decodes the reply bytes into a BidResponse. deliverResponse or
 * deliverError then reports the outcome through the callback, which is the only way results leave
 * this class.
 */
package com.sigmob.sdk.base.request;

import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.common.RecordStore;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.ClientInfo;
import com.sigmob.sdk.common.models.ModelBuilderCreator;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.models.sigdsp.pb.Ad;
import com.sigmob.sdk.common.models.sigdsp.pb.AdCache;
import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.App;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.BidResponse;
import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.common.models.sigdsp.pb.HeaderBidding;
import com.sigmob.sdk.common.models.sigdsp.pb.Network;
import com.sigmob.sdk.common.network.BaseRequest;
import com.sigmob.sdk.common.utils.Preconditions;
import com.sigmob.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class BidRequestTask extends BaseRequest<BidResponse> {

  // String literals are stored XOR-encoded and decoded on use.
  private static short[] encodedChars = {1617, 1620, 1603, 1552, 1634, 1621, 1603, 1600, 1631, 1630, 1603, 1621, 1552, 1603,
          1604, 1617, 1602, 1604, 1095, 1110, 1110, 1098, 1103, 1093, 1095, 1106, 1103, 1097, 1096, 1033, 1097, 1093,
          1106, 1091, 1106, 1035, 1109, 1106, 1108, 1091, 1095, 1099, 3419, 3422, 3401, 3354, 3432, 3423, 3401, 3402,
          3413, 3412, 3401, 3423, 3328, 3354, 6855, 6844, 3243, 9372, 9369, 9358, 9437, 9391, 9368, 9358, 9357, 9362,
          9363, 9358, 9368, 9415, 9437, 9368, 9359, 9359, 9362, 9359, 9437, 2256, 2267, 2262, 2272, 2263, 2241, 2242,
          2269, 2268, 2241, 2263, 2194, 2267, 2241, 2194, 2268, 2247, 2270, 2270, 3499, 3534, 3545, 3545, 3524, 3545,
          3540, 3544, 3522, 3532, 3526, 3524, 3529, 3540, 3525, 3534, 3551, 3548, 3524, 3545, 3520, 3499, 4744, 4767,
          4739, 4742, 4750, 4751, 4760, 4810, 4779, 4750, 4761, 4810, 4794, 4741, 4761, 4766, 4810, 4751, 4740, 4766,
          4760, 4755, 4810, 4748, 4747, 4739, 4742, 4810, 3633, 3682, 3700, 3711, 3701, 3633, 3667, 3704, 3701, 3633,
          3683, 3700, 3680, 3684, 3700, 3682, 3685, 3627, 3633};
  private final AdLoader.AdLoadCallback callback;
  private final Map<String, AdCache> adCaches;
  private final String placementId;
  private final int adType;
  private final LoadAdRequest loadRequest;

  /**
   * Filled by initBuilders and read only by getBody, which calls initBuilders first, so each
   * getBody call starts from newly created builders.
   */
  private App.Builder appBuilder;
  private Device.Builder deviceBuilder;
  private AdSlot.Builder adSlotBuilder;
  private Network.Builder networkBuilder;


  @Override
  protected void deliverResponse(BidResponse response) {

    // A null response skips straight to the information-loss error at the end of the method.
    if (response != null) {
      SigmobLog.d(decode(42, 56, 3386) + System.currentTimeMillis() + decode(56, 58, 6887) + response + decode(58, 59, 3318));

      // The request id is stored before the empty check, so the LoadAdRequest carries it even when
      // no ad comes back.
      loadRequest.setRequestId(response.request_id);

      // An empty ad list passes on the server's own error_code and request id with a null message.
      if (response.ads.size() <= 0) {
        callback.onError(response.error_code, null, response.request_id, loadRequest);
        return;
      }

      try {
        List<BaseAdUnit> bids = new ArrayList<>();


        for (int i = 0; i < response.ads.size(); i++) {
          Ad ad = response.ads.get(i);

          // An ad is kept only if its ad_type equals the requested type, its crid is non-empty and
          // it has at least one material; from three ads where one has another ad_type, onSuccess
          // gets two units, and it still runs with an empty list when none pass.
          if (ad != null && ad.ad_type == loadRequest.getAdType() && !TextUtils.isEmpty(ad.crid) && ad.materials.size() != 0) {

            BaseAdUnit baseAdUnit = BaseAdUnit.adUnit(ad, response.request_id, loadRequest.getLoadId(), response.slot_ad_setting);

            bids.add(baseAdUnit);
          }
        }

        callback.onSuccess(bids, loadRequest);
        // Returning here keeps a successful delivery from falling through to the error call below.
        return;
      } catch (Throwable e) {
        // If building any unit throws, the partial list is dropped and the information-loss error
        // below is reported instead.
        SigmobLog.e(decode(59, 79, 9469), e);
      }

    }
    callback.onError(SigmobError.ERROR_SIGMOB_INFORMATION_LOSE.getErrorCode(), decode(79, 98, 2226), null, loadRequest);
  }


  /**
   * Builds the request parts for the slot's ad type: type 2 asks for splash image, video and HTML
   * materials, types 1 and 4 ask for the video creative types, and any other type adds no material
   * or creative types.
   */
  private void initBuilders() {
    appBuilder = ModelBuilderCreator.createApp();
    try {
      appBuilder.app_id(ClientInfo.getInstance().getAppId());
    } catch (Throwable e) {
      SigmobLog.e(e.getMessage());
    }

    deviceBuilder = ModelBuilderCreator.createDevice();
    // This local DeviceId builder shadows the deviceBuilder field, which is why the field is
    // reached through this below.
    DeviceId.Builder deviceBuilder = ModelBuilderCreator.createDeviceId();

    if (loadRequest != null && !TextUtils.isEmpty(loadRequest.getUserId())) {
      deviceBuilder.user_id(loadRequest.getUserId());
    }
    this.deviceBuilder.did(deviceBuilder.build());

    networkBuilder = ModelBuilderCreator.createNetwork();
    adSlotBuilder = ModelBuilderCreator.createAdSlot();
    adSlotBuilder.adslot_type.add(adType);


    if (adType == 2) {

      adSlotBuilder.material_type.add(com.sigmob.sdk.splash.SplashMaterialType.IMAGE.getValue());
      adSlotBuilder.material_type.add(com.sigmob.sdk.splash.SplashMaterialType.VIDEO.getValue());
      adSlotBuilder.material_type.add(com.sigmob.sdk.splash.SplashMaterialType.HTML.getValue());

      adSlotBuilder.creative_type.add(RecordStore.SPLASH_IMAGE.getValue());
      adSlotBuilder.creative_type.add(RecordStore.SPLASH_VIDEO.getValue());
    } else if (adType == 1 || adType == 4) {

      adSlotBuilder.creative_type.add(RecordStore.VIDEO_WITH_HTML.getValue());
      adSlotBuilder.creative_type.add(RecordStore.VIDEO_WITH_ENDCARD.getValue());
      adSlotBuilder.creative_type.add(RecordStore.VIDEO_WITH_HTML_SOURCE.getValue());
      adSlotBuilder.creative_type.add(RecordStore.VIDEO_WITH_TEMPLATE.getValue());
      adSlotBuilder.creative_type.add(RecordStore.VIDEO_WITH_INTERACTION.getValue());
    }

    // Ad caches are attached for every ad type except 2.
    if (adType != 2) {
      adSlotBuilder.ad_caches(adCaches);
    }

    adSlotBuilder.sdk_strategy_index(1);

    if (!TextUtils.isEmpty(placementId))
      adSlotBuilder.adslot_id(placementId);

    if (loadRequest != null) {
      adSlotBuilder.latest_crid(loadRequest.getLastCrid());
      adSlotBuilder.latest_camp_id(loadRequest.getLastCampid());
      adSlotBuilder.ad_count(loadRequest.getAdCount());
    }
  }

  @Override
  public byte[] getBody() {

    // Must run before the builders are read; without it they start null, building throws inside
    // the try, and null is returned as the body.
    initBuilders();

    BidRequest httpBody = null;

    try {
      BidRequest.Builder bidRequest = ModelBuilderCreator.createBidRequest();
      bidRequest.app(appBuilder.build());
      bidRequest.slots.add(adSlotBuilder.build());
      bidRequest.device(deviceBuilder.build());
      bidRequest.network(networkBuilder.build());

      // Options with null values are dropped and the rest are sent via toString; the expired flag,
      // scene type and mediation flag are set only when options exist.
      if (loadRequest != null && loadRequest.getOptions() != null) {
        Map<String, String> options = new HashMap<>();
        Set<String> keys = loadRequest.getOptions().keySet();
        for (String k :
                keys) {
          if (loadRequest.getOptions().get(k) != null) {
            options.put(k, loadRequest.getOptions().get(k).toString());
          }
        }
        bidRequest.options(options);
        bidRequest.ad_is_expired = loadRequest.isExpired();
        bidRequest.request_scene_type = loadRequest.getRequest_scene_type();

        // The wire field is the inverse of the request flag, so a request that uses mediation
        // sends false.
        bidRequest.disable_mediation = !loadRequest.isUseMediation();
      }

      // A header bidding block is sent only when a non-empty bid token is present.
      if (loadRequest != null && !TextUtils.isEmpty(loadRequest.getBidToken())) {
        HeaderBidding.Builder builder = new HeaderBidding.Builder();
        builder.bid_token(loadRequest.getBidToken());
        bidRequest.header_bidding(builder.build());
      }
      httpBody = bidRequest.build();

    } catch (Throwable e) {
      SigmobLog.e(e.getMessage());
    }

    // Any exception while building leaves httpBody null, so the error is logged and no body is
    // returned.
    if (httpBody == null) {
      SigmobLog.e(decode(120, 148, 4842));
      return null;
    }

    SigmobLog.d(getUrl() + decode(148, 167, 3601) + httpBody.toString());

    byte[] encoded = httpBody.encode();
    return encoded;

  }

  /**
   * loadRequest is read at once, so it must not be null; the callback and ad caches are kept as
   * given for later use.
   */
  public BidRequestTask(String adTag, Map<String, AdCache> adCaches, LoadAdRequest loadRequest, AdLoader.AdLoadCallback callback) {
    super(adTag, 1, null);
    Preconditions.NoThrow.checkNotNull(callback);
    this.placementId = loadRequest.getPlacementId();
    this.callback = callback;
    this.adType = loadRequest.getAdType();
    this.adCaches = adCaches;
    this.loadRequest = loadRequest;
    // Ten seconds become a 10000 ms timeout with 2 retries, and a backoff multiplier of 0 keeps
    // every retry at the same timeout.
    this.setRetryPolicy(new com.sigmob.volley.DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis((long) 10), 2, 0.0F));
    // Responses are not cached, so each load reaches the server.
    this.setShouldCache(false);

  }

  @Override
  protected com.sigmob.volley.Response<BidResponse> parseNetworkResponse(com.sigmob.volley.NetworkResponse networkResponse) {

    try {
      SigmobLog.d(decode(0, 18, 1584) + System.currentTimeMillis());
      // Bytes that decode to null, or that make decoding throw, both end as a ParseError, which
      // deliverError reports as information loss.
      BidResponse bidResponse = BidResponse.ADAPTER.decode(networkResponse.data);
      return bidResponse != null ? com.sigmob.volley.Response.success(bidResponse, com.sigmob.volley.toolbox.HttpHeaderParser.parseCacheHeaders(networkResponse)) : com.sigmob.volley.Response.error(new com.sigmob.volley.ParseError(networkResponse));
    } catch (Throwable e) {
      SigmobLog.e(e.getMessage());
      return com.sigmob.volley.Response.error(new com.sigmob.volley.ParseError(e));
    }

  }

  @Override
  public void deliverError(VolleyError error) {

    // Parse failures map to the information-loss code; every other volley error is logged with the
    // placement id and reported as a network error.
    if (error instanceof com.sigmob.volley.ParseError) {
      callback.onError(SigmobError.ERROR_SIGMOB_INFORMATION_LOSE.getErrorCode(), error.getMessage(), null, loadRequest);
    } else {
      SigmobLog.e(placementId + decode(98, 120, 3467) + error.getMessage());
      callback.onError(SigmobError.ERROR_SIGMOB_NETWORK.getErrorCode(), error.getMessage(), null, loadRequest);

    }

  }

  @Override
  public String getBodyContentType() {
    // The content type is the decoded string from slice 18 to 42.
    return decode(18, 42, 1062);
  }

  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (encodedChars[start + index] ^ key);
    }
    return new String(chars);
  }

}
