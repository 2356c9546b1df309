package com.efs.sdk.base.core.controller;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.efs.sdk.base.core.cache.CacheSizeMonitor;
import com.efs.sdk.base.core.config.ConfigHolder;
import com.efs.sdk.base.core.config.GlobalEnvStruct;
import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.controller.network.NetworkChangeReceiver;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.network.LogLock;
import com.efs.sdk.base.core.network.UploadHandler;
import com.efs.sdk.base.core.process.LogProcessor;
import com.efs.sdk.base.core.process.stage.CompressHandler;
import com.efs.sdk.base.core.process.stage.EncryptHandler;
import com.efs.sdk.base.core.process.stage.SendHandler;
import com.efs.sdk.base.core.process.stage.StageHandler;
import com.efs.sdk.base.core.process.stage.StatHandler;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.protocol.ILogProtocol;
import com.efs.sdk.base.protocol.record.AbsRecordLog;

/**
 * The reporter's centre: holds the settings, starts the parts, and sends each log through the
 * compress, encrypt, stat and send stages.
 */
public final class ControllerCenter {
    private static final GlobalEnvStruct globalEnvStruct = new GlobalEnvStruct();
    private static volatile ControllerCenter instance;

    private final LogProcessor processor = new LogProcessor() {
        @Override
        public StageHandler createHandler() {
            CompressHandler compress = new CompressHandler();
            EncryptHandler encrypt = new EncryptHandler();
            StatHandler stat = new StatHandler();
            compress.next = encrypt;
            encrypt.next = stat;
            stat.next = new SendHandler();
            return compress;
        }
    };

    public static GlobalEnvStruct getGlobalEnvStruct() {
        return globalEnvStruct;
    }

    /**
     * Starts the reporter with the app's id and secret: takes the upload lock, loads and refreshes
     * the config, watches the network and the cache size, and schedules uploads. The parts start
     * once; a later call only takes the new context and settings.
     */
    public static synchronized ControllerCenter init(Context context, String appid, String secret) {
        globalEnvStruct.mAppContext = context.getApplicationContext();
        globalEnvStruct.setAppid(appid);
        globalEnvStruct.setSecret(secret);
        globalEnvStruct.mAppContext.registerReceiver(new NetworkChangeReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (instance != null) {
            return instance;
        }
        ControllerCenter center = new ControllerCenter();
        StatsFacade stats = StatsFacade.EventReporter.getInstance();
        stats.controller = center;
        stats.counter.controller = center;
        stats.aggregator.controller = center;
        instance = center;
        LogLock.InstanceHolder.getInstance();
        ConfigManager.getInstance().startRefresh();
        CacheSizeMonitor.getInstance();
        UploadHandler.getInstance().sendEmptyMessageDelayed(0, globalEnvStruct.getLogSendDelayMills());
        return center;
    }

    public static ControllerCenter getInstance() {
        return instance;
    }

    /**
     * Hands one log to the stages; record logs first take the global values.
     */
    public void send(ILogProtocol log) {
        if (log instanceof AbsRecordLog) {
            ((AbsRecordLog) log).insertGlobal(ConfigHolder.AppConfigProvider.getInstance());
        }
        NetworkRequest2 request = NetworkRequest2.create(log);
        if (request != null) {
            processor.process(request);
        }
    }
}
