package com.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.request.AdLoader;
import com.sigmob.sdk.common.ClientMetadata;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.SdkInfo;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigRequest;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigResponse;
import com.sigmob.sdk.common.network.ConfigRequest;
import com.sigmob.sdk.common.network.JsonObjectRequest;
import com.sigmob.sdk.common.network.LogUploadRequest;
import com.sigmob.sdk.common.network.RequestManager;
import com.sigmob.sdk.common.network.StrategyConfig;
import com.sigmob.sdk.common.network.StrategyRequest;
import com.sigmob.stand.LocalAdServer;
import com.sigmob.volley.VolleyError;
import com.sigmob.volley.toolbox.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The request queues started by the app, and the SDK's requests against the local stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SigmobRequestsTest {
    private LocalAdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalAdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void queuesFromStartRunJsonRequestWithSdkHeadersAndImageLoaderDelivers() {
        assertNotNull(RequestManager.getDefaultQueue());
        String url = server.url("/json/hello");
        RequestManager.addWhitelistUrl(url);
        AtomicReference<JSONObject> result = new AtomicReference<>();
        RequestManager.getDefaultQueue().add(new JsonObjectRequest(url, new JsonObjectRequest.JsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                result.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, 0));
        Waits.until("json", () -> result.get() != null);
        assertEquals("/json/hello", result.get().optString("path"));
        LocalAdServer.Request request = server.requests("/json").get(0);
        assertEquals(RequestManager.getCachedUserAgent(), request.header("User-Agent"));
        assertEquals(ClientMetadata.getInstance().getLocale().getLanguage(), request.header("Accept-Language"));

        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        RequestManager.getOrCreateImageLoader(app).get(server.url("/creative/x.png"), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    bitmap.set(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Waits.until("image", () -> bitmap.get() != null);
        assertEquals(1, bitmap.get().getWidth());
    }

    @Test
    public void configRequestParsesAnswerOrReportsFailure() throws Exception {
        AtomicReference<SdkConfigResponse> config = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        ConfigRequest.ConfigListener listener = new ConfigRequest.ConfigListener() {
            @Override
            public void onConfigLoaded(SdkConfigResponse response) {
                config.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                error.set(e);
            }
        };
        RequestManager.getConfigQueue().add(new ConfigRequest(server.url("/config"), listener));
        Waits.until("config", () -> config.get() != null);
        assertEquals(server.url("/strategy"), config.get().strategy_url);
        SdkConfigRequest sent = SdkConfigRequest.ADAPTER.decode(server.requests("/config").get(0).body);
        assertEquals(app.getResources().getConfiguration().getLocales().get(0).getLanguage().toUpperCase(), sent.language);

        RequestManager.getConfigQueue().add(new ConfigRequest(server.url("/config/fail"), listener));
        Waits.until("config error", () -> error.get() != null);
        assertEquals(500, error.get().networkResponse.statusCode);
    }

    @Test
    public void strategyRequestMapsWaterfallOrReportsServerCode() throws Exception {
        AtomicReference<List<ADStrategy>> strategies = new AtomicReference<>();
        AtomicReference<Integer> errorCode = new AtomicReference<>();
        StrategyRequest.StrategyCallback callback = new StrategyRequest.StrategyCallback() {
            @Override
            public void onSuccess(List<ADStrategy> list, StrategyConfig config, String adslotid) {
                strategies.set(list);
            }

            @Override
            public void onErrorResponse(String adslotid, int adslotType, int code, String msg) {
                errorCode.set(code);
            }
        };
        StrategyRequest.requestStrategy(false, server.url("/strategy"), 4, "slot1", "user1", callback);
        Waits.until("strategy", () -> strategies.get() != null);
        assertEquals(1, strategies.get().size());
        assertEquals("local", strategies.get().get(0).getName());
        assertEquals(9, strategies.get().get(0).getChannel_id());
        assertEquals("uid-slot1", SdkInfo.getInstance().getOptionValue());
        BidRequest sent = BidRequest.ADAPTER.decode(server.requests("/strategy").get(0).body);
        assertEquals("user1", sent.device.did.user_id);
        assertEquals(Boolean.TRUE, sent.disable_mediation);

        StrategyRequest.requestStrategy(false, server.url("/strategy"), 4, "noad1", null, callback);
        Waits.until("strategy error", () -> errorCode.get() != null);
        assertEquals(500404, (int) errorCode.get());
    }

    @Test
    public void bidRequestGivesAdUnitsOrError() throws Exception {
        AtomicReference<List<BaseAdUnit>> units = new AtomicReference<>();
        AtomicReference<Integer> errorCode = new AtomicReference<>();
        AdLoader.AdLoadCallback callback = new AdLoader.AdLoadCallback() {
            @Override
            public void onSuccess(List<BaseAdUnit> bidResponse, LoadAdRequest request) {
                units.set(bidResponse);
            }

            @Override
            public void onError(int code, String message, String requestId, LoadAdRequest request) {
                errorCode.set(code);
            }
        };
        LoadAdRequest request = new LoadAdRequest("load1", "slot2", 4, "user2", null);
        request.setBidToken("token-2");
        AdLoader.load(server.url("/ads"), request, callback);
        Waits.until("bid", () -> units.get() != null);
        assertEquals("crid-slot2", units.get().get(0).getCrid());
        assertNotNull(request.getRequestId());
        BidRequest sent = BidRequest.ADAPTER.decode(server.requests("/ads").get(0).body);
        assertEquals("token-2", sent.header_bidding.bid_token);
        assertEquals(5, sent.slots.get(0).creative_type.size());

        AdLoader.load(server.url("/ads/fail"), new LoadAdRequest("load2", "slot2", 4, null, null), callback);
        Waits.until("bid error", () -> errorCode.get() != null);
        assertEquals(SigmobError.ERROR_SIGMOB_NETWORK.getErrorCode(), (int) errorCode.get());
    }

    @Test
    public void logUploadPostsBodyToLogUrl() throws Exception {
        SdkConfigResponse config = new SdkConfigResponse.Builder().log_url(server.url("/log")).build();
        SDKConfig.sharedInstance().update(config);
        AtomicReference<Boolean> done = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        LogUploadRequest.UploadListener listener = new LogUploadRequest.UploadListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error.set(e);
            }

            @Override
            public void onSuccess() {
                done.set(true);
            }
        };
        LogUploadRequest.upload("{\"event\":1}", listener);
        Waits.until("upload", () -> done.get() != null);
        assertEquals("{\"event\":1}", new String(server.requests("/log").get(0).body, "UTF-8"));

        LogUploadRequest.upload("", listener);
        assertNotNull(error.get());
        assertNull(error.get().networkResponse);
    }
}
