package com.qq.e.comm.constants;

/**
 * Signatures shipped with the SDK.
 */
public class Sig {

  /**
   * Base64 signature of the plugin bundled in the assets; none is shipped with the placeholder
   * plugin, so the copied plugin's info carries an empty signature.
   */
  public static final String ASSET_PLUGIN_SIG = null;
}
