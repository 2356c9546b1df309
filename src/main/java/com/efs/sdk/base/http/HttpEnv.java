package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.callback.ResultListener;
import com.efs.sdk.base.core.util.request.UrlConnectionHttpUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The HTTP utility every request goes through, and listeners added to every request.
 */
public final class HttpEnv {
    private static final HttpEnv INSTANCE = new HttpEnv();
    private final List<ResultListener<HttpResponse>> httpListenerList = new CopyOnWriteArrayList<>();
    private IHttpUtil httpUtil = UrlConnectionHttpUtil.getInstance();

    public static HttpEnv getInstance() {
        return INSTANCE;
    }

    public IHttpUtil getHttpUtil() {
        return httpUtil;
    }

    public List<ResultListener<HttpResponse>> getHttpListenerList() {
        return httpListenerList;
    }
}
