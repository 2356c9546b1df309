/*
 * GET request (method code 0) whose response body is read as text and parsed into a JSONObject.
 * The text is decoded with the charset from the response headers, or a decoded default charset
 * when the headers name none. Success and failure are both logged with the URL, and the parsed
 * object is handed to JsonObjectListener.onSuccess.
 */
package com.sigmob.sdk.common.network;

import com.sigmob.logger.SigmobLog;
import com.sigmob.volley.VolleyError;

import org.json.JSONObject;

public class JsonObjectRequest extends BaseRequest<JSONObject> {
    private static short[] encodedChars = {9532, 9533, 9519, 9572, 9585, 807, 817, 826, 816, 884, 800, 806, 821, 823, 831, 829, 826, 819, 878, 884, 1379, 1317, 1314, 1322, 1327, 12, 26, 17, 27, 95, 11, 13, 30, 28, 20, 22, 17, 24, 69, 95, 3551, 3468, 3466, 3484, 3484, 3482, 3468, 3468};
    private final JsonObjectListener listener;

    @Override
    public void deliverError(VolleyError e) {
        // Logs the failing URL first, then lets Volley pass the error to the listener's error
        // callback.
        SigmobLog.e(decode(5, 20, 852) + getUrl() + decode(20, 25, 1347));
        super.deliverError(e);
    }

    public JsonObjectRequest(String url, JsonObjectListener listener, int priority) {
        super(url, 0, listener);
        this.listener = listener;
        setRetryPolicy(new com.sigmob.volley.DefaultRetryPolicy(10000, 2, 0.0F));
        setShouldCache(false);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        JsonObjectListener jsonObjectListener;
        // The listener is read under the request's lock inherited from Volley's Request, and it is
        // only called when non-null.
        synchronized (this.lock) {
            jsonObjectListener = this.listener;
        }
        SigmobLog.i(decode(25, 40, 127) + getUrl() + decode(40, 48, 3583));
        if (jsonObjectListener != null) {
            jsonObjectListener.onSuccess(response);
        }
    }

    @Override
    protected com.sigmob.volley.Response<JSONObject> parseNetworkResponse(com.sigmob.volley.NetworkResponse networkResponse) {
        try {
            // Fails with ParseError on an unknown charset, on text that is not JSON, or on JSON
            // whose top level is not an object, such as an array.
            return com.sigmob.volley.Response.success(new JSONObject(new String(networkResponse.data, com.sigmob.volley.toolbox.HttpHeaderParser.parseCharset(networkResponse.headers, decode(0, 5, 9545)))), com.sigmob.volley.toolbox.HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            return com.sigmob.volley.Response.error(new com.sigmob.volley.ParseError(e));
        }
    }

    public interface JsonObjectListener extends com.sigmob.volley.Response.ErrorListener {
        void onSuccess(JSONObject response);
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char)(JsonObjectRequest.encodedChars[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }
}
