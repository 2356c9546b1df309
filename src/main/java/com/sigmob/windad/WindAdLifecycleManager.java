package com.sigmob.windad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities so the SDK drops an activity once it is destroyed.
 */
public class WindAdLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static volatile WindAdLifecycleManager instance;

    private WindAdLifecycleManager() {
    }

    /**
     * Null until initialize has run.
     */
    public static WindAdLifecycleManager getInstance() {
        return instance;
    }

    public static synchronized void initialize(Application application) {
        if (instance == null && application != null) {
            instance = new WindAdLifecycleManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (WindAds.sharedAds().getActivity() == activity) {
            WindAds.sharedAds().setActivity(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
