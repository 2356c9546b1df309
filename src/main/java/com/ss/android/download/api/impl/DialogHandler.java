package com.ss.android.download.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The permission handling used while the host has set none: the system's own checks and requests.
 * A request's callback waits, under its request code, until the activity hands the result back.
 */
public class DialogHandler implements PermissionHandler {

    private final Map<Integer, PermissionCallback> pending = new HashMap<>();
    private int nextRequestCode = 1;

    @Override
    public boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        int requestCode;
        synchronized (pending) {
            requestCode = nextRequestCode++;
            pending.put(requestCode, callback);
        }
        activity.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (pending) {
            callback = pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(i < permissions.length ? permissions[i] : null);
                return;
            }
        }
        if (grantResults.length == 0) {
            callback.onDenied(permissions.length > 0 ? permissions[0] : null);
        } else {
            callback.onGranted();
        }
    }
}
