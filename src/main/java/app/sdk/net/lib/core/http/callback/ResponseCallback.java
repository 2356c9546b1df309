package app.sdk.net.lib.core.http.callback;

import java.io.IOException;

import app.http.request.BaseRequest;
import app.sdk.net.lib.core.http.NetworkRequest2;

/**
 * Result of an enqueued request: the response, or the failure that stopped it.
 */
public interface ResponseCallback {
    void onResponse(BaseRequest request, NetworkRequest2 response);

    void onFailure(BaseRequest request, IOException e);
}
