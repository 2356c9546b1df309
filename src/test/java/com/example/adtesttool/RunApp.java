package com.example.adtesttool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.stand.LocalAdServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.mediation.LocalConfigServer;

/**
 * Runs the app under Robolectric: starts the stand-ins the start's requests go to, builds the
 * launcher Activity named by the manifest, lets the parts start, and prints what its screen shows
 * (README: the run command).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /**
     * Before the app starts: the mediation config server through the proxy settings its SDK's
     * client reads, and the ad network's servers through the SDK's config url.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        LocalConfigServer configServer = new LocalConfigServer();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(configServer.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", configServer.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", configServer.trustStorePassword());
        SDKConfig.setConfigUrl(new LocalAdServer().url("/config"));
    }

    /** The launcher Activity of the manifest, started and shown. */
    static Activity startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The texts on the screen, in layout order. */
    static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = startLauncher();
        System.out.println("== " + activity.getClass().getName() + " ==");
        for (String text : screenTexts(activity)) {
            System.out.println(text);
        }
    }
}
