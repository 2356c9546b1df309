package app.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.sdk.net.lib.core.http.NetworkRequest2;
import app.sdk.net.lib.core.http.callback.ResponseCallback;
import okhttp3.OkHttpClient;

/**
 * Job 5: GetRequest and RequestBuilder against a local server hand back the response, or the
 * failure.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Trace") + " " + body.toString(StandardCharsets.UTF_8.name()));
            byte[] answer = "done".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void getRequestSendsUrlQueryAndAddedParams() throws Exception {
        GetRequest request = new GetRequest(client);
        request.setUrl(base() + "/v1/ping?from=url");
        request.addQueryParam("extra", "2");
        request.addHeader("X-Trace", "t-9");
        Outcome outcome = new Outcome();
        request.enqueue(outcome);

        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        assertEquals(201, outcome.response.get().getCode());
        assertEquals("done", outcome.response.get().getBody());
        String line = seen.get(0);
        assertTrue(line, line.startsWith("GET /v1/ping?"));
        assertTrue(line, line.contains("from=url") && line.contains("extra=2") && line.contains(" t-9 "));
    }

    @Test
    public void getRequestToClosedPortFails() throws Exception {
        String url = base() + "/gone";
        server.stop(0);
        GetRequest request = new GetRequest(client);
        request.setUrl(url);
        Outcome outcome = new Outcome();
        request.enqueue(outcome);

        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        assertTrue(outcome.error.get() instanceof IOException);
        assertNull(outcome.response.get());
    }

    @Test
    public void postRequestSendsBodyOrStopsWithoutOne() throws Exception {
        RequestBuilder request = new RequestBuilder(client);
        request.setUrl(base() + "/v1/report");
        request.setBody("text/plain", "payload-1".getBytes(StandardCharsets.UTF_8));
        NetworkRequest2 response = request.executeSync();
        assertEquals(201, response.getCode());
        assertTrue(seen.get(0), seen.get(0).startsWith("POST /v1/report ") && seen.get(0).endsWith(" payload-1"));

        RequestBuilder noBody = new RequestBuilder(client);
        noBody.setUrl(base() + "/v1/report");
        assertNull(noBody.executeSync());
        Outcome outcome = new Outcome();
        noBody.enqueue(outcome);
        assertTrue(outcome.error.get() instanceof IOException);
        assertEquals(1, seen.size());
    }

    private static final class Outcome implements ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<NetworkRequest2> response = new AtomicReference<>();
        final AtomicReference<IOException> error = new AtomicReference<>();

        @Override
        public void onResponse(BaseRequest request, NetworkRequest2 result) {
            response.set(result);
            done.countDown();
        }

        @Override
        public void onFailure(BaseRequest request, IOException e) {
            error.set(e);
            done.countDown();
        }
    }
}
