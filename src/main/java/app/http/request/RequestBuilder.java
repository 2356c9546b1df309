/*
 * Sends an HTTP POST through OkHttp, either blocking with executeSync or asynchronously with
 * enqueue. A body must first be set with setTextBody or setBody. Both send paths then check the
 * URL and body, copy the headers, tag the request with its id and post it. Each response becomes a
 * NetworkRequest2 with the body read fully into a string. executeSync signals each failure by
 * returning null, while enqueue reports setup and transport errors through the callback's
 * onFailure.
 */
package app.http.request;

import android.text.TextUtils;

import app.runtime2.Logger2;
import app.sdk.net.lib.core.http.NetworkRequest2;
import app.sdk.net.lib.core.http.callback.ResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RequestBuilder extends BaseRequest {
    private static short[] encodedStrings = {7509, 7538, 7532, 7456, 7529, 7539, 7456, 7493, 7533, 7536, 7540, 7545, 1632, 1623,
            1603, 1607, 1623, 1601, 1606, 1648, 1629, 1622, 1611, 1554, 1627, 1601, 1554, 1628, 1607, 1630, 1630, 1566,
            1554, 1617, 1629, 1628, 1606, 1623, 1628, 1606, 1554, 1606, 1611, 1602, 1623, 1554, 1627, 1601, 1554, 1628,
            1629, 1606, 1554, 1601, 1607, 1602, 1602, 1629, 1600, 1606, 1555, 1555, 129, 166, 184, 244, 189, 167, 244,
            186, 187, 160, 244, 181, 244, 162, 181, 184, 189, 176, 244, 156, 128, 128, 132, 244, 187, 166, 244, 156,
            128, 128, 132, 135, 244, 129, 134, 152, 7073, 7070, 7042, 7045, 7092, 7049, 7060, 7058, 7044, 7045, 7070,
            7043, 9866, 9879, 9866, 9868, 9882, 9883, 9866, 9941, 9935, 9914, 9885, 9859, 9935, 9862, 9884, 9935, 9898,
            9858, 9887, 9883, 9878, 7495, 7544, 7524, 7523, 7506, 7535, 7538, 7540, 7522, 7523, 7544, 7525, 6983, 7024,
            7012, 7008, 7024, 7014, 7009, 6999, 7034, 7025, 7020, 6965, 7036, 7014, 6965, 7035, 7008, 7033, 7033, 6969,
            6965, 7030, 7034, 7035, 7009, 7024, 7035, 7009, 6965, 7009, 7020, 7013, 7024, 6965, 7036, 7014, 6965, 7035,
            7034, 7009, 6965, 7014, 7008, 7013, 7013, 7034, 7015, 7009, 6964, 6964, 3012, 3067, 3047, 3040, 3025, 3052,
            3057, 3063, 3041, 3040, 3067, 3046, 1105, 1100, 1105, 1111, 1089, 1088, 1105, 1038, 1044, 1121, 1094, 1112,
            1044, 1117, 1095, 1044, 1114, 1115, 1088, 1044, 1109, 1044, 1090, 1109, 1112, 1117, 1104, 1044, 1148, 1120,
            1120, 1124, 1044, 1115, 1094, 1044, 1148, 1120, 1120, 1124, 1127, 1044, 1121, 1126, 1144, 9007, 9001, 6375,
            6390, 6390, 6378, 6383, 6373, 6375, 6386, 6383, 6377, 6376, 6313, 6380, 6389, 6377, 6376, 6333, 6310, 6373,
            6382, 6375, 6388, 6389, 6371, 6386, 6331, 6387, 6386, 6368, 6315, 6334};



    /**
     * Null until a setter runs, and both send methods refuse to send without it. The same body
     * object is reused by every later send.
     */
    RequestBody body = null;



    public RequestBuilder( OkHttpClient client) {
        super(client);
    }

    /**
     * Null or empty text is replaced by a fixed fallback string from decode before the body is
     * built, so the request always carries text. The media type is also parsed from a decoded
     * string.
     */
    public void setTextBody(String text) {
        if (TextUtils.isEmpty(text)) {
            text = decode(250, 252, 9044);
        }
        body = RequestBody.create(MediaType.parse(decode(252, 283, 6278)), text);
    }

    public void setBody(String contentType, byte[] body) {
        // MediaType.parse returns null for a malformed content type, and the body then carries no
        // content type of its own.
        this.body = RequestBody.create(MediaType.parse(contentType), body);
    }

    /**
     * Blocks the calling thread until the response arrives, so it cannot run on Android's main
     * thread, where network access is refused.
     */
    public NetworkRequest2 executeSync() {
        Request.Builder builder = new Request.Builder();
        if (TextUtils.isEmpty(url)) {
            Logger2.log(decode(98, 110, 7153), decode(110, 131, 9967));
            return null;
        } else {
            try {
                // Request.Builder.url throws IllegalArgumentException for a string it cannot parse
                // as an http or https URL. That case is logged and ends in a null result.
                builder.url(url);
            } catch (IllegalArgumentException e) {
                Logger2.log(decode(193, 205, 2964), decode(205, 250, 1076));
                return null;
            }
        }
        if (null == body) {
            Logger2.log(decode(131, 143, 7447), decode(143, 193, 6933));
            return null;
        }
        applyHeaders(builder);
        builder.tag(getRequestId());

        // post sets the method to POST with this body and keeps the headers applied above.
        Request httpCall = builder.post(body).build();

        Response response = null;
        try {
            response = client.newCall(httpCall).execute();
            // A response whose headers are null also falls through to the final null. So null here
            // means no usable result, not one specific error.
            if (null != response) {
                Map<String, String> headers = new HashMap<>();
                Headers hs = response.headers();
                if (null != hs) {
                    for (int i = 0; i < hs.size(); i++) {
                        headers.put(hs.name(i), hs.value(i));
                    }
                    // contentLength is read before string(), since string() consumes the body. The
                    // whole body is held in memory.
                    NetworkRequest2 networkRequest = new NetworkRequest2(response.protocol(), response.code(), response.message(), headers, response.body().contentLength(), response.sentRequestAtMillis(), response.receivedResponseAtMillis(), response.body().string());
                    return networkRequest;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the same URL and body checks as executeSync but reports them as IOExceptions through
     * onFailure. It returns at once, and the network call finishes on an OkHttp worker thread.
     */
    public void enqueue(final ResponseCallback callback) {
        Request.Builder builder = new Request.Builder();
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(this, new IOException(decode(0, 12, 7424)));
            return;
        } else {
            try {
                builder.url(url);
            } catch (IllegalArgumentException e) {
                callback.onFailure(this, new IOException(decode(62, 98, 212)));
                return;
            }
        }
        if (null == body) {
            if (null != callback) {
                callback.onFailure(this, new IOException(decode(12, 62, 1586)));
            }
            return;
        }
        applyHeaders(builder);
        builder.tag(getRequestId());

        Request httpCall = builder.post(body).build();
        // Unlike GetRequest, no RequestConfig tag is attached here, only the request id.
        client.newCall(httpCall).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // failed
                if (null != callback) {
                    callback.onFailure(RequestBuilder.this, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != callback) {
                    Map<String, String> headers = new HashMap<>();
                    // With a null response the callback gets neither onResponse nor onFailure, and
                    // response headers are collected the same way as in GetRequest.
                    if (null != response) {
                        Headers hs = response.headers();
                        if (null != hs) {
                            for (int i = 0; i < hs.size(); i++) {
                                headers.put(hs.name(i), hs.value(i));
                            }
                        }
                        // The body is read inside this callback, on the OkHttp worker thread,
                        // before onResponse is invoked.
                        NetworkRequest2 networkRequest = new NetworkRequest2(response.protocol(), response.code(), response.message(),
                                headers, response.body().contentLength(), response.sentRequestAtMillis(), response.receivedResponseAtMillis(), response.body().string());
                        callback.onResponse(RequestBuilder.this, networkRequest);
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
