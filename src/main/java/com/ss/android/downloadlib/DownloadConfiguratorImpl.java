/*
 * Implements the configurator through which the host passes its dependencies into the download
 * library. Most setters pass their argument to the matching static setter on DownloadConfigHolder
 * and return this, so calls can be chained. init reports a warning if the holder is not
 * initialized, installs the exception handler, the default save path and the backup listener, then
 * finishes ROM and switch setup on the cached pool. setDownloaderBuilder installs a default
 * notification callback when the builder has none, adds a completion handler and hands the builder
 * to Downloader.initOrCover. The callback's click handling depends on per-download settings and on
 * a visibility provider read from the holder at click time.
 */
package com.ss.android.downloadlib;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.DownloadConfigurator;
import com.ss.android.download.api.config.AdDepend;
import com.ss.android.download.api.config.AdDownloadCallback;
import com.ss.android.download.api.config.AdEventListener;
import com.ss.android.download.api.config.AppDownloadConfig;
import com.ss.android.download.api.config.DownloadDepend;
import com.ss.android.download.api.config.DownloadEventConfig;
import com.ss.android.download.api.config.DownloadEventSender;
import com.ss.android.download.api.config.DownloadSettingsProvider;
import com.ss.android.download.api.config.DownloadUi;
import com.ss.android.download.api.config.LogEventSender;
import com.ss.android.download.api.config.PermissionProvider;
import com.ss.android.download.api.config.VisibilityProvider;
import com.ss.android.download.api.model.AppDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.event.AdModelHandler;
import com.ss.android.downloadlib.addownload.AdDownloadUtils;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.callback.DownloadFileHandler;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.util.DownloadActionFacade;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.depend.DownloadEventHandler;
import com.ss.android.socialbase.appdownloader.util.DownloadSwitch;
import com.ss.android.socialbase.appdownloader.util.RomInfo;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.depend.NotificationClickCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.AppStatusManager;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

class DownloadConfiguratorImpl implements DownloadConfigurator {

    /**
     * Masked text of the warning that init reports, one 23-char slice decoded with key 8529.
     */
    private static short[] encoded = {8485, 8485, 8501, 8510, 8486, 8511, 8509, 8510, 8496, 8501, 8500, 8483, 8561, 8504,
            8511, 8504, 8485, 8561, 8500, 8483, 8483, 8510, 8483};

