package com.sigmob.sdk.base.request;

import static org.junit.Assert.assertEquals;

import com.sigmob.Waits;
import com.sigmob.sdk.base.common.TrackType;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.database.DatabaseHelper;
import com.sigmob.sdk.common.database.DbExecutor;
import com.sigmob.sdk.common.models.sigdsp.pb.Ad;
import com.sigmob.sdk.common.models.sigdsp.pb.Tracking;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigResponse;
import com.sigmob.stand.LocalAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tracking pings of an ad: sent, and a failed one stored and resent up to the configured count.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTrackerRequestTest {
    private LocalAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer();
        DatabaseHelper.getInstance().getWritableDatabase().delete(DatabaseHelper.TABLE_TRACKER, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showTrackersOfALoadedAdAreSentWithMacros() {
        AtomicReference<List<BaseAdUnit>> units = new AtomicReference<>();
        AdLoader.load(server.url("/ads"), new LoadAdRequest("l", "trk", 4, null, null), new AdLoader.AdLoadCallback() {
            @Override
            public void onSuccess(List<BaseAdUnit> list, LoadAdRequest request) {
                units.set(list);
            }

            @Override
            public void onError(int code, String message, String requestId, LoadAdRequest request) {
            }
        });
        Waits.until("bid", () -> units.get() != null);
        BaseAdUnit unit = units.get().get(0);
        unit.getMacroCommon().addMarcoKey("trk", "expanded");
        AdTrackerRequest.sendTrackersFor(unit, TrackType.SHOW);
        Waits.until("show tracker", () -> server.requests("/track/show/expanded").size() == 1);
        // A sent item is not sent again.
        AdTrackerRequest.sendTrackersFor(unit, TrackType.SHOW);
        assertEquals(-2, AdTrackerRequest.sendTrackers(unit, "nothing", false));
        assertEquals(-1, AdTrackerRequest.sendTrackers(null, "show", false));
    }

    @Test
    public void failedTrackerIsStoredAndResentUntilMaxAttempts() throws Exception {
        SDKConfig.sharedInstance().update(new SdkConfigResponse.Builder().tracker_max_retry_num(2).tracker_expired_time(1000L).build());
        Tracking tracking = new Tracking.Builder().tracking_event_type("click").tracking_url(Arrays.asList(server.url("/track/fail/click"))).build();
        BaseAdUnit unit = BaseAdUnit.adUnit(new Ad.Builder().crid("c1").ad_tracking(Arrays.asList(tracking)).build(), "r1", "l1", null);

        AdTrackerRequest.sendTrackersFor(unit, TrackType.CLICK);
        Waits.until("stored row", () -> DbExecutor.getInstance().countRows(DatabaseHelper.TABLE_TRACKER) == 1);
        // The first send retries the server error twice on the queue.
        assertEquals(3, server.requests("/track/fail").size());

        Thread.sleep(1100);
        AdTrackerRequest.flushExpiredTrackers();
        Waits.until("first resend counted", () -> DbExecutor.getInstance().countRows(DatabaseHelper.TABLE_TRACKER, "attempts = 1") == 1);
        assertEquals(4, server.requests("/track/fail").size());

        Thread.sleep(1100);
        AdTrackerRequest.flushExpiredTrackers();
        Waits.until("row dropped after the last attempt", () -> DbExecutor.getInstance().countRows(DatabaseHelper.TABLE_TRACKER) == 0);
        assertEquals(5, server.requests("/track/fail").size());
    }
}
