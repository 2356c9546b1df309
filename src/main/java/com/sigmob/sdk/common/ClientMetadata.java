package com.sigmob.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

/**
 * Facts about the app and the device that go into requests. Made at the SDK's start
 * (RequestManager.initQueues); before that getInstance() returns null.
 */
public class ClientMetadata {
    public static final String SDK_VERSION = "3.2.0";
    private static volatile ClientMetadata instance;

    private final Context context;
    private final String appVersion;
    private final String androidId;

    private ClientMetadata(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String version = null;
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            // no version known
        }
        this.appVersion = version;
        String id = null;
        try {
            id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // no id known
        }
        this.androidId = id;
    }

    public static ClientMetadata getInstance() {
        return instance;
    }

    public static ClientMetadata getInstance(Context context) {
        ClientMetadata result = instance;
        if (result == null) {
            synchronized (ClientMetadata.class) {
                result = instance;
                if (result == null) {
                    result = new ClientMetadata(context);
                    instance = result;
                }
            }
        }
        return result;
    }

    public Context getContext() {
        return context;
    }

    public Locale getLocale() {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * The IMEI is not readable by apps on current Android versions.
     */
    public String getImei() {
        return null;
    }

    /**
     * The advertising id from the advertising id client; null when it cannot be read.
     */
    public String getAdvertisingId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Throwable t) {
            return null;
        }
    }

    public String getAppVersion() {
        return appVersion;
    }
}
