package com.example.adtesttool;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import androidx.core.content.FileProvider;

import com.bytedance.pangle.Zeus;
import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashLogger;
import com.uc.crashsdk.CrashNativeState;
import com.uc.crashsdk.a.CrashFileUtil;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.VersionInfo;
import com.qq.e.comm.managers.SdkManager;
import com.sigmob.sdk.common.network.RequestManager;
import java.util.HashMap;

import ads.init.SdkInitializer;
import app.runtime.Bootstrap;
import app.runtime.InitConfig;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.ss.android.downloadlib.DownloadFacade;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;

/**
 * The app's start: each part that is built is set going here.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Zeus.init(this);
        // Crash reporter: context, settings and folders, Java crash handler, lifecycle tracking.
        CrashFileUtil.init(this);
        VersionInfo versionInfo = new VersionInfo();
        try {
            versionInfo.mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        CrashConfig.init(new CustomInfo(), versionInfo);
        CrashLogger.install(this);
        CrashNativeState.registerLifecycle(this);
        SdkManager.getInstance().init(this);
        // Crash and ANR monitor: Java crash capture and ANR monitoring on.
        Bootstrap.init(this, new InitConfig(new HashMap<String, Object>(), null, null, null), true, true);
        RequestManager.initQueues(this);
        ControllerCenter.init(this, getString(R.string.efs_appid), getString(R.string.efs_secret));
        // Mediation core: context, local config, then the remote config and each network's init.
        SdkInitializer.init(new GMAdConfig.Builder().setAppId(getString(R.string.mediation_appid))
                .setAppName(getString(R.string.app_name)).build(), this);
        // Download engine: default cache, services, pools and the connectivity receiver.
        Downloader.init(new DownloaderBuilder(this));
        // App downloads: resume handler, receivers and the retry job on top of the engine.
        DownloadHelper.getInstance().init(this, null, null, null, null);
        // The manifest's FileProvider authority, which the install intent's content uri carries.
        try {
            DownloadHelper.getInstance().setSavePath(getPackageManager()
                    .getProviderInfo(new ComponentName(this, FileProvider.class), 0).authority);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Ad download library: the facade sets up the app downloader and its listeners; the
        // configurator then sets the save path and the ROM switches.
        DownloadFacade.getInstance(this).getAppDownloadConfig().getDownloadConfigurator().init();
    }
}
