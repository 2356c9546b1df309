package com.qq.e.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * Copies the plugin bundled in the assets into the app's files and loads its POFactory from it.
 */
public class PluginManager {

  /**
   * The plugin's class that makes its objects.
   */
  private static final String FACTORY_CLASS = "com.qq.e.comm.plugin.PluginPOFactory";

  private final POFactory poFactory;

  public PluginManager(Context context) {
    this.poFactory = loadPlugin(context);
  }

  /**
   * Null when the plugin cannot be copied, fails its signature check, or its factory cannot be made;
   * the failure is logged.
   */
  private static POFactory loadPlugin(Context context) {
    File dir = context.getDir("ad_plugin", Context.MODE_PRIVATE);
    File pluginFile = new File(dir, "plugin.jar");
    File infoFile = new File(dir, "plugin.info");
    try {
      PluginAssetManager.copyAssetPlugin(context, pluginFile, infoFile);
      if (!new PluginInfoFile(pluginFile, infoFile).loadInfo()) {
        GDTLogger.e("plugin signature not verified");
        return null;
      }
      ClassLoader loader = new DexClassLoader(pluginFile.getPath(), dir.getPath(), null,
          PluginManager.class.getClassLoader());
      return (POFactory) loader.loadClass(FACTORY_CLASS).getDeclaredConstructor().newInstance();
    } catch (Throwable t) {
      GDTLogger.e("plugin not loaded", t);
      return null;
    }
  }

  public POFactory getPOFactory() {
    return poFactory;
  }
}
