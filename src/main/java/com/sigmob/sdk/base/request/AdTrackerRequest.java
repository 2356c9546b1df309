/*
 * Sends ad-tracking URLs as high-priority, uncached network requests and manages their retries
 * through StrategyItem records. sendTrackers and sendTrackersFor fetch the items an ad unit holds
 * for a tracking key, register a macro key, and pass each item to dispatch. dispatch expands
 * macros, builds a request with a per-item listener and adds it to the strategy queue. On failure,
 * the listener either records a fresh item for a later replay, or counts the attempt on a replayed
 * item and then deletes or reschedules it. flushExpiredTrackers replays stored items through the
 * same dispatch path without an ad unit.
 */
package com.sigmob.sdk.base.request;

import android.text.TextUtils;
import android.util.Log;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.common.StrategyItem;
import com.sigmob.sdk.base.common.TrackerUtils;
import com.sigmob.sdk.base.common.TrackingKey;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.SigMacroCommon;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.thread.ThreadHelper;
import com.sigmob.sdk.common.database.DatabaseHelper;
import com.sigmob.sdk.common.network.BaseRequest;
import com.sigmob.sdk.common.network.RequestManager;
import com.sigmob.volley.VolleyError;

import java.util.List;

public class AdTrackerRequest extends BaseRequest {

    private static int requestCount = 0;
    /**
     * Receives both success and error callbacks; notifyListener reads it under the base request's
     * lock.
     */
    private final ResponseListener listener;

    public interface ResponseListener extends com.sigmob.volley.Response.ErrorListener {
        void onSuccess(com.sigmob.volley.NetworkResponse networkResponse);
    }

    public AdTrackerRequest(String url, int retries, int soTimeout, final ResponseListener listener) {
        super(url, 0, listener);
        this.listener = listener;
        // Clamps retries to 0..3: a negative value gives 0, values 0 to 3 are kept, and anything
        // larger becomes 3, so retries of 5 yields 3.
        int retryLimit = 3;
        if (retries < 0) {
            retryLimit = 0;
        } else if (retries <= 3) {
            retryLimit = retries;
        }
        // Server errors are retried as well, and caching is off so every tracker hit reaches the
        // network.
        this.setShouldRetryServerErrors(true);
        this.setRetryPolicy(new com.sigmob.volley.DefaultRetryPolicy(soTimeout, 10000, retryLimit, 0.0F));
        this.setShouldCache(false);
    }

    public AdTrackerRequest(String url, int retries, final ResponseListener listener) {
        this(url, retries, 10000, listener);
    }

