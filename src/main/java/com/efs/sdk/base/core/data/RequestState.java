package com.efs.sdk.base.core.data;

import com.efs.sdk.base.http.HttpResponse;

/**
 * Where a request stands in the pipeline: sendNow once it is to be uploaded rather than cached,
 * checkFlowLimit while FrequencyLimiter's limits apply, and the upload's response.
 */
public final class RequestState {
    public boolean sendNow = false;
    public boolean checkFlowLimit = true;
    public HttpResponse response;
}
