package com.ss.android.download.api.util;

import android.net.Uri;

/**
 * App-market links: market://details?id=PACKAGE.
 */
public final class UriUtils {

    private UriUtils() {
    }

    public static boolean isSupportedUri(Uri uri) {
        return uri != null && "market".equals(uri.getScheme());
    }

    public static String getPackageName(Uri uri) {
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter("id");
    }
}
