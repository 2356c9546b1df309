/*
 * Abstract base for the SDK's Volley requests. It fixes the retry policy, turns off response
 * caching and sends getParams() as a JSON string body. For URLs that RequestManager has
 * whitelisted, it also adds a language header and an encoded Android-id header. Subclasses supply
 * the parsing and delivery of their own response type.
 */
package com.sigmob.sdk.common.network;

import android.text.TextUtils;

import com.sigmob.sdk.common.ClientMetadata;
import com.sigmob.volley.VolleyError;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseRequest<T> extends com.sigmob.volley.Request<T> {
    /**
     * Character table read by decode below. The header name on the Android-id header is built from
     * indices 0 to 5.
     */
    private static short[] encodedChars = {6458, 6433, 6437, 6443, 6432};
    private final String requestUrl;

    @Override
    public byte[] getBody() {
        // buildParams returns null when getParams() is null or empty, so such a request is sent
        // with no body at all.
        String str = RequestUtils.buildParams(getParams(), getUrl());

        if (str == null) {
            return null;
        }

        return str.getBytes();
    }

    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    // Extra headers are only added for whitelisted SDK endpoints.
    @Override
    public Map<String, String> getHeaders() {
        // Always returns a map, never null; for a URL that is not whitelisted it is empty, so
        // Volley adds no extra headers.
        TreeMap<String, String> headers = new TreeMap<>();
        // The check is an exact string match on the URL passed to the constructor, so a URL with
        // any extra query text misses the whitelist.
        if (!RequestUtils.isWhitelisted(this.requestUrl)) {
            return headers;
        }
        // Starts from the JVM default language and is replaced by ClientMetadata's locale language
        // when that one is non-blank after trimming; e.g. a default of "en" and metadata "zh" give
        // "zh".
        String lang = Locale.getDefault().getLanguage();
        String id = null;
        if (ClientMetadata.getInstance() != null) {
            Locale locale = ClientMetadata.getInstance().getLocale();
            if (!locale.getLanguage().trim().isEmpty()) {
                lang = locale.getLanguage().trim();
            }
            // The Android id is only encoded and sent when ClientMetadata exists and the id is
            // non-empty; otherwise id stays null and the header is skipped.
            if (!TextUtils.isEmpty(ClientMetadata.getInstance().getAndroidId())) {
                id = com.sigmob.sdk.common.utils.IdEncoder.encode(ClientMetadata.getInstance().getAndroidId());
            }
        }
        if (!TextUtils.isEmpty(lang)) {
            headers.put(ShowRecord.LANGUAGE.getKey(), lang);
        }
        if (!TextUtils.isEmpty(id)) {
            headers.put(decode(0, 5, 6478), id);
        }
        return headers;
    }

    /**
     * The URL is kept separately for the whitelist lookup. DefaultRetryPolicy(10000, 2, 0) gives
     * each of up to three attempts a 10000 ms timeout, because a zero backoff multiplier never
     * grows the timeout.
     */
    protected BaseRequest(String url, int method, com.sigmob.volley.Response.ErrorListener listener) {
        super(method, url, listener);
        this.requestUrl = url;
        setRetryPolicy(new com.sigmob.volley.DefaultRetryPolicy(10000, 2, 0.0F));
        setShouldCache(false);
    }

    @Override
    protected com.sigmob.volley.Response<T> parseNetworkResponse(com.sigmob.volley.NetworkResponse networkResponse) {

        return com.sigmob.volley.Response.success(networkResponse, com.sigmob.volley.toolbox.HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        return super.parseNetworkError(error);
    }

    /**
     * Builds a string of end - start chars, each one the short at encodedChars[start + i] XORed
     * with key and narrowed to char. An end past the table length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char)(BaseRequest.encodedChars[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }
}
