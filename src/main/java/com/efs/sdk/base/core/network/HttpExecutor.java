package com.efs.sdk.base.core.network;

import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.http.HttpResponse;

/**
 * Uploads one log; deleteFile removes its file once the upload succeeds.
 */
public interface HttpExecutor {
    HttpResponse send(NetworkRequest2 request, boolean deleteFile);
}
