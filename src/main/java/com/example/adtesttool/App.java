package com.example.adtesttool;

import android.app.Application;

/**
 * The app's start: each part that is built is set going here.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
