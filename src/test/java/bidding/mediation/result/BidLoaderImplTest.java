package bidding.mediation.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;
import com.sigmob.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import adapter.config.RequestFactory;
import mediation.core.sdk.config.bidding.BidManager;
import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.BidParams;
import standin.mediation.LocalConfigServer;

/**
 * Server bidding: the bid loader sends the slot's bid request through BidManager to the bid
 * server (the local stand-in, reached through the proxy settings the SDK's HTTP client reads) and
 * turns the server's failures into a result carrying the error and the waterfall refresh type.
 */
@RunWith(RobolectricTestRunner.class)
public class BidLoaderImplTest {
    private static LocalConfigServer server;
    private static Properties saved;

    @BeforeClass
    public static void pointAtStandIn() throws Exception {
        server = new LocalConfigServer();
        saved = (Properties) System.getProperties().clone();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", server.trustStorePassword());
    }

    @AfterClass
    public static void restore() throws Exception {
        System.setProperties(saved);
        RequestFactory.getInstance().getClient().init(null, false, true, null);
        server.close();
    }

    private static BidRequest2 request(String unitId) {
        AdInfo bidding = new AdInfo();
        bidding.setSlotKey("sigmob");
        bidding.setDescription("bid-1");
        bidding.setState(2);
        BidParams params = new BidParams();
        params.replaceItems(Collections.singletonList(bidding));
        BidRequest2 request = new BidRequest2();
        request.adSlot = new AdSlot.Builder().setAdUnitId(unitId).build();
        request.waterfall = params.getItems();
        request.slotConfig = new ArrayList<TTBaseAd>();
        request.bidParams = params;
        request.loadConfig = 1;
        request.extraInfo = true;
        return request;
    }

    private static BidResult bid(BidRequest2 request) {
        // The shared client is built with the trust store of the moment.
        RequestFactory.getInstance().getClient().init(RuntimeEnvironment.getApplication(), false, true, null);
        final BidResult[] result = new BidResult[1];
        new BidLoaderImpl().requestBid(request, new Callback() {
            @Override
            public void onResult(BidResult bidResult) {
                result[0] = bidResult;
            }
        });
        Waits.until("bid result", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void answerWithoutSuccessStatusGivesTheServersErrorAndARefresh() {
        server.answer(200, "{}");
        int before = server.received().size();
        BidResult result = bid(request("unit-bid-1"));

        assertTrue(server.received().size() > before);
        assertEquals("POST", server.received().get(server.received().size() - 1).method);
        assertEquals(-2, result.adError.code);
        assertEquals(5, result.waterfallRefreshType);
    }

    @Test
    public void emptyAnswerIsErrorMinusOneAndKeepsTheWaterfall() {
        server.answer(200, "");
        BidResult result = bid(request("unit-bid-2"));

        assertEquals(-1, result.adError.code);
        assertEquals(4, result.waterfallRefreshType);
    }

    @Test
    public void unreachableBidServerIsError44404() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            BidResult result = bid(request("unit-bid-4"));
            assertEquals(44404, result.adError.code);
            assertEquals(5, result.waterfallRefreshType);
        } finally {
            System.setProperty("https.proxyPort", String.valueOf(server.port()));
        }
    }

    @Test
    public void answerWithMainAndBackupBidGivesBothMainFirst() throws Exception {
        JSONObject main = new JSONObject().put(answerKey(208, 215, 9624), "sigmob");
        JSONObject backup = new JSONObject().put(answerKey(291, 298, 8880), "backup-net");
        JSONObject bids = new JSONObject().put(answerKey(158, 164, 7278), main)
                .put(answerKey(240, 247, 5055), new JSONArray().put(backup));
        server.answer(200, new JSONObject().put(answerKey(0, 6, 9879), 0)
                .put(answerKey(6, 13, 9009), bids.toString()).toString());
        BidRequest2 request = request("unit-bid-5");
        AdInfo second = new AdInfo();
        second.setSlotKey("backup-net");
        second.setDescription("bid-2");
        second.setState(2);
        request.bidParams.replaceItems(Arrays.asList(request.bidParams.getItems().get(0), second));
        request.waterfall = request.bidParams.getItems();

        BidResult result = bid(request);

        assertEquals(2, result.adInfoList.size());
        assertEquals("bid-1", result.adInfoList.get(0).getDescription());
        assertEquals("bid-2", result.adInfoList.get(1).getDescription());
    }

    /** A field name of the bid answer, read from BidManager's own answer table. */
    private static String answerKey(int start, int end, int key) throws Exception {
        Method method = BidManager.class.getDeclaredMethod("decodeResponseString", int.class, int.class, int.class);
        method.setAccessible(true);
        return (String) method.invoke(null, start, end, key);
    }

    @Test
    public void requestWithoutWaterfallIsNotSent() {
        int before = server.received().size();
        BidRequest2 request = request("unit-bid-3");
        request.waterfall = new ArrayList<>();
        final boolean[] called = new boolean[1];
        final BidResult[] result = {new BidResult()};
        new BidLoaderImpl().requestBid(request, new Callback() {
            @Override
            public void onResult(BidResult bidResult) {
                called[0] = true;
                result[0] = bidResult;
            }
        });
        assertTrue(called[0]);
        assertNull(result[0]);
        assertEquals(before, server.received().size());
    }
}
