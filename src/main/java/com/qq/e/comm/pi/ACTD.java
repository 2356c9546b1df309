package com.qq.e.comm.pi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The plugin's side of ADActivity: the activity hands each lifecycle call on to it.
 */
public interface ACTD {

  void onBeforeCreate(Bundle savedInstanceState);

  void onAfterCreate(Bundle savedInstanceState);

  void onConfigurationChanged(Configuration newConfig);

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onResume();

  void onPause();

  void onStop();

  void onDestroy();

  void onBackPressed();
}
