package com.example.adtesttool;

import android.app.Application;

import com.efs.sdk.base.core.controller.ControllerCenter;

/**
 * The app's start: each part that is built is set going here.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ControllerCenter.init(this, getString(R.string.efs_appid), getString(R.string.efs_secret));
    }
}
