/*
 * Sends an HTTP GET through OkHttp and hands the outcome to a ResponseCallback. The caller sets a
 * URL, headers and query parameters. enqueue then rebuilds the URL piece by piece with
 * HttpUrl.Builder, merges the URL's own query into the stored parameters, tags the request with
 * its id and RequestConfig, and runs it asynchronously. Each response is copied into a
 * NetworkRequest2, with the whole body read into a string, before the callback receives it.
 */
package app.http.request;

import android.net.Uri;
import android.text.TextUtils;

import app.runtime2.Logger2;
import app.sdk.net.lib.core.http.NetworkRequest2;
import app.sdk.net.lib.core.http.callback.ResponseCallback;
import app.sdk.net.lib.core.transport.client.RequestConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GetRequest extends BaseRequest {
    private static short[] encodedStrings = {7239, 4185, 4222, 4192, 4140, 4197, 4223, 4140, 4194, 4195, 4216, 4140, 4205, 4140,
            4218, 4205, 4192, 4197, 4200, 4140, 4164, 4184, 4184, 4188, 4140, 4195, 4222, 4140, 4164, 4184, 4184, 4188,
            4191, 4140, 4185, 4190, 4160, 5093, 5063, 5078, 5095, 5082, 5063, 5057, 5079, 5078, 5069, 5072, 1660, 1651,
            1663, 1655, 1586, 1649, 1651, 1660, 1660, 1661, 1638, 1586, 1648, 1655, 1586, 1660, 1639, 1662, 1662, 1586,
            1587, 1587, 1587};

    public final static RequestConfig DEFAULT_CONFIG = new RequestConfig.Builder()
            .withDefaults()
            .build();

    static {
        // a second configuration is built here and discarded
        new RequestConfig.Builder().build();
    }

    /**
     * Attached as a typed tag, so code in the client's chain can read it with
     * request.tag(RequestConfig.class). Every instance starts with the shared DEFAULT_CONFIG.
     */
    private RequestConfig config = DEFAULT_CONFIG;

    /**
     * Kept across calls: entries stay after enqueue, and enqueue also writes the URL's own query
     * values into this map.
     */
    private Map<String, String> queryParams = new HashMap<>();


    public GetRequest( OkHttpClient client) {
        super(client);
    }

    /**
     * A null key is logged and dropped. A null value is stored as is and later passed to
     * addQueryParameter.
     */
    public void addQueryParam(String key, String value) {
        if (null == key) {
            Logger2.log(decode(37, 48, 5026), decode(48, 71, 1554));
            return;
        }
        queryParams.put(key, value);
    }

    public void enqueue(final ResponseCallback callback) {
        Request.Builder builder = new Request.Builder();
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
        try {
            // Anything thrown while parsing or rebuilding the URL, for example from a missing
            // scheme or host, goes to the catch below. The request is then never sent.
            Uri uri = Uri.parse(url);
            // Scheme, host, port, path and query are carried over to the rebuilt URL.
            urlBuilder.scheme(uri.getScheme());
            urlBuilder.host(uri.getHost());
            // getPort returns -1 when the URL names no port, which leaves HttpUrl on the scheme's
            // default, such as 443 for https.
            if (uri.getPort() != -1) urlBuilder.port(uri.getPort());
            String p = uri.getEncodedPath();
            if (!TextUtils.isEmpty(p)) {
                urlBuilder.addEncodedPathSegments(p.startsWith(decode(0, 1, 7272)) ? p.substring(1) : p);
            }
            Set<String> queryKeys = uri.getQueryParameterNames();
            if (null != queryKeys && queryKeys.size() > 0) {
                for (String key : queryKeys) {
                    // URL values overwrite same-named entries from addQueryParam. With
                    // addQueryParam("a","1") and a URL ending in ?a=2, the request carries a=2.
                    // getQueryParameter gives only the first value of a repeated key.
                    queryParams.put(key, uri.getQueryParameter(key));
                }
            }

            for (Map.Entry<String, String> q : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(q.getKey(), q.getValue());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFailure(this, new IOException(decode(1, 37, 4108)));
            return;
        }
        applyHeaders(builder);
        // The untyped tag holds the request id and the typed tag holds the config, so both travel
        // with the Call.
        builder.tag(getRequestId());
        builder.tag(RequestConfig.class, config);
        Request httpCall = builder
                .url(urlBuilder.build())
                .get()
                .build();
        client.newCall(httpCall).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // failed
                if (null != callback) {
                    callback.onFailure(GetRequest.this, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != callback) {
                    Map<String, String> headers = new HashMap<>();
                    // With a null response the callback gets neither onResponse nor onFailure.
                    if (null != response) {
                        Headers hs = response.headers();
                        if (null != hs) {
                            for (int i = 0; i < hs.size(); i++) {
                                headers.put(hs.name(i), hs.value(i));
                            }
                        }
                        // contentLength is read before string(), because string() consumes the
                        // body. It may be -1 when the server sends no length.
                        NetworkRequest2 networkRequest = new NetworkRequest2(response.protocol(), response.code(), response.message(),
                                headers, response.body().contentLength(), response.sentRequestAtMillis(), response.receivedResponseAtMillis(), response.body().string());
                        callback.onResponse(GetRequest.this, networkRequest);
                    }
                }
            }
        });
    }

    // XOR-decodes the slice [start, end) of encodedStrings with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
