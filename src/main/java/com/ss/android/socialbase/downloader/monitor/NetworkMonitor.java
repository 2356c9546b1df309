package com.ss.android.socialbase.downloader.monitor;

/**
 * Opens a retry window while the app is in the foreground and closes it when the app goes to the
 * background, and tells its listeners.
 */
public class NetworkMonitor {
    public interface Listener {
        void onRetryWindowOpened();

        void onRetryWindowClosed();
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(final Listener listener) {
        if (listener == null) {
            return;
        }
        AppStatusManager.getInstance().registerListener(new AppStatusManager.StatusListener() {
            @Override
            public void onForeground() {
                listener.onRetryWindowOpened();
            }

            @Override
            public void onBackground() {
                listener.onRetryWindowClosed();
            }
        });
    }
}
