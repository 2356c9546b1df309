package com.ss.android.download.api.config;

public interface PermissionCallback {

    void onGranted();

    /**
     * @param permission the first permission that was refused
     */
    void onDenied(String permission);
}
