package com.efs.sdk.base.core.util.callback;

import com.efs.sdk.base.core.util.concurrent.Request2;

/**
 * Told the raw result of a task's request, then the result as the task's type.
 */
public interface ResultListener<T> {
    void onResult(Request2 request, Object result);

    void onComplete(T result);
}
