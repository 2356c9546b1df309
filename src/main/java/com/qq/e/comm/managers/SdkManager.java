package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.plugin.PluginManager;

/**
 * The SDK's single entry: set going once from the app's start, it loads the plugin.
 */
public class SdkManager {

  private static final SdkManager INSTANCE = new SdkManager();

  private volatile boolean initialized;
  private PluginManager pluginManager;

  public static SdkManager getInstance() {
    return INSTANCE;
  }

  /**
   * Loads the plugin on the first call; later calls do nothing.
   */
  public synchronized void init(Context context) {
    if (initialized) {
      return;
    }
    pluginManager = new PluginManager(context.getApplicationContext());
    initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }
}
