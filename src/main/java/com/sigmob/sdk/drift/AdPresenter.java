/*
 * Presenter for the drift ad format that turns show and present events into reporting. show sends
 * an analytics report, records a tracking point and fires the SHOW trackers of the ad unit.
 * present sends a second analytics report and records a tracking point. create binds the ad unit
 * before returning, so a presenter made by create already holds its unit.
 */
package com.sigmob.sdk.drift;

import android.content.Context;

import com.sigmob.sdk.base.AdFormat;
import com.sigmob.sdk.base.common.AdTracker;
import com.sigmob.sdk.base.common.BasePresenter;
import com.sigmob.sdk.base.common.TrackType;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.request.AdTrackerRequest;
import com.sigmob.sdk.common.utils.AdParams;
import com.sigmob.sdk.common.utils.Analytics;

public class AdPresenter extends BasePresenter {

    /**
     * Table for decode. Each report name and tracking name comes from a separate slice.
     */
    private static short[] encodedChars = {4174, 4162, 4163, 4185, 4168, 4181, 4185, 4109, 4174, 4172, 4163, 4163, 4162, 4185, 4109, 4175, 4168, 4109, 4163, 4184, 4161, 4161, 6594, 6612, 6607, 6592, 6610, 5732, 5739, 5742, 5732, 5740, 3994, 3990, 3991, 3981, 3996, 3969, 3981, 4057, 3994, 3992, 3991, 3991, 3990, 3981, 4057, 3995, 3996, 4057, 3991, 3980, 3989, 3989, 9759, 9744, 9747, 9743, 9753};

    @Override
    public void show(Context context, AdParams params, AdParams params2, AdFormat adType, BaseAdUnit ad) {
        Analytics.Reporter.report(context, decode(0, 22, 4141));
        AdTracker.track(decode(22, 27, 6566), decode(27, 32, 5639), ad);
        AdTrackerRequest.sendTrackersFor(ad, TrackType.SHOW);
    }


    /**
     * Factory that binds the unit through bind, which hands it to BasePresenter.
     */
    public static AdPresenter create(BaseAdUnit ad) {
        AdPresenter presenter = new AdPresenter();
        presenter.bind(ad);

        return presenter;
    }

    @Override
    public void present(final Context context, final int backgroundId, BaseAdUnit adUnit) {
        Analytics.Reporter.report(context, decode(32, 54, 4089));
        AdTracker.track(decode(54, 59, 9852), null, adUnit);
    }

    @Override
    public void bind(BaseAdUnit adUnit) {
        super.bind(adUnit);

    }

    /**
     * Char i is encodedChars[start + i] XOR key. For example, decode(0, 22, 4141) reads elements 0
     * to 21 and returns 22 chars.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[(start + i)] ^ key);
        }
        return new String(chars);
    }
}
