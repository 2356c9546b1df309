package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.callback.ResultListener;

/**
 * After onResult has seen the raw result, onSuccess or onError is called by the response's succ.
 */
public abstract class AbsHttpListener implements ResultListener<HttpResponse> {
    @Override
    public final void onComplete(HttpResponse response) {
        if (response != null && response.succ) {
            onSuccess(response);
        } else {
            onError(response);
        }
    }

    public abstract void onSuccess(HttpResponse response);

    public abstract void onError(HttpResponse response);
}