    @Override
    public void init() {
        // The warning only reports the missing setup; init carries on either way.
        if (!DownloadConfigHolder.isInitialized()) {
            ErrorReporter.getInstance().reportWarning(decode(0, 23, 8529));
        }
        DownloadConfigHolder.setExceptionHandler(ErrorReporter.getInstance());
        // A failure while setting the save path is printed and ignored, so the rest of init still
        // runs.
        try {
            DownloadHelper.getInstance().setDefaultSavePath2(DownloadConfigHolder.getDownloadPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        DownloadHelper.getInstance().setBackupListener(AdDownloadHelper.getInstance());

        // This work runs on the cached pool, so init returns before ROM detection and switch setup
        // are done.
        AsyncExecutor.getInstance().executeInCachedDefault(new Runnable() {
            private final short[] encoded = {-22889, -22886, -22912, -22894, -22895, -22881, -22890, -22868, -22912, -22890,
                    -22896, -22906, -22911, -22886, -22905, -22902, -22868, -22886, -22883, -22886, -22905};

            @Override
            public void run() {
                RomInfo.loadRomInfo("");
                // The SDK flag is enabled only when this ROM check passes; otherwise it is left as
                // it was.
                if (RomInfo.isRomPropertyThree()) {
                    DownloadSdk.setEnableFlag(true);
                }
                // DownloadSwitch is initialized only when the setting under the 21-char masked key
                // is 0 or absent, since the default is 0. Any other value skips it.
                if (DownloadSettings.defaultInstance().getIntOr(decode(0, 21, -22797), 0) == 0) {
                    DownloadSwitch.initialize(DownloadConfigHolder.getContext());
                }
            }

            // Rebuilds a string from its XOR-masked char codes.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    public DownloadConfigurator setSettingsProvider(@NonNull DownloadSettingsProvider depend) {
        DownloadConfigHolder.setSettingsProvider(depend);
        return this;
    }

    @Override
    public DownloadConfigurator setAppDownloadModel(@NonNull AppDownloadModel depend) {
        DownloadConfigHolder.setAppDownloadModel(depend);
        return this;
    }


    @Override
    public DownloadConfigurator setDownloaderBuilder(DownloaderBuilder builder) {
        // The builder must not be null, because it is dereferenced here. A caller-supplied click
        // callback is kept; the default below is installed only when none is set.
        if (builder.getNotificationClickCallback() == null) {
            builder.notificationClickCallback(new NotificationClickCallback() {
                // Masked setting keys. Slice 0–24 (key 7374) is the string setting read for
                // custom-open records, slice 24–42 (key 498) is the click switch, and slice 42–63
                // (key 5363) is the force-handled flag.
                private final short[] encoded = {7343, 7338, 7313, 7328, 7329, 7354, 7335, 7336, 7335, 7341, 7343, 7354,
                        7335, 7329, 7328, 7313, 7332, 7355, 7331, 7358, 7313, 7355, 7356, 7330, 412, 413, 390, 411, 404,
                        411, 401, 403, 390, 411, 413, 412, 429, 413, 386, 390, 429, 448, 5271, 5274, 5248, 5266, 5265,
                        5279, 5270, 5292, 5271, 5270, 5279, 5270, 5255, 5270, 5292, 5271, 5274, 5266, 5279, 5276, 5268};

                @Override
                public boolean onNotificationClick(DownloadInfo downloadInfo) {
                    DownloadSettings settings = DownloadSettings.forId(downloadInfo.getId());
                    if (settings.getInt(decode(24, 42, 498)) == 1) {
                        if (downloadInfo.getStatus() == -2) {
                            DownloadEventHandler handler = DownloadHelper.getInstance().getEventListener();
                            NotificationEventListener notificationEventListener = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadNotificationEventListener(downloadInfo.getId());
                            DownloadHandlerService.dispatchByStatus(DownloadConfigHolder.getContext(), downloadInfo, handler, notificationEventListener);
                        }
                        return true;
                    }

                    // The deep link is attempted before the force flag is read, so it still opens
                    // even when the flag will force true.
                    final boolean canDeepOpen = tryOpenDeepLink(downloadInfo);

                    // A force flag of 1 returns true whether or not the link opened; the default 0
                    // returns the link result.
                    final int forceHandled = settings.getIntOr(decode(42, 63, 5363), 0);
                    if (forceHandled == 1) {
                        return true;
                    }
                    return canDeepOpen;
                }

                // Returns false when no visibility provider is set. The link text comes from a
                // per-download setting for custom-open records, and from the download's log extra
                // for all others. A null or empty value skips the open call.
                private boolean tryOpenDeepLink(DownloadInfo downloadInfo) {
                    final VisibilityProvider visibilityProvider = DownloadConfigHolder.getVisibilityProvider();
                    if (visibilityProvider != null) {
                        final AdDownloadRecord model = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
                        String logExtra = null;
                        if (model != null && model.isCustomOpen()) {
                            DownloadSettings settings = DownloadSettings.forId(downloadInfo.getId());
                            logExtra = settings.getStringOr(decode(0, 24, 7374), null);
                        } else {
                            logExtra = AdDownloadUtils.getLogExtra(downloadInfo);
                        }

                        if (!TextUtils.isEmpty(logExtra) && visibilityProvider.openDeepLink(DownloadConfigHolder.getContext(), logExtra)) {
                            return true;
                        }
                    }
                    return false;
                }

                // Cancel is never handled here, so false is always returned.
                @Override
                public boolean onNotificationCancel(DownloadInfo downloadInfo) {
                    return false;
                }

                // A null info returns false. With a matching ad record, the open goes through
                // AdModelHandler; without one, the pending-action lookup runs for the package and
                // its result is discarded. In both cases the notification for this id is cancelled
                // and true is returned.
                @Override
                public boolean onNotificationOpen(DownloadInfo downloadInfo) {
                    if (downloadInfo == null) {
                        return false;
                    }
                    final AdDownloadRecord model = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
                    if (model != null) {
                        AdModelHandler.handleDownloadOpen(model);
                    } else {
                        DownloadActionFacade.getPendingAction(DownloadConfigHolder.getContext(), downloadInfo.getPackageName());
                    }
                    DownloadNotificationManager.getInstance().cancelNotification(downloadInfo.getId());
                    return true;
                }

                // Rebuilds a string from its XOR-masked char codes.
                private String decode(int start, int end, int key) {
                    // end is exclusive, and the slice must fit inside this callback's own encoded
                    // array.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }

        // The completion handler is added whether or not a default click callback was installed,
        // and before the builder is handed to the downloader.
        builder.addDownloadCompleteHandler(new DownloadFileHandler());
        Downloader.initOrCover(builder, true);
        return this;
    }

    /**
     * Besides storing the callback, each call registers a new SimpleStatusListener that overrides
     * nothing.
     */
    @Override
    public DownloadConfigurator setAdDownloadCallback(@NonNull AdDownloadCallback callback) {
        DownloadConfigHolder.setAdDownloadCallback(callback);

        AppStatusManager.getInstance().registerListener(new AppStatusManager.SimpleStatusListener() {
        });
        return this;
    }

    @Override
    public DownloadConfigurator setAppLabel(String appLabel) {
        // The label goes to DownloadConfigHolder.logAppEvent, not to a plain setter.
        DownloadConfigHolder.logAppEvent(appLabel);
        return this;
    }

    @Override
    public DownloadConfigurator setDownloadDepend(@NonNull DownloadDepend depend) {
        DownloadConfigHolder.setDownloadDepend(depend);
        return this;
    }

    @Override
    public DownloadConfigurator setAdDepend(@NonNull AdDepend adDepend) {
        DownloadConfigHolder.setAdDepend(adDepend);
        return this;
    }

    @Override
    public DownloadConfigurator setDownloadSettings(@NonNull DownloadUi settings) {
        DownloadConfigHolder.setDownloadSettings(settings);
        return this;
    }

    @Override
    public DownloadConfigurator setDownloadConfig(@NonNull AppDownloadConfig downloadConfig) {
        DownloadConfigHolder.setDownloadConfig(downloadConfig);
        return this;
    }

    @Override
    public DownloadConfigurator setDownloadEventConfig(DownloadEventConfig depend) {
        DownloadConfigHolder.setDownloadEventConfig(depend);
        return this;
    }

    @Override
    public DownloadConfigurator setEventSender(DownloadEventSender sender) {
        DownloadConfigHolder.setEventSender(sender);
        return this;
    }

    @Override
    public DownloadConfigurator setEventLogger(LogEventSender logger) {
        DownloadConfigHolder.setEventLogger(logger);
        return this;
    }

    @Override
    public DownloadConfigurator setEventListener(AdEventListener listener) {
        DownloadConfigHolder.setEventListener(listener);
        return this;
    }

    @Override
    public DownloadConfigurator setPermissionProvider(PermissionProvider provider) {
        DownloadConfigHolder.setPermissionProvider(provider);
        return this;
    }

    // Rebuilds a string from its XOR-masked char codes.
    private static String decode(int start, int end, int key) {
        // Same slicing rules as the inner decode methods: end is exclusive, and the bounds must
        // fit inside the class-level encoded array.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
