package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;

/**
 * Looks up the host app's resources by name, so the download UI needs no generated R class. Each
 * method fixes the resource type; an unknown name gives 0.
 */
public class ResourceUtils {

    private static int lookup(Context context, String name, String type, String packageName) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type,
                packageName != null ? packageName : context.getPackageName());
    }

    /** A view id. */
    public static int getId(String name) {
        return lookup(DownloadSdk.getAppContext(), name, "id", null);
    }

    /** A layout. */
    public static int findId(String name) {
        return lookup(DownloadSdk.getAppContext(), name, "layout", null);
    }

    /** A colour. */
    public static int resolveId(String name) {
        return lookup(DownloadSdk.getAppContext(), name, "color", null);
    }

    /** A drawable. */
    public static int lookupId(String name) {
        return lookup(DownloadSdk.getAppContext(), name, "drawable", null);
    }

    /** A style. */
    public static int queryId(String name) {
        return lookup(DownloadSdk.getAppContext(), name, "style", null);
    }

    /** A drawable of the given package (the framework's notification icons). */
    public static int getIdentifier(String name, String packageName) {
        return lookup(DownloadSdk.getAppContext(), name, "drawable", packageName);
    }

    /** An attribute of the given package. */
    public static int resolveIdentifier(String name, String packageName) {
        return lookup(DownloadSdk.getAppContext(), name, "attr", packageName);
    }

    /** A string. */
    public static int getResId(String name) {
        return getStringId(DownloadSdk.getAppContext(), name);
    }

    /** A string, looked up through the given context. */
    public static int getStringId(Context context, String name) {
        return lookup(context, name, "string", null);
    }
}
