package com.qq.e.comm.pi;

import android.app.Activity;

/**
 * Made by the loaded plugin; gives the host's activities their plugin-side delegates.
 */
public interface POFactory {

  /**
   * Returns the delegate for the named plugin activity, or null when the plugin has none by that
   * name.
   */
  ACTD getActivityDelegate(String className, Activity activity);
}
