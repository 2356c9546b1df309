package com.ss.android.download.api.config;

import android.app.Activity;
import android.content.Context;

/**
 * Checks and requests runtime permissions for the download library.
 */
public interface PermissionHandler {

    boolean hasPermission(Context context, String permission);

    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
