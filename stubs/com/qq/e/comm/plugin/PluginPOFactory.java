// Stand-in for the ad plugin's factory: the real plugin is the ad service itself, shipped as a
// jar in the assets and not rebuilt here (src/main/assets/gdt_plugin holds a placeholder).
// PluginManager names this class but does not load it here: the placeholder carries no valid
// signature, so the signature check refuses the plugin and the SDK is left without a factory. Only
// a test (ADActivityTest) hands this factory in; it gives ADActivity a delegate showing a plain page.
package com.qq.e.comm.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.pi.POFactory;

public class PluginPOFactory implements POFactory {

  /** Tag each delegate logs its lifecycle calls under. */
  public static final String TAG = "PluginACTD";

  @Override
  public ACTD getActivityDelegate(String className, Activity activity) {
    if (TextUtils.isEmpty(className) || activity == null) {
      return null;
    }
    return new PageDelegate(className, activity);
  }

  /** Shows the named page as a line of text, logs each call, closes on back. */
  static final class PageDelegate implements ACTD {
    private final String className;
    private final Activity activity;

    PageDelegate(String className, Activity activity) {
      this.className = className;
      this.activity = activity;
    }

    private void log(String call) {
      Log.i(TAG, className + " " + call);
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
      log("onBeforeCreate");
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
      log("onAfterCreate");
      TextView page = new TextView(activity);
      page.setText(className);
      activity.setContentView(page);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      log("onConfigurationChanged " + newConfig.orientation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      log("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onResume() {
      log("onResume");
    }

    @Override
    public void onPause() {
      log("onPause");
    }

    @Override
    public void onStop() {
      log("onStop");
    }

    @Override
    public void onDestroy() {
      log("onDestroy");
    }

    @Override
    public void onBackPressed() {
      log("onBackPressed");
      activity.finish();
    }
  }
}
