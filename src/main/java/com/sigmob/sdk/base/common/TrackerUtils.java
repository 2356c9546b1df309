package com.sigmob.sdk.base.common;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.volley.NetworkResponse;
import com.sigmob.volley.VolleyError;

/**
 * Records the outcome of each tracking request.
 */
public class TrackerUtils {

    /**
     * A tracker that was answered, or failed with the given error.
     */
    public static void reportResult(StrategyItem item, String url, BaseAdUnit adUnit, NetworkResponse response, VolleyError error) {
        SigmobLog.d("tracker " + item.getEvent() + " " + url + " status " + (response != null ? response.statusCode : -1)
                + (error != null ? " error " + error.getMessage() : "") + (adUnit != null ? " crid " + adUnit.getCrid() : ""));
    }

    /**
     * A tracker that failed, or could not be sent (error null).
     */
    public static void reportResult(StrategyItem item, String url, BaseAdUnit adUnit, VolleyError error) {
        reportResult(item, url, adUnit, error != null ? error.networkResponse : null, error != null ? error : new VolleyError("not sent"));
    }
}
