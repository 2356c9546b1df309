package com.bytedance.pangle.plugin;

/**
 * One plugin; its class loader is set when the plugin is loaded.
 */
public class Plugin {
    public volatile ClassLoader mClassLoader;
}
