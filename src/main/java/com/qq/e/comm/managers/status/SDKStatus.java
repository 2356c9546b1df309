package com.qq.e.comm.managers.status;

/**
 * Versions of this build of the SDK.
 */
public class SDKStatus {

  /**
   * Version of the plugin bundled in the assets.
   */
  private static final int BUILD_IN_PLUGIN_VERSION = 1;

  public static int getBuildInPluginVersion() {
    return BUILD_IN_PLUGIN_VERSION;
  }
}
