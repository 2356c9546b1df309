package com.bytedance.pangle;

import android.app.Application;

import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.plugin.PluginManager;

/**
 * Stand-in for the plugin host's loader (the host program). It keeps the app and loads a plugin
 * from the host's own class path: the plugin gets the host's class loader.
 */
public final class Zeus {
    private static volatile Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getAppApplication() {
        return sApplication;
    }

    public static boolean loadPlugin(String pkgName) {
        Plugin plugin = PluginManager.getInstance().getPlugin(pkgName);
        synchronized (plugin) {
            if (plugin.mClassLoader == null) {
                plugin.mClassLoader = Zeus.class.getClassLoader();
            }
        }
        return plugin.mClassLoader != null;
    }
}
