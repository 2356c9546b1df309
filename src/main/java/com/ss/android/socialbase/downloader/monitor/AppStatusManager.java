package com.ss.android.socialbase.downloader.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app is in the foreground, from the activity lifecycle of the application it
 * is started with, and tells listeners when that changes.
 */
public class AppStatusManager {
    public interface StatusListener {
        void onForeground();

        void onBackground();
    }

    /** A listener that ignores both changes; subclasses override what they need. */
    public static class SimpleStatusListener implements StatusListener {
        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
        }
    }

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private final List<StatusListener> listeners = new ArrayList<>();
    private boolean initialized;
    private int startedActivities;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized || !(context instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    for (StatusListener listener : snapshot()) {
                        listener.onForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    for (StatusListener listener : snapshot()) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isAppForeground() {
        return startedActivities > 0;
    }

    private synchronized List<StatusListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public synchronized void registerListener(StatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(StatusListener listener) {
        listeners.remove(listener);
    }
}
