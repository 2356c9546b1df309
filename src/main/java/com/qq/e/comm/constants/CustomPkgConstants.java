package com.qq.e.comm.constants;

/**
 * Settings of this build of the SDK package.
 */
public class CustomPkgConstants {

  /**
   * Key the bundled plugin is XOR-encrypted with; empty when it is stored plain, as here.
   */
  private static final String ASSET_PLUGIN_XOR_KEY = "";

  public static String getAssetPluginXorKey() {
    return ASSET_PLUGIN_XOR_KEY;
  }
}
