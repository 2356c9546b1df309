/*
 * Holds the host-supplied dependencies and the application context that the ad download code reads
 * through static getters. Setters store whatever they receive. Seven getters
 * (getDownloadStatusListener, permissionHandler, settings, getEventSender, getEventLogger,
 * getExceptionHandler, eventListener) create a default on first call when nothing has been set.
 * The remaining getters return their field as is, which may be null. isInitialized reports whether
 * the five core dependencies are present. getContext throws until setAppContext or
 * setAppContextIfNull has stored a context, and getDownloadPath and getSettings build on it and on
 * the settings provider.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.download.api.config.AdDownloadCallback;
import com.ss.android.download.api.config.AdEventListener;
import com.ss.android.download.api.config.AppConfigProvider;
import com.ss.android.download.api.config.AppInfoProvider;
import com.ss.android.download.api.config.DownloadConfig;
import com.ss.android.download.api.config.DownloadDepend;
import com.ss.android.download.api.config.DownloadEventSender;
import com.ss.android.download.api.config.DownloadLifecycleListener;
import com.ss.android.download.api.config.DownloadUi;
import com.ss.android.download.api.config.DownloadVisibility;
import com.ss.android.download.api.config.EventConfigProvider;
import com.ss.android.download.api.config.LinkDelegate;
import com.ss.android.download.api.config.LogEventSender;
import com.ss.android.download.api.config.PermissionHandler;
import com.ss.android.download.api.config.PermissionProvider;
import com.ss.android.download.api.config.SettingsProvider;
import com.ss.android.download.api.config.VisibilityProvider;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.dialog.DialogAdapter;
import com.ss.android.download.api.impl.DialogHandler;
import com.ss.android.download.api.model.AppDownloadModel;
import com.ss.android.download.api.monitor.ExceptionHandler;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.depend.DownloadNotifyHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

import org.json.JSONObject;

public class DownloadConfigHolder {
    private static DownloadConfig downloadConfig;
    private static DownloadUi downloadSettings;
    /**
     * Holds the PermissionHandler returned by permissionHandler(); setAdDepend replaces it, and if
     * it is null on first read a DialogHandler is created.
     */
    private static PermissionHandler adDepend;
    private static DownloadDepend downloadDepend;
    private static SettingsProvider settingsProvider;
    private static AdDownloadCallback adDownloadCallback;
    private static EventConfigProvider downloadEventConfig;
    private static DownloadVisibility downloadVisibility;
    private static PermissionProvider permissionProvider;
    private static AppInfoProvider appInfoProvider;
    private static AppConfigProvider appConfigProvider;
    private static VisibilityProvider visibilityProvider;
    /**
     * Filled lazily by getDownloadStatusListener; there is no setter, so once created the no-op
     * handler stays for the life of the process.
     */
    private static DownloadNotifyHandler downloadStatusListener;
    private static ExceptionHandler exceptionHandler;
    private static LinkDelegate linkDelegate;
    private static AppDownloadModel appDownloadModel;
    private static DownloadLifecycleListener downloadLifecycleListener;
    private static AdEventListener adEventListener;
    private static DownloadEventSender downloadEventSender;
    private static LogEventSender logEventSender;
    /**
     * Always an application context, because both setters store context.getApplicationContext()
     * rather than the context they are given.
     */
    private static Context appContext;

    /**
     * Character data read only through decodeString, which turns a slice of this array into a
     * String using a per-call key.
     */
    private static short[] encodedStrings = {
        3500, 3456, 3457, 3483, 3466, 3479, 3483, 3535, 3462, 3484, 3535, 3457, 3482, 3459, 3459, 22438, 22410, 22411, 22417, 22400, 22429, 22417, 22469, 22412, 22422, 22469, 22411, 22416, 22409, 22409, 891, 868, 893, 868, 890, 6559, 6558, 6557, 6554, 6542, 6551, 6543, 6564, 6536, 6554, 6541, 6558, 6564, 6559, 6546, 6537, 6564, 6549, 6554, 6550, 6558, 608, 603, 598, 583, 614, 589, 597, 588, 590, 589, 579, 582
    };

    /**
     * A single shared fallback for getSettings. Because it is one public instance, anything put
     * into it is seen by every later caller that falls back to it.
     */
    public static final JSONObject emptySettings = new JSONObject();

    /**
     * Returns whatever setDownloadEventConfig stored. No default is created, so this stays null
     * until that setter runs.
     */
    @NonNull
    public static EventConfigProvider getDownloadEventConfig() {
        return downloadEventConfig;
    }

    /**
     * Lazily installs a handler whose onDownloadStatus does nothing, so callers can invoke the
     * result without a null check.
     */
    public static DownloadNotifyHandler getDownloadStatusListener() {
        if (downloadStatusListener == null) {
            downloadStatusListener = new DownloadNotifyHandler() {
                @Override
                public void onDownloadStatus(DownloadInfo downloadInfo, BaseException baseException, int status) {
                }
            };
        }
        return downloadStatusListener;
    }

    public static void logAppEvent(String aLogEvent) {
        DownloadHelper.getInstance().setSavePath(aLogEvent);
    }

    // From Android 10 on, apps without legacy storage use their own downloads folder.
    public static String getDownloadPath() {
        try {
            // getContext throws when no context has been set; the catch below turns that, like any
            // other failure, into a null return.
            int targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
            // The shared external root is used when the device is below API 29, or the target SDK
            // is 28 or lower, or the target is exactly 29 and legacy storage is in effect. For
            // example, a device on API 30 with target 29 and legacy storage gets the root path,
            // while target 30 gets the app-specific folder. Short-circuiting means
            // Environment.isExternalStorageLegacy, an API 29 method, is only reached on API 29 or
            // later.
            if (Build.VERSION.SDK_INT < 29 || (targetSdkVersion != 29 || Environment.isExternalStorageLegacy()) && targetSdkVersion <= 29) {
                // The subfolder name comes from the settings JSON under a decoded key, with a
                // decoded default when the key is absent or no provider is set.
                return Environment.getExternalStorageDirectory().getPath() + File.separator + getSettings().optString(decodeString(35, 56, 6651), decodeString(56, 68, 546));
            } else {
                // getExternalFilesDir can return null when storage is unavailable. The resulting
                // NullPointerException is caught below and yields null.
                return getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } catch (Throwable error) {
            // Callers must handle null, which covers a missing context, unavailable storage and
            // any other exception.
            return null;
        }
    }

    public static Context getContext() {
        if (appContext == null) {
            // Throws IllegalArgumentException, not IllegalStateException, when neither context
            // setter has stored a context.
            throw new IllegalArgumentException(decodeString(15, 30, 22501));
        }
        return appContext;
    }

    @NonNull
    public static JSONObject getSettings() {
        // The provider is asked twice, once for the null test and again for the value. If it
        // returns null, the shared emptySettings is used, so callers never receive null.
        if (settingsProvider != null && settingsProvider.getSettings() != null) {
            return settingsProvider.getSettings();
        }
        return emptySettings;
    }

    public static DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public static VisibilityProvider getVisibilityProvider() {
        return visibilityProvider;
    }

    public static AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public static PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public static AppConfigProvider getAppConfigProvider() {
        return appConfigProvider;
    }

    @Nullable
    public static AdDownloadCallback getAdDownloadCallback() {
        return adDownloadCallback;
    }

    @NonNull
    public static PermissionHandler permissionHandler() {
        // The default DialogHandler is created only when nothing has been set, and is kept until
        // setAdDepend replaces it.
        if (adDepend == null) {
            adDepend = new DialogHandler();
        }
        return adDepend;
    }

    public static void setAppDownloadModel(@NonNull AppDownloadModel model) {
        appDownloadModel = model;
    }

    public static DownloadDepend getDownloadDepend() {
        return downloadDepend;
    }

    @NonNull
    public static DownloadUi settings() {
        // Falls back to a DialogAdapter on first use until setDownloadSettings supplies a
        // DownloadUi.
        if (downloadSettings == null) {
            downloadSettings = new DialogAdapter();
        }
        return downloadSettings;
    }

    public static DownloadLifecycleListener listener() {
        return downloadLifecycleListener;
    }

    /**
     * Default sender discards every event; it is used until the host hands one in through
     * setEventSender.
     */
    @NonNull
    public static DownloadEventSender getEventSender() {
        // Because setEventSender accepts null, passing null restores this no-op default on the
        // next call.
        if (downloadEventSender == null) {
            downloadEventSender = new DownloadEventSender() {
                @Override
                public void sendEvent(@Nullable Context context, @NonNull DownloadModel downloadModel, @Nullable DownloadController downloadController, @Nullable DownloadEventConfig downloadEventConfig, String str, int value) {
                }
            };
        }
        return downloadEventSender;
    }

    @NonNull
    public static LogEventSender getEventLogger() {
        // The default logger discards every event. setEventLogger(null) brings the default back on
        // the next call.
        if (logEventSender == null) {
            logEventSender = new LogEventSender() {
                @Override
                public void sendEvent(String str, int value, JSONObject jsonObject) {
                }
            };
        }
        return logEventSender;
    }

    @NonNull
    public static ExceptionHandler getExceptionHandler() {
        // The default handler swallows every exception, so reported errors disappear unless
        // setExceptionHandler supplies a real one.
        if (exceptionHandler == null) {
            exceptionHandler = new ExceptionHandler() {
                @Override
                public void handleException(Throwable throwable, String str) {
                }
            };
        }
        return exceptionHandler;
    }

    @NonNull
    public static AdEventListener eventListener() {
        // Both callbacks of the default listener are empty. setEventListener(null) makes the next
        // call recreate it.
        if (adEventListener == null) {
            adEventListener = new AdEventListener() {
                @Override
                public void onEvent(@Nullable Context context, @NonNull DownloadModel downloadModel, @Nullable DownloadController downloadController, @Nullable DownloadEventConfig downloadEventConfig, String str, @NonNull String str2) {
                }

                @Override
                public void onDownload(@Nullable Context context, @NonNull DownloadModel downloadModel, @Nullable DownloadController downloadController, @Nullable DownloadEventConfig downloadEventConfig) {
                }
            };
        }
        return adEventListener;
    }

    @Nullable
    public static DownloadVisibility getDownloadVisibility() {
        return downloadVisibility;
    }

    public static LinkDelegate getLinkDelegate() {
        return linkDelegate;
    }

    public static boolean isInitialized() {
        // True only when all five of downloadConfig, downloadDepend, settingsProvider,
        // adDownloadCallback and downloadEventConfig are non-null. The context and the lazily
        // defaulted members are not checked.
        return (downloadConfig == null || downloadDepend == null || settingsProvider == null || adDownloadCallback == null || downloadEventConfig == null) ? false : true;
    }

    public static void setAdDepend(@NonNull PermissionHandler permissionHandler) {
        adDepend = permissionHandler;
    }

    public static void setAppContext(Context context) {
        // Rejects a null context, and one whose getApplicationContext() is null, with
        // IllegalArgumentException. Otherwise it replaces any context stored earlier.
        if (context == null || context.getApplicationContext() == null) {
            throw new IllegalArgumentException(decodeString(0, 15, 3567));
        }
        appContext = context.getApplicationContext();
    }

    public static void setSettingsProvider(@NonNull SettingsProvider provider) {
        settingsProvider = provider;
    }

    public static void setDownloadConfig(@NonNull DownloadConfig config) {
        downloadConfig = config;
    }

    public static void setAdDownloadCallback(@NonNull AdDownloadCallback callback) {
        adDownloadCallback = callback;
    }

    public static void setAppContextIfNull(Context context) {
        // Unlike setAppContext, this keeps the first stored context and silently ignores unusable
        // input instead of throwing.
        if (appContext != null || context == null || context.getApplicationContext() == null) {
            return;
        }
        appContext = context.getApplicationContext();
    }

    public static void setDownloadSettings(@NonNull DownloadUi downloadUi) {
        downloadSettings = downloadUi;
    }

    public static void setExceptionHandler(ExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public static void setDownloadDepend(@NonNull DownloadDepend depend) {
        downloadDepend = depend;
    }

    public static void setDownloadEventConfig(EventConfigProvider provider) {
        downloadEventConfig = provider;
    }

    public static void setEventSender(DownloadEventSender sender) {
        downloadEventSender = sender;
    }

    public static void setEventLogger(LogEventSender logger) {
        logEventSender = logger;
    }

    public static void setEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    public static void setPermissionProvider(PermissionProvider provider) {
        permissionProvider = provider;
    }

    public static String getTag() {
        // Decodes the fixed tag again on every call; nothing is cached.
        return decodeString(30, 35, 842);
    }

    // XOR-decodes the slice [start, end) of encodedStrings with the given key.
    private static String decodeString(int start, int end, int key) {
        // Requires 0 <= start <= end <= encodedStrings.length. Otherwise the array allocation or
        // the indexing throws. The slice (30, 35), for instance, yields a five-character string,
        // each char being the low 16 bits of the element XOR key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
