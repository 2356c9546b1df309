package com.sigmob.windad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.sdk.common.ClientMetadata;

import java.lang.ref.WeakReference;

/**
 * The SDK's shared state for the public ad types: the current activity and the main-thread
 * handler their listeners are called on.
 */
public class WindAds {
    private static final WindAds instance = new WindAds();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile WeakReference<Activity> activity = new WeakReference<>(null);

    public static WindAds sharedAds() {
        return instance;
    }

    public static String getVersion() {
        return ClientMetadata.SDK_VERSION;
    }

    /**
     * Sets the current activity; the first one also gives the SDK its context.
     */
    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        if (activity != null) {
            ClientMetadata.getInstance(activity);
        }
    }

    public Activity getActivity() {
        return activity.get();
    }

    public Handler getHandler() {
        return handler;
    }
}
