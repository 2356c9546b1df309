package com.bytedance.pangle.service;

import android.content.Intent;
import android.os.IBinder;

import com.bytedance.pangle.plugin.Plugin;

/**
 * Base of a service inside a plugin. PluginServiceManager creates it, attaches its plugin and
 * drives its lifecycle.
 */
public abstract class PluginService {
    protected Plugin mPlugin;

    public void attach(Plugin plugin) {
        this.mPlugin = plugin;
    }

    public void onCreate() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return 0;
    }

    public abstract IBinder onBind(Intent intent);

    public boolean onUnbind(Intent intent) {
        return false;
    }

    public void onDestroy() {
    }
}
