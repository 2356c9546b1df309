package com.example.adtesttool;

import android.app.Application;

import java.util.HashMap;

import app.runtime.Bootstrap;
import app.runtime.InitConfig;

/**
 * The app's start: each part that is built is set going here.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash and ANR monitor: Java crash capture and ANR monitoring on.
        Bootstrap.init(this, new InitConfig(new HashMap<String, Object>(), null, null, null), true, true);
    }
}
