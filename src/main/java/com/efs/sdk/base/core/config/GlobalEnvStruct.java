package com.efs.sdk.base.core.config;

import android.content.Context;
import android.webkit.ValueCallback;

import com.efs.sdk.base.observer.IEfsReporterObserver;
import com.efs.sdk.base.processor.action.ILogEncryptAction;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's settings, given by the app at start (ControllerCenter.init).
 */
public final class GlobalEnvStruct {
    public Context mAppContext;
    /**
     * Delay before the first remote config refresh.
     */
    public long configRefreshDelayMills = 10 * 1000L;
    private String appid;
    private String secret;
    private String uid;
    private boolean intl = false;
    private boolean debug = false;
    private boolean printLogDetail = false;
    private boolean enableWaStat = true;
    private long logSendIntervalMills = 10 * 60 * 1000L;
    private long logSendDelayMills = 60 * 1000L;
    private ILogEncryptAction logEncryptAction;
    private final Map<String, String> publicParamMap = new ConcurrentHashMap<>();
    private final List<IEfsReporterObserver> efsReporterObservers = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<ValueCallback>> callbacks = new ConcurrentHashMap<>();

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * The app id's secret; also the AES key of log bodies, so 16, 24 or 32 characters.
     */
    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getUid() {
        return uid;
    }

    public boolean isIntl() {
        return intl;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isPrintLogDetail() {
        return printLogDetail;
    }

    public boolean isEnableWaStat() {
        return enableWaStat;
    }

    public long getLogSendIntervalMills() {
        return logSendIntervalMills;
    }

    public long getLogSendDelayMills() {
        return logSendDelayMills;
    }

    public ILogEncryptAction getLogEncryptAction() {
        return logEncryptAction;
    }

    public Map<String, String> getPublicParamMap() {
        return publicParamMap;
    }

    public List<IEfsReporterObserver> getEfsReporterObservers() {
        return efsReporterObservers;
    }

    /**
     * Callbacks registered for one kind of message (1: the config changed).
     */
    public List<ValueCallback> getCallback(int what) {
        List<ValueCallback> list = callbacks.get(what);
        if (list == null) {
            callbacks.putIfAbsent(what, new CopyOnWriteArrayList<ValueCallback>());
            list = callbacks.get(what);
        }
        return list;
    }
}
