package com.efs.sdk.base.core.util.concurrent;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.callback.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its request on the caller's thread and hands the result to each listener in turn.
 */
public abstract class AbstractTask<T> {
    private final Request2 task;
    private final List<ResultListener<T>> listeners = new ArrayList<>();

    public AbstractTask(Request2 request) {
        this.task = request;
    }

    public final void addListeners(List<ResultListener<T>> list) {
        listeners.addAll(list);
    }

    @SuppressWarnings("unchecked")
    public T execute() {
        Object result = null;
        try {
            result = task.execute();
        } catch (Throwable e) {
            Log.e("efs.task", "request failed", e);
        }
        for (ResultListener<T> listener : listeners) {
            try {
                listener.onResult(task, result);
                listener.onComplete((T) result);
            } catch (Throwable e) {
                Log.e("efs.task", "listener failed", e);
            }
        }
        return (T) result;
    }
}