    /*
     * Sends the request for a tracker item; markSent is skipped when allowDebounce is set.
     */
    public static void dispatch(final StrategyItem item, final BaseAdUnit adUnit, boolean allowDebounce) {
        // Only tracker items that are not yet done are sent; anything else returns without
        // reporting a result.
        if (item == null) return;
        if (item.getType() != StrategyItem.Type.TRACKER) return;
        if (item.isDone()) return;

        final String requestUrl;
        // Macros are expanded only when an ad unit is given; flushExpiredTrackers passes null, so
        // the stored URL is sent unchanged.
        if (adUnit != null) {
            requestUrl = adUnit.getMacroCommon().macroProcess(item.getUrl());
        } else {
            requestUrl = item.getUrl();
        }

        if (!allowDebounce) {
            item.markSent();
        }

        // A non-null timestamp marks an item replayed from storage. Such a request gets zero
        // queue-level retries because its attempt counter drives retries instead, while a fresh
        // item uses its own retry count.
        final Long timestamp = item.getTimestamp();
        final boolean retrying = timestamp != null;
        final int retries = !retrying ? item.getRetries() : 0;
        final ResponseListener listener = new ResponseListener() {
            private final short[] encodedChars = new short[]{8317, 8312, 8296, 8302, 8317, 8319, 8311, 8313, 8302, 350, 329, 344, 350, 341, 268, 383, 329, 322, 328, 268, 351, 345, 335, 335, 329, 351, 351, 268};

            @Override
            public void onSuccess(com.sigmob.volley.NetworkResponse networkResponse) {
                TrackerUtils.reportResult(item, requestUrl, adUnit, networkResponse, null);

                // A successful replay removes the stored item off the calling thread so it is not
                // sent again.
                if (retrying) {
                    Log.i(decode(0, 9, 8220), decode(9, 28, 300) + requestCount);
                    ThreadHelper.execute(new Runnable() {
                        @Override
                        public void run() {
                            item.delete();
                        }
                    });
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                com.sigmob.volley.NetworkResponse networkResponse = error.networkResponse;

                // A failure is recorded only when the item allows retries or is already a replay;
                // otherwise the error is just reported.
                if (item.getRetries() > 0 || retrying) {

                    ThreadHelper.execute(new Runnable() {
                        @Override
                        public void run() {

                            // First failure of a fresh item: the expanded URL is stored as the
                            // retry URL, so a later replay needs no ad unit.
                            if (!retrying) {
                                item.setRetryUrl(requestUrl);
                                item.setCallback((DatabaseHelper.Callback) null);

                            } else {
                                // On a replay failure the attempt count grows by one, and the item
                                // is dropped once it reaches the configured maximum. With a
                                // maximum of 3, going from 2 to 3 deletes the item, while going
                                // from 1 to 2 schedules another retry.
                                item.incrementAttempts();

                                int maxAttempts = SDKConfig.sharedInstance().getAdTrackerMaxRetryNum();
                                if (item.getAttempts() >= maxAttempts) {
                                    item.delete();
                                } else {
                                    item.scheduleRetry();
                                }
                            }
                        }
                    });
                }

                // Every error is reported, whether or not a retry was recorded.
                TrackerUtils.reportResult(item, requestUrl, adUnit, error);
                SigmobLog.e(error.getMessage());
            }

            // Builds a string by XOR-ing encodedChars from index i up to, but not including, i2
            // with i3. This copy reads the listener's own array, not the class-level one.
            private String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                int i4 = 0;
                while (i4 < i2 - i) {
                    cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
                    i4++;
                }
                return new String(cArr);
            }
        };

        AdTrackerRequest req = new AdTrackerRequest(requestUrl, retries, listener);

        // Without a strategy queue nothing is sent, but the result is still reported with no
        // response.
        if (RequestManager.getStrategyQueue() == null) {
            TrackerUtils.reportResult(item, requestUrl, adUnit, null);
            SigmobLog.e(decode(19, 39, 8115));
        } else {
            RequestManager.getStrategyQueue().add(req);
        }
    }



    /**
     * Purges old entries first, dispatches the remaining expired ones with no ad unit (so each is
     * marked sent), then updates the expiry time from config.
     */
    public static void flushExpiredTrackers() {

        final List<StrategyItem> strategyItems;

        StrategyItem.deleteExpired(3000L);

        RequestManager.getStrategyQueue().getSequenceNumber();

        strategyItems = StrategyItem.findExpired(3000, SDKConfig.sharedInstance().getADTrackerExpiredTime());

        for (StrategyItem item : strategyItems) {
            dispatch(item, null, false);
        }

        StrategyItem.setExpiredTime(SDKConfig.sharedInstance().getADTrackerExpiredTime());

    }

    /**
     * Returns -1 for a null ad unit or an empty key, -2 when the unit has no items for the key,
     * and 0 after dispatching every item.
     */
    public static int sendTrackers(final BaseAdUnit adUnit, String key, boolean support_easy_link) {
        if (adUnit == null || TextUtils.isEmpty(key)) {
            return -1;
        } else if (TextUtils.isEmpty(key)) {
            return -1;
        } else {
            final List<StrategyItem> strategyItems = adUnit.getAdTracker(key);

            if (strategyItems == null || strategyItems.isEmpty()) {
                return -2;
            } else {
                for (StrategyItem item : strategyItems) {
                    if (support_easy_link) {
                        item.setSource(decode(0, 2, 2981));
                    }

                    SigMacroCommon macroCommon = adUnit.getMacroCommon();

                    // The macro key is added again on each pass, before dispatch expands that
                    // item's URL.
                    if (macroCommon instanceof SigMacroCommon) {
                        ((SigMacroCommon) macroCommon).addMarcoKey(decode(2, 18, 8868), decode(18, 19, 1636));
                    }

                    dispatch(item, adUnit, false);
                }
            }

        }

        return 0;
    }

