package com.example.adtesttool;

import android.app.Application;

import com.sigmob.sdk.common.network.RequestManager;

/**
 * The app's start: each part that is built is set going here.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RequestManager.initQueues(this);
    }
}
