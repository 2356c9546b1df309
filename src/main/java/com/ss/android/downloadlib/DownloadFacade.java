/*
 * Lazily creates one shared instance that, when first built, points the downloader libraries at
 * the app context and registers their dialog, listener, notifier, event and external callbacks.
 * After that it passes UI-thread download requests to DownloadTaskManager, each wrapped in
 * SafeExecutor.runSafelyRunnable. The constructor's order matters: the task manager, app config
 * and start time are set first, then init wires the libraries, and only then is the ad service
 * fetched. The instance also holds a resettable start time, and it fetches an ad config the first
 * time one is asked for.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.ss.android.download.api.AppDownloadConfig;
import com.ss.android.download.api.config.AdDownloadListener;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.listener.DownloadLifecycleListener;
import com.ss.android.downloadad.api.AdDownloadConfig;
import com.ss.android.downloadad.api.AdDownloadService;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.DownloadEventReporter;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.callback.AppDownloadListener;
import com.ss.android.downloadlib.callback.DownloadDialogFactory;
import com.ss.android.downloadlib.callback.DownloadEventForwarder;
import com.ss.android.downloadlib.error.SafeExecutor;
import com.ss.android.downloadlib.external.ExternalCallback;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadFacade {

    private static volatile DownloadFacade sInstance;

    private final AppDownloadConfig appDownloadConfig;

    private long startTime;

    private final AdDownloadService adManager;

    private final DownloadTaskManager taskManager;

    private AdDownloadConfig adConfig;

    /**
     * Uses double-checked locking on the volatile sInstance. The assignment happens inside the
     * runnable passed to SafeExecutor.runSafelyRunnable, so this returns null whenever that
     * runnable does not reach the assignment.
     */
    public static DownloadFacade getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (DownloadFacade.class) {
                if (sInstance == null) {
                    SafeExecutor.runSafelyRunnable(new Runnable() {
                        @Override
                        public void run() {
                            sInstance = new DownloadFacade(context);
                        }
                    });
                }
            }
        }
        return sInstance;
    }

    private void init(Context context) {
        // This must run first, because every later step reads DownloadConfigHolder.getContext()
        // rather than the raw argument.
        DownloadConfigHolder.setAppContext(context);
        Downloader.getInstance(DownloadConfigHolder.getContext());

        AdModelLoader.getInstance().loadAsync();

        // The second argument is a string decoded from the first eleven entries of encodedChars
        // with the key shown.
        DownloadHelper.getInstance().init(DownloadConfigHolder.getContext(),
                        decodeChars(0, 11, 8707),
                        new DownloadDialogFactory(),
                        new AppDownloadListener(context),
                        new DownloadStatusHandler());
        // One handler object is both the helper's download notifier and the downloader's
        // cache-sync listener, so both paths report to the same instance.
        com.ss.android.downloadlib.callback.DownloadStatusHandler cacheSyncListener = new com.ss.android.downloadlib.callback.DownloadStatusHandler();
        DownloadHelper.getInstance().setDownloadNotifier(cacheSyncListener);
        Downloader.getInstance(context).registerDownloadCacheSyncListener(cacheSyncListener);

        DownloadHelper.getInstance().setReserveWifiListener(new DownloadEventReporter());

        DownloadSdk.setDownloadEventListener(new DownloadEventForwarder());

        DownloadHelper.getInstance().setExternalCallback(ExternalCallback.getInstance());

    }

    /**
     * taskManager is assigned before init runs. adManager is fetched only after init has
     * configured the libraries.
     */
    private DownloadFacade(Context context) {
        taskManager = DownloadTaskManager.getInstance();
        appDownloadConfig = new AppDownloadConfigImpl();
        startTime = System.currentTimeMillis();

        init(context);

        adManager = AdDownloadHelper.getInstance();

    }

    /**
     * Registered listeners get DownloadTaskManager's dispatch callbacks on the main thread;
     * whether they are held strongly or softly depends on a downloader setting.
     */
    public void addDownloadListener(DownloadLifecycleListener listener) {
        getTaskManager().registerListener(listener);
    }

    public void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * The task manager reuses the active task for the model's URL; otherwise it takes an idle task
     * from its pool, or creates a new one.
     */
    @MainThread
    public void startDownload(final Context context, final int actionType, final DownloadStatusChangeListener downloadStatusChangeListener,
                              final DownloadModel downloadModel) {
        SafeExecutor.runSafelyRunnable(new Runnable() {
            @Override
            public void run() {
                getTaskManager().startDownload(context, actionType, downloadStatusChangeListener, downloadModel);
            }
        });
    }

    /**
     * This only reconfigures a task already active for downloadUrl and then runs status on it. If
     * no task is active for that URL, nothing happens.
     */
    @MainThread
    public void startDownloadWithListener(final String downloadUrl, final long adId, final int status, final DownloadEventConfig downloadEventConfig,
                                          final DownloadController downloadController, final IDownloadButtonClickListener iDownloadButtonClickListener) {

        SafeExecutor.runSafelyRunnable(new Runnable() {
            @Override
            public void run() {
                getTaskManager().updateTaskWithListener(downloadUrl, adId, status, downloadEventConfig, downloadController, iDownloadButtonClickListener);
            }
        });
    }

    /**
     * Same as startDownloadWithListener, but with no button-click listener; it also does nothing
     * when no task is active for downloadUrl.
     */
    @MainThread
    public void startDownloadTask(final String downloadUrl, final long adId, final int status, final DownloadEventConfig downloadEventConfig,
                                  final DownloadController downloadController) {
        SafeExecutor.runSafelyRunnable(new Runnable() {
            @Override
            public void run() {
                getTaskManager().updateTask(downloadUrl, adId, status, downloadEventConfig, downloadController);
            }
        });


    }


    /**
     * A null or empty URL returns null without querying the download helper.
     */
    public DownloadInfo getDownloadInfo(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            return DownloadHelper.getInstance().findDownloadInfo(DownloadConfigHolder.getContext(), downloadUrl);
        }
        return null;
    }

    /**
     * Binds the ad id, event config, controller, ad listener and button listener to the active
     * task for downloadUrl, then runs status. It does nothing for an unknown URL.
     */
    @MainThread
    public void startDownloadWithSettings(final String downloadUrl, final long adId, final int status, final DownloadEventConfig downloadEventConfig,
                                          final DownloadController downloadController, final AdDownloadListener settingsBundle,
                                          final IDownloadButtonClickListener iDownloadButtonClickListener) {
        SafeExecutor.runSafelyRunnable(new Runnable() {
            @Override
            public void run() {
                getTaskManager().updateTaskWithSettings(downloadUrl, adId, status, downloadEventConfig, downloadController, settingsBundle, iDownloadButtonClickListener);
            }
        });


    }

    /**
     * Pausing or resuming applies only to a task that is currently active; unknown URLs are
     * ignored.
     */
    @MainThread
    public void setTaskPaused(final String downloadUrl, final boolean isPaused) {
        SafeExecutor.runSafelyRunnable(new Runnable() {
            @Override
            public void run() {
                getTaskManager().setTaskPaused(downloadUrl, isPaused);
            }
        });
    }

    public AdDownloadService getAdManager() {
        return adManager;
    }

    /**
     * Calls clearAllData on the shared AsyncExecutor.
     */
    public void flushPendingEvents() {
        AsyncExecutor.getInstance().clearAllData();
    }

    public AppDownloadConfig getAppDownloadConfig() {
        return appDownloadConfig;
    }

    /**
     * Fetched from DownloadManagerImpl on first use and cached in adConfig afterwards.
     */
    public AdDownloadConfig getAdConfig() {
        if (adConfig == null) {
            adConfig = DownloadManagerImpl.getInstance();
        }
        return adConfig;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * If the task agrees to drop the listener for statusCode, it moves from the active map to the
     * idle pool, and an idle-pool cleanup may follow.
     */
    @MainThread
    public void setTaskStatus(final String downloadUrl, final int statusCode) {
        SafeExecutor.runSafelyRunnable(new Runnable() {
            @Override
            public void run() {
                getTaskManager().releaseTask(downloadUrl, statusCode);
            }
        });
    }

    private DownloadTaskManager getTaskManager() {
        return taskManager;
    }

    public String getAppInfoString() {
        return DownloadConfigHolder.getTag();
    }

    // XOR-decodes a slice of the encoded table.
    private static String decodeChars(int startIndex, int endIndex, int xorKey) {
        // The result holds endIndex - startIndex chars, and each is one table entry XORed with
        // xorKey and narrowed to char; init asks for entries 0 to 10.
        char[] decodedChars = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            decodedChars[i] = (char) (encodedChars[startIndex + i] ^ xorKey);
        }
        return new String(decodedChars);
    }

    /**
     * Read only through decodeChars, for the string passed to DownloadHelper in init.
     */
    private static short[] encodedChars = {8814, 8810, 8816, 8800, 8796, 8800, 8812, 8813, 8805, 8810, 8804};
}
