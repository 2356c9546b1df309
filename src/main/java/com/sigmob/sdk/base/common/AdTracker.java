package com.sigmob.sdk.base.common;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.common.mta.PointEntitySigmob;
import com.sigmob.sdk.common.mta.PointEntitySigmobError;

/**
 * Makes the event points of an ad. Without a callback the point is committed at once; with one,
 * the callback gets the point to fill in and commits it itself when it wants it sent.
 */
public class AdTracker {

    public static void track(String category, String subCategory, BaseAdUnit adUnit) {
        track(category, subCategory, adUnit, null);
    }

    public static void track(String category, String subCategory, BaseAdUnit adUnit, TrackCallback callback) {
        PointEntitySigmob point = new PointEntitySigmob(category, subCategory);
        fill(point, adUnit);
        deliver(point, callback);
    }

    public static void track(String category, int errorCode, String errorMessage, BaseAdUnit adUnit, TrackCallback callback) {
        PointEntitySigmobError point = new PointEntitySigmobError(category, errorCode, errorMessage);
        fill(point, adUnit);
        deliver(point, callback);
    }

    private static void fill(PointEntitySigmob point, BaseAdUnit adUnit) {
        if (adUnit != null) {
            point.setCrid(adUnit.getCrid());
            point.setRequest_id(adUnit.getRequestId());
        }
    }

    private static void deliver(PointEntitySigmob point, TrackCallback callback) {
        if (callback == null) {
            point.commit();
        } else {
            callback.onTrack(point);
        }
    }

    public interface TrackCallback {
        void onTrack(Object point);
    }
}