    public static void sendTrackersFor(final BaseAdUnit adUnit,  final TrackingKey key) {
        sendTrackersFor(adUnit,key,false);
    }

    public static void sendTrackersFor(final BaseAdUnit adUnit,
                                       final TrackingKey key,boolean allowDebounce) {
        // Unlike sendTrackers, invalid input or a missing item list returns silently with no
        // status code.
        if (key == null || adUnit == null) return;
        if (TextUtils.isEmpty(key.getKey())) return;

        final List<StrategyItem> items = adUnit.getAdTracker(key.getKey());
        if (items == null) return;

        for (StrategyItem item : items) {

            SigMacroCommon macroCommon = adUnit.getMacroCommon();

            if (macroCommon instanceof SigMacroCommon) {
                ((SigMacroCommon) macroCommon).addMarcoKey(decode(39, 55, 9393), decode(55, 56, 519));
            }

            dispatch(item, adUnit, allowDebounce);
        }
    }


    /**
     * Passes the raw response through unparsed and with no cache entry, in line with the disabled
     * cache.
     */
    @Override
    protected com.sigmob.volley.Response<com.sigmob.volley.NetworkResponse> parseNetworkResponse(com.sigmob.volley.NetworkResponse response) {
        return com.sigmob.volley.Response.success(response, null);
    }

    @Override
    public int getPriority() {
        return 100;
    }

    /**
     * Logs the failing URL before the base class forwards the error to the listener.
     */
    @Override
    public void deliverError(VolleyError error) {
        SigmobLog.e(decode(56, 71, 2472) + getUrl() + decode(71, 76, 8433));
        super.deliverError(error);
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse always wraps the raw NetworkResponse.
        notifyListener((com.sigmob.volley.NetworkResponse) response);
    }

  /**
   * Copies the listener under the lock and calls it outside the lock; a null listener is skipped.
   */
  protected void notifyListener(com.sigmob.volley.NetworkResponse response) {
      ResponseListener mListener;
      synchronized (this.lock) {
          mListener = this.listener;
      }

      SigmobLog.i(decode(76, 91, 9600) + getUrl() + decode(91, 99, 6068));

      if (mListener != null)
          mListener.onSuccess(response);
    }


    /**
     * Same XOR scheme as the listener's decode, but over the class-level encodedChars.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        int i4 = 0;
        while (i4 < i2 - i) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            i4++;
        }
        return new String(cArr);
    }

    private static short[] encodedChars = new short[]{3023, 3030, 8955, 8948, 8936, 8933, 8957, 8930, 8941, 8950, 8951, 8944, 8930, 8950, 8933, 8937, 8929, 8955, 1621, 8161, 8150, 8130, 8134, 8150, 8128, 8135, 8162, 8134, 8150, 8134, 8150, 8083, 8154, 8128, 8083, 8157, 8134, 8159, 8159, 9454, 9441, 9469, 9456, 9448, 9463, 9464, 9443, 9442, 9445, 9463, 9443, 9456, 9468, 9460, 9454, 566, 2523, 2509, 2502, 2508, 2440, 2524, 2522, 2505, 2507, 2499, 2497, 2502, 2511, 2450, 2440, 8401, 8343, 8336, 8344, 8349, 9715, 9701, 9710, 9700, 9632, 9716, 9714, 9697, 9699, 9707, 9705, 9710, 9703, 9658, 9632, 6036, 6087, 6081, 6103, 6103, 6097, 6087, 6087};
}
