package com.bytedance.pangle.plugin;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one Plugin per package name.
 */
public class PluginManager {
    private static volatile PluginManager instance;
    private final ConcurrentHashMap<String, Plugin> plugins = new ConcurrentHashMap<>();

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the plugin of the package, created on first use.
     */
    public Plugin getPlugin(String pkgName) {
        return plugins.computeIfAbsent(pkgName, k -> new Plugin());
    }
}
