/*
 * Checks an ad request URL and queues a bid request task, sending every early failure to the same
 * callback error path. load first needs a request queue from RequestManager and a URL host that
 * RequestUtils.isAllowed accepts. Only then does it build a BidRequestTask with ConfigInfo's ad
 * caches and add it to the queue, which later calls the callback's onSuccess or onError. decode
 * rebuilds each message by XORing a slice of encodedChars with a key.
 */
package com.sigmob.sdk.base.request;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.common.ConfigInfo;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.network.RequestManager;
import com.sigmob.sdk.common.network.RequestUtils;

import java.net.URL;
import java.util.List;

public class AdLoader {

  // String literals are stored XOR-encoded and decoded on use.
  private static short[] encodedChars = {2549, 2530, 2550, 2546, 2530, 2548, 2547, 2471, 2550, 2546, 2530, 2546, 2530, 2471,
          2542, 2548, 2471, 2537, 2546, 2539, 2539, 8371, 8376, 8361, 8362, 8370, 8367, 8374, 8445, 8372, 8366, 8445,
          8377, 8372, 8366, 8382, 8370, 8371, 8371, 8376, 8382, 8361, 8372, 8370, 8371};

  public static void load(String adRequestURL, LoadAdRequest request, AdLoadCallback callback) {
    // Without a queue nothing can be sent, so the caller gets a network error code and a null
    // request id; a null callback makes every failure silent.
    if (RequestManager.getConfigQueue() == null) {
      if (callback != null)
        callback.onError(SigmobError.ERROR_SIGMOB_NETWORK.getErrorCode(), decode(0, 21, 2439), null, request);
      return;
    }

    try {
      // A malformed URL throws here and reaches the catch block, which reports the exception
      // message as a network error.
      URL _url = new URL(adRequestURL);
      String domain_name = _url.getHost();
      if (!RequestUtils.isAllowed(domain_name)) {
        if (callback != null)
          callback.onError(SigmobError.ERROR_SIGMOB_NETWORK.getErrorCode(), decode(21, 45, 8413), null, request);
        return;
      }

      BidRequestTask task = new BidRequestTask(adRequestURL, ConfigInfo.getInstance().getAdCaches(), request, callback);

      RequestManager.getConfigQueue().add(task);

    } catch (Throwable e) {

      SigmobLog.e(e.getMessage());
      if (callback != null)
        callback.onError(SigmobError.ERROR_SIGMOB_NETWORK.getErrorCode(), e.getMessage(), null, request);
    }

  }

  /**
   * Output char i is encodedChars[start + i] XOR key, so slice 0 to 21 yields a 21-character
   * string.
   */
  private static String decode(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (encodedChars[start + index] ^ key);
    }
    return new String(chars);
  }


  public interface AdLoadCallback {

    public void onSuccess(List<BaseAdUnit> bidResponse, LoadAdRequest request);

    public void onError(int errorCode, String errorMesssage, String requestId, LoadAdRequest request);

  }
}
