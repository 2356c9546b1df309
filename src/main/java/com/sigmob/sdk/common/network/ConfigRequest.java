/*
 * Config fetch sent as a POST (method code 1). Each time the body is requested, getBody fills a
 * reused SdkConfigRequest builder from ClientMetadata and ModelBuilderCreator, logs the message
 * and returns its encoded bytes. The response body is decoded with SdkConfigResponse.ADAPTER. A
 * decoded response goes to ConfigListener.onConfigLoaded, while network and parse errors go to the
 * same listener through its ErrorListener side.
 */
package com.sigmob.sdk.common.network;

import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.ClientMetadata;
import com.sigmob.sdk.common.models.ModelBuilderCreator;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigRequest;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigResponse;

public class ConfigRequest extends BaseRequest<SdkConfigResponse> {
    /**
     * Indices 0 to 24 give the body content type and indices 24 to 48 give the debug log prefix,
     * each read through decode.
     */
    private static short[] encodedChars = {70, 87, 87, 75, 78, 68, 70, 83, 78, 72, 73, 8, 72, 68, 83, 66, 83, 10, 84, 83, 85, 66, 70, 74, 1672, 1694, 1685, 1695, 1755, 1704, 1695, 1680, 1720, 1684, 1685, 1693, 1682, 1692, 1755, 1705, 1694, 1674, 1678, 1694, 1672, 1679, 1729, 1755};
    private final ConfigListener listener;
    /**
     * Created once in the constructor and changed on every getBody call, so a field set on an
     * earlier call stays in place if its source value is empty on a later call.
     */
    private final SdkConfigRequest.Builder requestBuilder;

    @Override
    public byte[] getBody() {

        // ClientMetadata.getInstance() is used without a null check here, so
        // RequestManager.initQueues (or another creator of the metadata) has to have run first.
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getLocale().getCountry())){
            this.requestBuilder.country(ClientMetadata.getInstance().getLocale().getCountry());
        }
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getLocale().getLanguage())){
            // The language is upper-cased, e.g. "en" becomes "EN", whereas BaseRequest's language
            // header keeps the locale's own case.
            this.requestBuilder.language(ClientMetadata.getInstance().getLocale().getLanguage().toUpperCase());
        }
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getAndroidId())){
            this.requestBuilder.android_id(ClientMetadata.getInstance().getAndroidId());
        }
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getImei())){
            this.requestBuilder.imei(ClientMetadata.getInstance().getImei());
        }

        // Geo and device are always set, and they are rebuilt from current data on each body
        // build.
        this.requestBuilder.geo(ModelBuilderCreator.createGeo().build());

        this.requestBuilder.device(ModelBuilderCreator.createDevice().build());
        if (!TextUtils.isEmpty(ClientMetadata.getInstance().getAdvertisingId())) {
            this.requestBuilder.gaid(ClientMetadata.getInstance().getAdvertisingId());
        }
        SdkConfigRequest request = this.requestBuilder.build();
        // The whole built message, with any identifiers it carries, is written to the debug log
        // before it is sent.
        SigmobLog.d(decode(24, 48, 1787) + request.toString());

        return request.encode();
    }

    public ConfigRequest(String url, ConfigListener listener) {
        // The listener serves both as Volley's error listener and as the success target in
        // deliverResponse.
        super(url, 1, listener);
        this.listener = listener;
        setRetryPolicy(new com.sigmob.volley.DefaultRetryPolicy(10000, 2, 0.0F));
        setShouldCache(false);
        this.requestBuilder = ModelBuilderCreator.createSdkConfigRequest();
    }

    @Override
    protected void deliverResponse(SdkConfigResponse response) {
        this.listener.onConfigLoaded(response);
    }

    @Override
    public String getBodyContentType() {
        // Replaces the base content type with the string decoded from indices 0 to 24, to match
        // the binary body from getBody.
        return decode(0, 24, 39);
    }

    @Override
    protected com.sigmob.volley.Response<SdkConfigResponse> parseNetworkResponse(com.sigmob.volley.NetworkResponse networkResponse) {
        try {
            // Any Throwable during decoding, such as a truncated or malformed body, becomes a
            // ParseError and reaches the listener's error callback instead of onConfigLoaded.
            return com.sigmob.volley.Response.success(SdkConfigResponse.ADAPTER.decode(networkResponse.data), com.sigmob.volley.toolbox.HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            return com.sigmob.volley.Response.error(new com.sigmob.volley.ParseError(e));
        }
    }

    public interface ConfigListener extends com.sigmob.volley.Response.ErrorListener {
        void onConfigLoaded(SdkConfigResponse sdkConfigResponse);
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char)(ConfigRequest.encodedChars[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }
}
