/*
 * Sets the price of a multi-bidding ad by looking up the ad's level tag in the ad info extras map
 * and parsing the mapped string as a double. A null ad info, a missing tag, a missing map or a
 * missing value sets the price to 0. A missing tag or map also stores an error message. When
 * isReport is true, the last three cases are reported through AdReporter with their error codes.
 */
package mediation.sdk.core.util;

import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.Map;

import ads.sdk.core.settings.model.AdInfo;
import app.ads.core.report.AdReporter;

public class BiddingCpmHelper {

    public static void applyMultiBiddingCpm(TTBaseAd ttBaseAd, AdInfo adInfo, AdSlot mAdSlot, boolean isReport) {
        if (ttBaseAd == null || !ttBaseAd.isMultiBiddingAd()) {
            return;
        }
        if (adInfo == null) {
            ttBaseAd.setCpm(0);
            return;
        }
        String level = ttBaseAd.getLevelTag();
        Map<String, String> extraMap = adInfo.getExtras();
        if (TextUtils.isEmpty(level)) {
            if (isReport) {
                int errorCode = 40061;
                AdReporter.reportAdShow(adInfo, mAdSlot, ttBaseAd, errorCode,
                        AdError.getMessage(errorCode));
            }
            ttBaseAd.setErrorMsg(AdError.getMessage(40061));
            ttBaseAd.setCpm(0);
            return;
        }
        if (extraMap == null) {
            if (isReport) {
                int errorCode = 40062;
                AdReporter.reportAdShow(adInfo, mAdSlot, ttBaseAd, errorCode,
                        AdError.getMessage(errorCode));
            }
            ttBaseAd.setErrorMsg(AdError.getMessage(40062));
            ttBaseAd.setCpm(0);
            return;
        }
        // Example: extras {"A": "2.5"} with tag "A" give a cpm of 2.5. An empty value reports
        // 40062, like a missing map, but leaves the ad's error message as it was.
        String cpmValue = extraMap.get(level);
        if (TextUtils.isEmpty(cpmValue)) {
            if (isReport) {
                int errorCode = 40062;
                AdReporter.reportAdShow(adInfo, mAdSlot, ttBaseAd, errorCode,
                        AdError.getMessage(errorCode));
            }

            ttBaseAd.setCpm(0);
            return;
        }
        try {
            // A value such as "abc" throws NumberFormatException, and the price becomes 0.
            double cpm = Double.valueOf(cpmValue);
            ttBaseAd.setCpm(cpm);
        } catch (Exception e) {
            ttBaseAd.setCpm(0);
        }
    }
}
