package com.example.adtesttool;

import android.app.Application;

import com.qq.e.comm.managers.SdkManager;

/**
 * The app's start: each part that is built is set going here.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().init(this);
    }
}
