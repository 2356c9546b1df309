package com.sigmob.sdk.common.network;

import android.text.TextUtils;

import com.sigmob.sdk.common.ClientMetadata;
import com.sigmob.volley.s;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base for SDK requests: a 10 s timeout, two retries and caching turned off by default.
 */
public abstract class BaseRequest<T> extends com.sigmob.volley.l<T> {
    private static short[] encodedChars = {6458, 6433, 6437, 6443, 6432};
    private final String requestUrl;

    @Override
    public byte[] b() {
        String str = RequestUtils.buildParams(l(), h());

        if (str == null) {
            return null;
        }

        return str.getBytes();
    }

    @Override
    public String a() {
        return super.a();
    }

    // Extra headers are only added for whitelisted SDK endpoints.
    @Override
    public Map<String, String> c() {
        TreeMap<String, String> headers = new TreeMap<>();
        if (!RequestUtils.isWhitelisted(this.requestUrl)) {
            return headers;
        }
        String lang = Locale.getDefault().getLanguage();
        String id = null;
        if (ClientMetadata.getInstance() != null) {
            Locale locale = ClientMetadata.getInstance().getLocale();
            // The ClientMetadata language wins over the JVM default unless it is blank.
            if (!locale.getLanguage().trim().isEmpty()) {
                lang = locale.getLanguage().trim();
            }
            if (!TextUtils.isEmpty(ClientMetadata.getInstance().getAndroidId())) {
                id = com.sigmob.sdk.common.utils.IdEncoder.encode(ClientMetadata.getInstance().getAndroidId());
            }
        }
        if (!TextUtils.isEmpty(lang)) {
            headers.put(ShowRecord.LANGUAGE.getKey(), lang);
        }
        if (!TextUtils.isEmpty(id)) {
            // The raw Android ID is never sent in this header, only its encoded form.
            headers.put(decode(0, 5, 6478), id);
        }
        return headers;
    }

    protected BaseRequest(String url, int method, com.sigmob.volley.n.a_2 listener) {
        super(method, url, listener);
        this.requestUrl = url;
        a(new com.sigmob.volley.c(10000, 2, 0.0F));
        a(false);
    }

    @Override
    protected com.sigmob.volley.n<T> a(com.sigmob.volley.i networkResponse) {

        // The subclasses above override this, so here the raw response object is passed back
        // unparsed.
        return com.sigmob.volley.n.a(networkResponse, com.sigmob.volley.toolbox.h.a(networkResponse));
    }

    @Override
    protected s b(s error) {
        return super.b(error);
    }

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
